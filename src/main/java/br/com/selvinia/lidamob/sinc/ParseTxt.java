/*
 * Parses caret-separated sync lines and writes each row to the database. The first field selects
 * the record: 999 ends the file and may carry its line count, 500 empties a table and recreates
 * its defaults, 000 is a header allowed only as the first line, and any other number is a table
 * whose rows are inserted or updated. The current table's entity, parser and open DAO are kept
 * across calls and rebuilt only when the table number changes. Unknown tables surface as
 * TABELA_INEXISTENTE.
 */
package br.com.selvinia.lidamob.sinc;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import br.com.selvinia.lidamob.activity.util.SincMessageListener;
import br.com.selvinia.lidamob.business.ManutencaoBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.dao.cliente.ClienteContatosDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.FactoryModel;
import br.com.selvinia.lidamob.model.HeaderArquivo;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;
import br.com.selvinia.lidamob.parser.AbstractParser;

/**
 * Trabalha com o arquivo de texto de sincronismo,
 * Eh responsavel por identificar a tabela, criar o
 * objeto Entity e Parser, povoar a Entity e gravar
 * em banco de dados.
 *
 */
public class ParseTxt  {

	private boolean primeiroRegistro;
	SincMessageListener listener;
	private AbstractDao dao;
	private AbstractEntity entity;
	private AbstractParser parser;
	/**
	 * Counts table switches and 500 records; when it reaches 50, parseLine calls
	 * ManutencaoBusiness.closeAll and resets it to zero.
	 */
	private int closeTabelas;
	/**
	 * Table number of the current parser and DAO; -1 means none yet, so the first data record
	 * always sets them up.
	 */
	private int entityId = -1;

	private int numeroLinha;

	protected String versaoArquivo;
	private boolean finalArquivo;
	private int numeroLinhasArquivo;
	private Context context;

	public ParseTxt(SincMessageListener listener, Context context) {
		this.listener = listener;
		this.dao = null;
		entity= null;
		parser= null;
		closeTabelas =0;
		this.finalArquivo = false;
		this.numeroLinhasArquivo=0;
		this.context = context;
	}

	public void parseLine(String pLine , int pNumeroLinha) throws ParserException{

		int numReg;
		this.numeroLinha=pNumeroLinha;
		// The -1 limit keeps trailing empty fields, so "12^a^^" gives four fields; the caret is
		// escaped because split takes a regex.
		String[] campos = pLine.split("\\^", -1);

		try {
			numReg = Integer.valueOf(campos[0]);
		} catch (NumberFormatException e) {
			throw new ParserException("Formato invalido do cadastro.", ParserException.ARQUIVO_INVALIDO);
		}

		if (closeTabelas == 50) {
			// BD aberto demais
			ManutencaoBusiness.closeAll(true);
			closeTabelas =0;
		}

		switch (numReg) {
		case 999:
			// Final de arquivo
			parserFinalArquivo(campos);

			if (this.parser != null) {
				parser.releaseInstance();
			}
			break;
		case 500:
			try {
				// Deleta conteudo das tabelas do arquivo
				closeTabelas++;
				numReg = Integer.valueOf(campos[1]);
				deleteTable(numReg);

				criaRegistrosDefault(numReg);

			} catch (NumberFormatException e) {
				// When campos[1] is not a number, numReg still holds 500, so "500^x" reports
				// "Tabela inexistente 500".
				throw new ParserException("Tabela inexistente " +numReg, ParserException.TABELA_INEXISTENTE);   // tabela inexistente
			} catch (ParserException e) {
				throw new ParserException("Tabela inexistente " +numReg, ParserException.TABELA_INEXISTENTE);   // tabela inexistente
			}

			break;
		// 000 is an octal literal equal to 0, so first fields "0" and "000" both land here.
		case 000:
			if(this.primeiroRegistro){
				// registro 000 na primeira linha do arquivo
				processRecord(numReg, campos);

				this.versaoArquivo = ((HeaderArquivo) this.entity).getVersaoSistema();

			} else {
				// Registro no local incorreto
				throw new ParserException("Registro 000 em posicao incorreta.", ParserException.ARQUIVO_INVALIDO);
			}
			break;
		default:
			processRecord(numReg, campos);
		}

		// Skipped when any branch throws, so a failing first line leaves the flag set and a later
		// 000 record is still accepted.
		this.primeiroRegistro = false;
	}

	private void processRecord(int pNumeroTabela, String[] pValues) throws ParserException {
		// A new table number closes the old DAO and releases the old parser before FactoryModel
		// builds the new entity, parser and DAO.
		if (entityId != pNumeroTabela) {
			closeTabelas++;

			// finaliza o dao da tabela atual
			if (dao != null && dao.isOpen()) {
				dao.close();
			}

			entityId = pNumeroTabela;

			if (parser != null) {
				parser.releaseInstance();
				parser = null;
			}

			entity = FactoryModel.getEntity(entityId);

			if (entity == null) {

				// With no entity, parser stays null while entityId keeps the number, so later
				// lines of the same table reach the final else and throw TABELA_INEXISTENTE; only
				// the first 99 line of a run returns quietly.
				if(entityId != 99){
					throw new ParserException(pNumeroTabela + ": Tabela inexistente nesta versao", ParserException.TABELA_INEXISTENTE);
				}
				// Registro 99 sem tabela: ignora
				return;

			} else {
				parser = entity.createParser();

				// cria o dao da tabela vigente
				dao = entity.createDao(context);

				listener.addMessageListener("Processando tabela: " + entity.getNameTable(context));

				dao.open();
			}

		}
		if (parser != null ) {

			try {

				// The parsed row replaces the entity field; a null row is skipped without writing.
				entity = parser.parseEntity(pValues);

			} catch (ParserException e) {
				throw new ParserException("Linha: "+numeroLinha+" "+e.getMessage(), e);
			}

			if (entity != null) {

				try {
					dao.insert(entity);
				} catch (DaoException e) {

					// A constraint violation on insert means the row exists, so it is updated
					// instead; other DAO errors are only reported, and the caller still counts the
					// line as imported.
					if(e.getCause() instanceof SQLiteConstraintException) {
						try {
							dao.update(entity);
						} catch (DaoException de) {
							listener.addMessageListener(e.getMessage());
						}
					} else {
						listener.addMessageListener(e.getMessage());
					}
				}

				if (pNumeroTabela == 99) {
					if (dao != null && dao.isOpen()) {
						dao.close();
					}
				}
			}

		} else {			
			throw new ParserException(pNumeroTabela + ": Tabela inexistente nesta versao", ParserException.TABELA_INEXISTENTE);
		}
	}

	private void parserFinalArquivo(String[] pDados) throws ParserException {
		this.finalArquivo=true;
		// The count field is optional: "999" or "999^" keeps the earlier count, while "999^120"
		// sets it to 120.
		if(pDados!= null && pDados.length>= 2){
			if(pDados[1].length()>0){
				try {
					this.numeroLinhasArquivo= Integer.valueOf(pDados[1]);
				} catch (NumberFormatException e) {
					throw new ParserException("Numero de linhas incorreto.", ParserException.ARQUIVO_INVALIDO);
				}
			}
		}
	}

	public boolean getFinalArquivo(){
		return this.finalArquivo;
	}

	public int getNumeroLinhasArquivo(){
		return this.numeroLinhasArquivo;
	}

	private void criaRegistrosDefault(int pNumeroTabela) {
		// Only table 100 has defaults, rebuilt through ParametrosBusiness right after its 500
		// record empties it.
		switch(pNumeroTabela) {
			case 100: {
				ParametrosBusiness parametrosBusiness = ParametrosBusiness.getInstance(this.context);
				parametrosBusiness.createDefaultParametros();
				break;
			}
		}
	}

	/**
	 * Points entity and dao at the given table, then empties it: the client and client-contact
	 * DAOs use deleteAll, and any other table is dropped and recreated. DAO errors are reported
	 * rather than thrown, and the DAO is closed in every case. An unknown table throws with an
	 * empty message, which parseLine replaces.
	 */
	private void deleteTable(int pNumeroTabela) throws ParserException  {
		this.entity = FactoryModel.getEntity(pNumeroTabela);
		if (this.entity == null) {
			throw new ParserException("", ParserException.TABELA_INEXISTENTE);
		}
		this.dao = entity.createDao(context);

		this.dao.open();

		try {
			if(pNumeroTabela==Cliente.DB_ID){
				ClienteDao clienteDao = (ClienteDao) this.dao;
				if(clienteDao != null){
					clienteDao.deleteAll();
				}
			}else if(pNumeroTabela==ClienteContatos.DB_ID){
				ClienteContatosDao cliContatosDao = (ClienteContatosDao) this.dao;

				if(cliContatosDao != null){
					cliContatosDao.deleteAll();
				}
			} else {
				dao.deleteTable(entity.getDBNameTable());

				dao.createTable(dao.getDatabase(), true);
			}
		} catch (DaoException e) {
			listener.addMessageListener( e.getMessage());

		} finally {
			this.dao.close();
		}
	}

	public void setPrimeiroRegistro(boolean pPrimeiroRegistro) {
		this.primeiroRegistro = pPrimeiroRegistro;
	}

	private void excluiArquivosDependentes() throws BusinessException {

	}

	public void setVersaoArquivo(String versaoArquivo) {
		this.versaoArquivo = versaoArquivo;
	}

}

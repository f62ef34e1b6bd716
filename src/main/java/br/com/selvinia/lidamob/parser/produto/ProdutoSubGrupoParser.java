/*
 * Builds a ProdutoSubGrupo entity from a five-column string record. Column 0 is checked and its
 * value dropped, then the company, group and subgroup codes and a name are read in that order. A
 * single shared parser lives in a static field until releaseInstance clears it. Any failure in
 * parseEntity becomes a ParserException that names the entityId and the 1-based column being read.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoSubGrupo;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ProdutoSubGrupoParser extends AbstractParser {

	public static ProdutoSubGrupoParser uniqueInstance;

	public static ProdutoSubGrupoParser getInstance() {

		if (uniqueInstance == null) {
			uniqueInstance = new ProdutoSubGrupoParser();
		}

		return uniqueInstance;
	}

	@Override
	public void releaseInstance() {
		uniqueInstance = null;
	}

	@Override
	public AbstractEntity parseEntity(String[] vetor) throws ParserException {

		// The counter goes up after each column parses, so a failure at vetor[3] is reported as
		// Campo 4 and one at vetor[4] as Campo 5.
		int field = 1;
		ProdutoSubGrupo produtoSubGrupo = new ProdutoSubGrupo();

		try {

			/*
			 ---------- Coluna --------- | ---- Tipo --- | Nulavel | String |
			 ---------- Código da Empresa--- Inteiro -------   Não       Numerica
	 		 ------Código do Grupo ------ Inteiro ------- 	 Não       Numerica
	 		 --------- Código --- -------- Inteiro ------- 	 Não       Numerica
	 		 ------------ Nome  --------- String ------- 	 Não       Nenhuma   
			*/

			isMandatoryInt(vetor[0]);
			field++;

			produtoSubGrupo.setCodigoEmpresa(isMandatoryLong(vetor[1]));
			field++;
			
			produtoSubGrupo.setCodigoGrupo(isMandatoryLong(vetor[2]));
			field++;
			
			produtoSubGrupo.setCodigo(isMandatoryLong(vetor[3]));
			field++;
			
			produtoSubGrupo.setNome(isMandatoryString(vetor[4]));

			return produtoSubGrupo;

		} catch (ParserException e) {
			throw new ParserException("\n" + e.getMessage() + ": Tabela: "
					+ produtoSubGrupo.entityId + " - Campo: " + field);
		} catch (Exception e) {
			// Covers errors outside the parser helpers, such as a record with fewer than five
			// columns, and reports them with the same table and column text.
			throw new ParserException("\n" + e.getMessage() + ": Tabela: "
					+ produtoSubGrupo.entityId + " - Campo: " + field);
		}
	}

}

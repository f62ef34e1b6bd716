/*
 * Builds a ProdutoTamanhos entity from a four-column string record. Column 0 is checked and its
 * value dropped, then the company code, code and description are read in order. One shared parser
 * sits in a static field until releaseInstance clears it. Any error in parseEntity comes back as a
 * ParserException with the entityId and the 1-based column that was being read.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoTamanhos;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ProdutoTamanhosParser extends AbstractParser {

	public static ProdutoTamanhosParser uniqueInstance;

	public static ProdutoTamanhosParser getInstance() {

		if (uniqueInstance == null) {
			uniqueInstance = new ProdutoTamanhosParser();
		}

		return uniqueInstance;
	}

	@Override
	public void releaseInstance() {
		uniqueInstance = null;
	}

	@Override
	public AbstractEntity parseEntity(String[] vetor) throws ParserException {

		// Raised after each parsed column, so a failure at vetor[2] is reported as Campo 3 and one
		// at vetor[3] as Campo 4.
		int field = 1;
		ProdutoTamanhos produtoTamanhos = new ProdutoTamanhos();

		try {

			/*
			 ---------- Coluna --------- | ---- Tipo --- | Nulavel | String |
			 ---------- Código da Empresa--- Inteiro -------   Não       Numerica
	 		 --------- Código ------------ Inteiro ------- 	 Não       Numerica
	 		 --------- Descrição -------- String ------- 		 Não       Nenhuma   
			*/

			isMandatoryInt(vetor[0]);
			field++;

			produtoTamanhos.setCodigoEmpresa(isMandatoryLong(vetor[1]));
			field++;
			
			produtoTamanhos.setCodigo(isMandatoryLong(vetor[2]));
			field++;
			
			produtoTamanhos.setDescricao(isMandatoryString(vetor[3]));

			return produtoTamanhos;

		} catch (ParserException e) {
			throw new ParserException("\n" + e.getMessage() + ": Tabela: "
					+ produtoTamanhos.entityId + " - Campo: " + field);
		} catch (Exception e) {
			throw new ParserException("\n" + e.getMessage() + ": Tabela: "
					+ produtoTamanhos.entityId + " - Campo: " + field);
		}
	}

}

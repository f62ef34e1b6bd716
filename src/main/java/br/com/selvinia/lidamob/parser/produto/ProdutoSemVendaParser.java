/*
 * Turns one record, already split into string columns, into a ProdutoSemVenda entity by reading
 * nine columns in fixed order. getInstance hands out one shared parser kept in a static field.
 * releaseInstance clears that field, so the next getInstance builds a new parser. parseEntity
 * fills the entity column by column while a counter tracks the current column, so a failure is
 * rethrown as a ParserException naming the entity's entityId and the 1-based column.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoSemVenda;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ProdutoSemVendaParser extends AbstractParser {

	public static ProdutoSemVendaParser uniqueInstance;
	
	public static ProdutoSemVendaParser getInstance() {
		
		if(uniqueInstance == null) {
			uniqueInstance = new ProdutoSemVendaParser();
		}
		
		return uniqueInstance;
	}
	
	@Override
	public void releaseInstance() {
		uniqueInstance = null;
	}

	@Override
	public AbstractEntity parseEntity(String[] vetor)
			throws ParserException {
		
		// 1-based number of the column being read. It is raised only after a column parses, so it
		// points at the one that failed; for example, a bad vetor[3] is reported as Campo 4.
		int field = 1;
		
		ProdutoSemVenda produtoSemVenda = new ProdutoSemVenda();	
		
		try {
		
			/*
			 ---------- Coluna --------- | ---- Tipo --- | Nulavel | Mascara 
			 -----------Código Empresa---- Inteiro -------   Não       Numerica
	 		 ------------- Cliente - ----- Inteiro -------   Não       Numerica
	 		 -------------- Grupo -------- Inteiro -------   Não       Numerica
	 		 --------- SubGrupo - -------- Inteiro -------   Não       Numerica
	 		 ------------ Produto -------- Inteiro -------   Não       Numerica
	 		 ----------- Destaque -------- Inteiro ------- 	 Não       S/N   
	 		 ------------ Ordem ---------- Inteiro -------	 Não       Numerica
	 		 ----------- Código da Familia  Inteiro -------   Não       Numerica
			*/

			
			isMandatoryInt(vetor[0]);
			// Column 0 is only checked and its parsed value is not stored, so the entity's fields
			// start at vetor[1].
			field ++;
			
			produtoSemVenda.setCodigoEmpresa(isMandatoryLong(vetor[1]));
		    field ++;
		
			produtoSemVenda.setCodigoCliente(isMandatoryLong(vetor[2]));
            field ++;
            
			produtoSemVenda.setCodigoGrupo(isMandatoryLong(vetor[3]));
			field ++;
			
			produtoSemVenda.setCodigoSubGrupo(isMandatoryLong(vetor[4]));
			field ++;
			
			produtoSemVenda.setCodigoProduto(isMandatoryLong(vetor[5]));
			field ++;
				
			produtoSemVenda.setDestaque(isMandatoryInt(vetor[6]));
			field ++;
			
			produtoSemVenda.setOrdem(isMandatoryInt(vetor[7]));
			field ++;
			
			// No increment follows because this is the last column. The counter is already 9 here,
			// so a failure in vetor[8] is reported as Campo 9.
			produtoSemVenda.setCodigoFamilia(isMandatoryInt(vetor[8]));
			
			return produtoSemVenda;
		
		} catch (ParserException e) {
			throw new ParserException(
					"\n"+e.getMessage()+
					": Tabela: " + produtoSemVenda.entityId +
					" - Campo: " + field);
		} catch (Exception e) {
			// Other errors, such as an ArrayIndexOutOfBoundsException when the array has fewer
			// than nine entries, are wrapped the same way. Callers therefore only see
			// ParserException, with the original error kept only as message text.
			throw new ParserException(
					"\n"+e.getMessage()+
					": Tabela: " + produtoSemVenda.entityId +
					" - Campo: " + field);
		}

	}

}

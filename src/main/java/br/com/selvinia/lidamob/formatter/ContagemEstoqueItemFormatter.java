/*
 * Builds one caret-separated line for an item of a stock count, taking client and timestamp from
 * the parent count and product, group, subgroup, sequence, expiry date, quantity, price and
 * suggestion from the item. It starts with 94, the same type number the count header formatter
 * writes.
 */
package br.com.selvinia.lidamob.formatter;

import br.com.selvinia.lidamob.model.estoquepdv.ContagemEstoque;
import br.com.selvinia.lidamob.model.estoquepdv.ContagemEstoqueItem;

public class ContagemEstoqueItemFormatter extends AbstractFormatter {
	
	public static String formatEntity(ContagemEstoque estoque, ContagemEstoqueItem entity) {

		StringBuffer mensagem = new StringBuffer();

		mensagem.setLength(0);
		
		// identificador do tipo de registro
		mensagem.append(94);
		
		mensagem.append("^").append(estoque.codigoCliente);
		
		mensagem.append("^").append(formataDataYYYYMMDD(estoque.dataHora));
		
		mensagem.append("^").append(formataHoraHHMMSS(estoque.dataHora));
		
		mensagem.append("^").append(entity.codigoProduto);
		
		mensagem.append("^").append(entity.codigoGrupo);
		
		mensagem.append("^").append(entity.codigoSubGrupo);
		
		mensagem.append("^").append(entity.sequencial);
		
		// dataValidade is held as dd/MM/yyyy text and converted to yyyyMMdd; empty or unparseable
		// text leaves an empty field.
		mensagem.append("^").append(desformataDataDDMMYYYY(entity.dataValidade));
		
		mensagem.append("^").append(formataQuantidade(entity.quantidade));
		
		mensagem.append("^").append(formataNumero(entity.preco));
		
		mensagem.append("^").append(formataNumero(entity.sugestao));
		
		mensagem.append("\r\n");
		
		return mensagem.toString();
	}
	
	/**
	 * Truncates toward zero rather than rounding: 2.9 gives 2 and -2.9 gives -2.
	 */
	private static String formataQuantidade(double quantidade) {
		return String.valueOf((long) quantidade);
	}
}

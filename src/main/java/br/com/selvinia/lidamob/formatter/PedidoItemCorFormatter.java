/*
 * Builds a type 88 line giving, for one order item, the quantity of a single color and size
 * combination. The order code is a five-digit configuration value AA followed by the six-digit
 * order number. Group, subgroup and product come from the item, while color, size and quantity are
 * passed by the caller.
 */
package br.com.selvinia.lidamob.formatter;

import android.content.Context;

import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;

public class PedidoItemCorFormatter extends AbstractFormatter {
	
	public static String formatEntity(PedidoItem entity, Context context, long codigoCor, long codigoTamanho, double quantidade) {

		// Its value for key AA becomes the zero-padded five-digit prefix of the order code; with
		// AA 12 and order 345 the code is 00012000345.
		ConfiguracoesBusiness configuracoesBusiness = ConfiguracoesBusiness.getInstance(context);
		StringBuffer mensagem = new StringBuffer();

		mensagem.setLength(0);

		/*
		 * identificador do tipo de registro
		 */
		mensagem.append(88);

		/*
		 * Codigo Pedido
		 */
		mensagem.append("^").append(String.format("%05d%06d",  configuracoesBusiness.retornaValorInt("AA"), entity.numeroPedido));
		
		/*
		 * GRUPO
		 */
		mensagem.append("^").append(entity.codigoGrupo);

		/*
		 * SUBGRUPO
		 */
		mensagem.append("^").append(entity.codigoSubGrupo);
		
		/*
		 * CODIGO PRODUTO
		 */
		mensagem.append("^").append(entity.codigoProduto);
		
		/*
		 * CODIGO COR
		 */
		mensagem.append("^").append(codigoCor);
		
		/*
		 * CODIGO TAMANHO
		 */
		mensagem.append("^").append(codigoTamanho);
		
		/*
		 * QUANTIDADE
		 */
		mensagem.append("^").append(formataQuantidade(quantidade));
		
		// fim do tipo 88
		mensagem.append("\r\n");

		return mensagem.toString();
	}
	
	/**
	 * Truncates toward zero, so 3.7 units are sent as 3.
	 */
	private static String formataQuantidade(double quantidade) {
		return String.valueOf((long) quantidade);
	}
	
	private static double aplicaFator(char aplicaFator, int aplicaFatorIndicadorAjuste, double precoTabela, double fatorAjuste) {
		if(PedidoUtil.aplicaFatorAjuste(getAplicaFatorAjuste(aplicaFator, aplicaFatorIndicadorAjuste)) && fatorAjuste != 0) {
			return precoTabela * fatorAjuste;
		}
		return precoTabela;
	}
	
	private static double formataDesconto(double desconto) {
		if(desconto > 0) {
			return desconto * -1;
		}
		return desconto;
	}
	
	private static char getAplicaFatorAjuste(char aplicaFator, int fatorAjuste) {
		int TIPO_PRECO_AJUSTE_FATOR_FIXO = 1;
		if (fatorAjuste != TIPO_PRECO_AJUSTE_FATOR_FIXO) {
			aplicaFator = '0';
		}
		return aplicaFator;
	}
}

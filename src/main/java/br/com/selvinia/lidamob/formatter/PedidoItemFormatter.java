/*
 * Builds a type 82 line for one order item: order code, product, quantities, adjusted unit price,
 * exchange price, discounts, margin, net weight, price table, group and subgroup. The unit price
 * starts from the table price, is scaled by the volume factor and then, when the item flag and the
 * indicator allow it, by the price factor. Every discount is sent as zero or a negative number.
 */
package br.com.selvinia.lidamob.formatter;

import android.content.Context;

import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;

public class PedidoItemFormatter extends AbstractFormatter {
	
	public static String formatEntity(PedidoItem entity, Context context, double descontoPadrao, double descontoExtra, int fatorAjusteIndicador, double aplicaFatorAjustePreco, double aplicaFatorVolume) {
		
		// Supplies the AA value used as the five-digit prefix of the order code; with AA 7 and
		// order 42 the code is 00007000042.
		ConfiguracoesBusiness configuracoesBusiness = ConfiguracoesBusiness.getInstance(context);
		StringBuffer mensagem = new StringBuffer();

		mensagem.setLength(0);

		/*
		 * identificador do tipo de registro
		 */
		mensagem.append(82);

		/*
		 * Codigo Pedido
		 */
		mensagem.append("^").append(String.format("%05d%06d",  configuracoesBusiness.retornaValorInt("AA"), entity.numeroPedido));

		/*
		 * codigo do produto
		 */
		mensagem.append("^").append(entity.codigoProduto);
		
		/*
		 * QUANTIDADE
		 */
		mensagem.append("^").append(formataQuantidade(entity.quantidadePedida));

		/*
		 * QUANTIDADE_TROCA
		 */
		mensagem.append("^").append(formataQuantidade(entity.quantidadeTroca));

		/*
		 * PRECO_UNITARIO
		 */
		mensagem.append("^").append(formataNumero(aplicaFator(entity.aplicaFatorAjuste, fatorAjusteIndicador, entity.precoTabela, aplicaFatorAjustePreco, aplicaFatorVolume)));
		
		/*
		 * PRECO_TROCA
		 */
		mensagem.append("^").append(formataNumero(entity.valorUnitarioTroca));
		
		/*
		 * valor desconto/acrescimo
		 */
		mensagem.append("^").append(formataNumero(formataDesconto(entity.descontoAcrescimo)));

		/*
		 * margem de contribuicao
		 */
		mensagem.append("^").append(formataNumero(entity.margemContribuicao));

		/*
		 * peso liquido
		 */
		mensagem.append("^").append(formataNumero(entity.pesoLiquido));

		/*
		 * Número TabelaPreço
		 */
		mensagem.append("^").append(entity.codigoTabelaPreco);

		/*
		 * Grupo
		 */
		mensagem.append("^").append(entity.codigoGrupo);

		/*
		 * Subgrupo
		 */
		mensagem.append("^").append(entity.codigoSubGrupo);

		/*
		 * DescontoPadrao
		 */
		mensagem.append("^").append(formataNumero(formataDesconto(descontoPadrao)));

		/*
		 * DescontoExtra
		 */
		mensagem.append("^").append(formataNumero(formataDesconto(descontoExtra)));


		// fim do tipo 82
		mensagem.append("\r\n");

		return mensagem.toString();
	}
	
	/**
	 * Truncates toward zero; 4.99 units are sent as 4.
	 */
	private static String formataQuantidade(double quantidade) {
		return String.valueOf((long) quantidade);
	}
	
	/**
	 * A zero factor means not applied. With table price 10, volume factor 2, price factor 1.5 and
	 * the factor accepted, the result is 10 × 2 × 1.5 = 30; if not accepted it is 20.
	 */
	private static double aplicaFator(char aplicaFator, int aplicaFatorIndicadorAjuste, double precoTabela, double fatorAjuste, double fatorVolume) {
		if(fatorVolume != 0) {
			precoTabela = precoTabela * fatorVolume;
		}
		// The item flag is first replaced by '0' unless the indicator is 1, and
		// PedidoUtil.aplicaFatorAjuste then decides from the resulting character.
		if(PedidoUtil.aplicaFatorAjuste(getAplicaFatorAjuste(aplicaFator, aplicaFatorIndicadorAjuste)) && fatorAjuste != 0) {
			return precoTabela * fatorAjuste;
		}
		return precoTabela;
	}
	
	/**
	 * Positive values are negated and zero or negative ones pass through, so 5 is sent as -5.00
	 * and -3 as -3.00.
	 */
	private static double formataDesconto(double desconto) {
		if(desconto > 0) {
			return desconto * -1;
		}
		return desconto;
	}
	
	/**
	 * Indicator 1 keeps the item's own flag; any other indicator replaces it with '0'.
	 */
	private static char getAplicaFatorAjuste(char aplicaFator, int fatorAjuste) {
		int TIPO_PRECO_AJUSTE_FATOR_FIXO = 1;
		if (fatorAjuste != TIPO_PRECO_AJUSTE_FATOR_FIXO) {
			aplicaFator = '0';
		}
		return aplicaFator;
	}
}

package br.com.selvinia.lidamob.formatter;

import android.content.Context;

import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.model.pedido.Pedido;

public class PedidoFormatter extends AbstractFormatter {
	
	/**
	 * Builds one type-81 order header record; field order must match the reader.
	 */
	public static String formatEntity(Pedido entity, Context context) {

		StringBuffer mensagem = new StringBuffer();
		ConfiguracoesBusiness configuracoesBusiness = ConfiguracoesBusiness.getInstance(context);
		
		mensagem.setLength(0);

		/*
		 * identificador do tipo de registro
		 */
		mensagem.append(81);

		/*
		 * codigo da loja
		 */
		mensagem.append("^").append(entity.codigoEmpresa);

		/*
		 * codigo do pedido
		 */
		mensagem.append("^").append(String.format("%05d%06d",configuracoesBusiness.retornaValorInt("AA"), entity.numeroPedido));
		
		/*
		 * situação pedido 
		 */
		mensagem.append("^").append(entity.situacaoPedido);

		/*
		 * codigo do tipo de pedido
		 */
		mensagem.append("^").append(String.format("%02d",entity.codigoTipoPedido));

		/*
		 * código do cliente
		 */
		mensagem.append("^").append(entity.codigoCliente);

		/*
		 * data emissão
		 */
		mensagem.append("^").append(formataDataYYYYMMDD(entity.dataEmissao));

		/*
		 * data faturamento
		 */
		mensagem.append("^").append(formataDataYYYYMMDD(entity.dataFaturamento));

		/*
		 * valor total do pedido
		 */
		mensagem.append("^").append(formataNumero(entity.valorTotalPedido));

		/*
		 * valor total da troca
		 */
		mensagem.append("^").append(formataNumero(entity.valorTotalTroca));

		/*
		 * código da transporatadora
		 */
		mensagem.append("^").append(entity.codigoTransportadora);

		/*
		 * Código do Meio de Pagamento 
		 */
		mensagem.append("^").append(entity.codigoMeioPagamento);
		
		/*
		 * Código do Prazo de Pagamento (vencimento)
		 */
		mensagem.append("^").append(entity.codigoPrazoPagamento);

		/*
		 * Código da Tabela de Preço
		 */
		mensagem.append("^").append(entity.codigoTabelaPreco);

		/*
		 * Desconto padrão para o pedido
		 */
		mensagem.append("^").append(formataNumero(formataDesconto(entity.descontoPadraoPedido)));

		/*
		 * Número total de itens
		 */
		mensagem.append("^").append(entity.numeroTotalItens);

		/*
		 * Percentual dos itens faturados
		 */
		mensagem.append("^").append(formataNumero(entity.percentualItensFaturados));

		/*
		 * Peso Bruto
		 */
		mensagem.append("^").append(formataNumero(entity.pesoBruto, 3));

		/*
		 * Peso Líquido
		 */
		mensagem.append("^").append(formataNumero(entity.pesoLiquido, 3));

		/*
		 * Número da Ordem de Compra (Opcional)
		 */
		mensagem.append("^").append(isNull(entity.numeroOrdemCompra,""));

		/*
		 * Observação do Pedido
		 */
		mensagem.append("^").append(isNull(entity.observacaoPedido,"").replaceAll("\n", "|"));

		/*
		 * Observação da NF
		 */
		mensagem.append("^").append(isNull(entity.observacaoNF,"").replaceAll("\n", "|"));

		/*
		 * Data inicial na criação do pedido
		 */
		mensagem.append("^").append(formataDataYYYYMMDD(entity.dataHoraInicialCriacao));
		
		/*
		 * Hora inicial na criação do pedido
		 */
		mensagem.append("^").append(formataHoraHHMMSS(entity.dataHoraInicialCriacao));

		/*
		 * Data final na criação do pedido
		 */
		mensagem.append("^").append(formataDataYYYYMMDD(entity.dataHoraFinalCriacao));

		/*
		 * Hora final na criação do pedido
		 */
		mensagem.append("^").append(formataHoraHHMMSS(entity.dataHoraFinalCriacao));

		/*
		 * tipo de frete
		 */
		mensagem.append("^").append(entity.tipoFrete);
		
		/*
		 * Percentual Mínimo de Faturamento
		 */
		mensagem.append("^").append(formataNumero(entity.percentualFaturamento));

		/*
		 * Permite Pedido Parcial
		 */
		mensagem.append("^").append(isNull(entity.permiteEnvioParcial,""));

		/*
		 * Número do pedido de origem (Campo de saldo)
		 */
		mensagem.append("^").append(entity.numeroPedidoSaldo);
		
		/*
		 * Valor do Frete
		 */
		mensagem.append("^").append(formataNumero(entity.valorFrete));
		
		/*
		 * LocalizacaoGps
		 */
		mensagem.append("^").append(isNull(entity.localizacaoGps,""));
		
		/*
		 * Indicador de Fator aplicado nos Itens
		 */
		mensagem.append("^").append(entity.aplicarFator);
		
		/*
		 * Indicador de Volume aplicado no frete
		 */
		mensagem.append("^").append(entity.aplicarVolume);
		
		/*
		 * Indicador de Quantidade aplicada no frete
		 */
		mensagem.append("^").append(entity.aplicarQuantidade);
		
		/*
		 * CNPJ do Cliente
		 */
		mensagem.append("^").append(entity.cnpjCliente);

		// fim do tipo 81
		mensagem.append("\r\n");

		return mensagem.toString();
	}
	
	/**
	 * Makes a positive value negative; zero and negatives pass through unchanged.
	 */
	private static double formataDesconto(double desconto) {
		if(desconto > 0) {
			return desconto * -1;
		}
		return desconto;
	}
}

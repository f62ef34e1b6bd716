package br.com.selvinia.lidamob.formatter;

import android.content.Context;

import br.com.selvinia.lidamob.model.pedido.PedidoRotas;

public class PedidoRotasFormatter extends AbstractFormatter {
	
	/**
	 * Builds one type-83 route visit record, fields joined by "^" and ended by CRLF.
	 */
	public static String formatEntity(PedidoRotas entity, Context context) {

		StringBuffer mensagem = new StringBuffer();

		mensagem.setLength(0);

		/*
		 * identificador do tipo de registro
		 */
		mensagem.append(83);
		
		/*
		 * Codigo Cliente
		 */
		mensagem.append("^").append(entity.codigoCliente);
		
		/*
		 * Data da Visita
		 */
		mensagem.append("^").append(entity.data);
		
		/*
		 * Situação da Visita
		 */
		mensagem.append("^").append(entity.codigoMotivo);

		/*
		 * data/hora Visita
		 */
		mensagem.append("^").append(entity.dataVisita+entity.horaVisita);
		
		/*
		 * GPS
		 */
		mensagem.append("^").append(entity.localizacaoGps);
		
		// fim do tipo 83
		mensagem.append("\r\n");

		return mensagem.toString();
	}
}

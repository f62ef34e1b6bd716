/*
 * Builds a type 93 record line for a client bank reference: type, client code, reference code,
 * then name, branch and phone, joined by carets and ended with CR LF. Null text fields are written
 * as empty strings.
 */
package br.com.selvinia.lidamob.formatter;

import android.content.Context;

import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasBancarias;

public class ClienteReferenciaBancariaFormatter extends AbstractFormatter {
	
	public static String formatEntity(ClienteReferenciasBancarias entity, Context context) {
		
		StringBuffer mensagem = new StringBuffer();

		mensagem.setLength(0);

		/*
		 * identificador do tipo de registro
		 */
		mensagem.append(93);

		// Codigo Cliente
		mensagem.append("^").append(entity.getCodigoCliente());
		
		// Codigo
		mensagem.append("^").append(entity.getCodigo());
	
		/*
		 * nome
		 */
		mensagem.append("^").append(isNull(entity.getNome(), ""));

		/*
		 * Agencia
		 */
		mensagem.append("^").append(isNull(entity.getAgencia(), ""));

		/*
		 * Telefone
		 */
		mensagem.append("^").append(isNull(entity.getTelefone(), ""));

		// fim do tipo 93
		mensagem.append("\r\n");

		// Six fields in all; a null name still leaves its empty slot, so later fields keep their
		// positions.
		return mensagem.toString();
	}
}

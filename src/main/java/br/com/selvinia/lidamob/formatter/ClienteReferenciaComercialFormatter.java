/*
 * Builds a type 92 record line for a client's commercial reference: type, client code, reference
 * code, company name and phone, caret-separated and ended with CR LF.
 */
package br.com.selvinia.lidamob.formatter;

import android.content.Context;

import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasComerciais;

public class ClienteReferenciaComercialFormatter extends AbstractFormatter {
	
	public static String formatEntity(ClienteReferenciasComerciais entity, Context context) {
		
		StringBuffer mensagem = new StringBuffer();

		mensagem.setLength(0);

		/*
		 * identificador do tipo de registro
		 */
		mensagem.append(92);

		// Codigo Cliente
		mensagem.append("^").append(entity.getCodigoCliente());
		
		// Codigo
		mensagem.append("^").append(entity.getCodigo());
	
		/*
		 * Razão Social
		 */
		mensagem.append("^").append(isNull(entity.getRazaoSocial(), ""));

		/*
		 * Telefone
		 */
		mensagem.append("^").append(isNull(entity.getTelefone(), ""));

		// fim do tipo 92
		mensagem.append("\r\n");

		// Five fields; null name or phone becomes an empty slot so each field stays in its
		// position.
		return mensagem.toString();
	}
}

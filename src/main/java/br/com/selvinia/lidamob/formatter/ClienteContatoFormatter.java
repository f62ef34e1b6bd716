/*
 * Builds one text line of record type 85 for a client contact: type, client code, contact code,
 * name, area, phone, birth date as yyyyMMdd, subject type and subject, joined by carets and ended
 * with CR LF. Null text fields are written as empty strings, so every field keeps its position.
 */
package br.com.selvinia.lidamob.formatter;

import android.content.Context;

import br.com.selvinia.lidamob.model.cliente.ClienteContatos;

public class ClienteContatoFormatter extends AbstractFormatter {
	
	public static String formatEntity(ClienteContatos entity, Context context) {

		StringBuffer mensagem = new StringBuffer();

		mensagem.setLength(0);

		/*
		 * identificador do tipo de registro
		 */
		mensagem.append(85);
		
		// Codigo Cliente
		mensagem.append("^").append(entity.getCodigoCliente());
		
		// Codigo
		mensagem.append("^").append(entity.getCodigo());
	
		/*
		 * nome
		 */
		mensagem.append("^").append(isNull(entity.getNome(), ""));

		/*
		 * Area
		 */
		mensagem.append("^").append(isNull(entity.getArea(), ""));

		/*
		 * Telefone
		 */
		mensagem.append("^").append(isNull(entity.getTelefone(), ""));

		/*
		 * Data de nascimento
		 */
		mensagem.append("^").append(formataDataYYYYMMDD(entity.getDataNascimento()));

		/*
		 * Tipo Assunto
		 */
		mensagem.append("^").append(entity.getTipoAssunto());

		/*
		 * Assunto
		 */
		mensagem.append("^").append(isNull(entity.getAssunto(), ""));

		// fim do tipo 85
		mensagem.append("\r\n");

		// Nine caret-separated fields with the type first; their order is the record layout.
		return mensagem.toString();
	}
}

/*
 * Turns one Servico into a single caret-separated text record that starts with the number 89 and
 * ends in CRLF; each field that isNull checks gets an empty-string fallback.
 */
package br.com.selvinia.lidamob.formatter;

import android.content.Context;

import br.com.selvinia.lidamob.model.servicos.Servico;

public class ServicoFormatter extends AbstractFormatter {

	public static String formatEntity(Servico servico, Context context) {
		StringBuffer linha = new StringBuffer();
		linha.setLength(0);
		linha.append(89);
		linha.append("^").append(servico.getCodCliente());
		linha.append("^").append(servico.getCodigo());
		linha.append("^").append(isNull(servico.getResponsavel(), ""));
		// Line feeds in free text become pipes, so the equipment text cannot split the record
		// before its closing CRLF.
		linha.append("^").append(
				isNull(servico.getEquipamento(), "").replaceAll("\n", "|"));
		linha.append("^").append(isNull(servico.getNumSerie(), ""));
		linha.append("^").append(
				isNull(servico.getObservacao(), "").replaceAll("\n", "|"));

		linha.append("\r\n");
		return linha.toString();

	}

}

/*
 * Builds a type 98 line recording a change to an order: log type, order code, date and time of the
 * change, previous and current content, and free text. The order code joins the configuration
 * value AA with referencia, which Long.valueOf must parse as a decimal number or a
 * NumberFormatException is thrown. Previous and current contents are appended as they are, so null
 * becomes the text null, while null or empty free text gives an empty field.
 */
package br.com.selvinia.lidamob.formatter;

import android.content.Context;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.model.pedido.PedidoLog;

public class PedidoLogFormatter extends AbstractFormatter {
	
	public static String formatEntity(PedidoLog entity, Context context) {

		// Source of the AA value; with AA 3 and referencia "58" the order code is 00003000058.
		ConfiguracoesBusiness configuracoesBusiness = ConfiguracoesBusiness.getInstance(context);
		StringBuffer mensagem = new StringBuffer();
		mensagem.setLength(0);

		/*
		 * identificador do tipo de registro
		 */
		mensagem.append(98);
		
		/*
		 * Tipo Log;
		 */
		mensagem.append("^").append(entity.tipoLog);

		/*
		 * Codigo Pedido
		 */
		mensagem.append("^").append(String.format("%05d%06d",  configuracoesBusiness.retornaValorInt("AA"), Long.valueOf(entity.referencia)));

		/*
		 * Data/Hora da alteração
		 */
		mensagem.append("^").append(formataDataYYYYMMDD(entity.dataHora));
		
		/*
		 * Hora
		 */
		mensagem.append("^").append(formataHoraHHMMSS(entity.dataHora));
		
		/*
		 * Conteudo Anterior
		 */
		mensagem.append("^").append(entity.conteudoAnterior);

		/*
		 * Conteudo Atual
		 */
		mensagem.append("^").append(entity.conteudoAtual);

		/*
		 * Texto Livre
		 */
		mensagem.append("^").append(TextUtils.isEmpty(entity.textoLivre) ? "" : entity.textoLivre);
		
		// fim do tipo 98
		mensagem.append("\r\n");

		return mensagem.toString();
	}
}

package br.com.selvinia.lidamob.formatter;

import android.content.Context;

import br.com.selvinia.lidamob.model.estoquepdv.ContagemEstoque;

public class ContagemEstoqueFormatter extends AbstractFormatter {
	
	/**
	 * Builds one type-94 stock count header record.
	 */
	public static String formatEntity(ContagemEstoque entity, Context context) {
				
		StringBuffer mensagem = new StringBuffer();
		mensagem.setLength(0);

		/*
		 * identificador do tipo de registro
		 */
		mensagem.append(94);

		/*
		 * Numero da Contagem
		 */
		mensagem.append("^").append(entity.numeroContagem);

		/*
		 * Codigo da Empresa
		 */
		mensagem.append("^").append(entity.codigoEmpresa);
		
		/*
		 * Codigo do Cliente
		 */
		mensagem.append("^").append(entity.codigoCliente);
		
		/*
		 * Data
		 */
		mensagem.append("^").append(formataDataYYYYMMDD(entity.dataHora));
		
		/*
		 * Hora
		 */
		mensagem.append("^").append(formataHoraHHMMSS(entity.dataHora));
		
		// fim do tipo 94
		mensagem.append("\r\n");
		
		return mensagem.toString();
	}
}

package br.com.selvinia.lidamob.formatter;

import android.content.Context;

import br.com.selvinia.lidamob.model.cliente.ClienteSocios;

public class ClienteSocioFormatter extends AbstractFormatter {

	/**
	 * Builds one type-91 partner record; field order must match the reader.
	 */
	public static String formatEntity(ClienteSocios entity, Context context) {
		
		StringBuffer mensagem = new StringBuffer();

		mensagem.setLength(0);

		/*
		 * identificador do tipo de registro
		 */
		mensagem.append(91);

		// Codigo Cliente
		mensagem.append("^").append(entity.getCodigoCliente());
		
		// Codigo
		mensagem.append("^").append(entity.getCodigo());
	
		/*
		 * nome
		 */
		mensagem.append("^").append(isNull(entity.getNome(), ""));

		/*
		 * CPF
		 */
		mensagem.append("^").append(isNull(entity.getCpf(), ""));

		/*
		 * RG
		 */
		mensagem.append("^").append(isNull(entity.getRg(), ""));

		/*
		 * Data de nascimento
		 */
		mensagem.append("^").append(formataDataYYYYMMDD(entity.getDataNascimento()));

		/*
		 * Percentual Participação
		 */
		mensagem.append("^").append(formataNumero(entity.getPercentualParticipacao()));
		
		/*
		 * Cargo
		 */
		mensagem.append("^").append(isNull(entity.getCargo(), ""));

		/*
		 * Tipo de Sócio (Pessoa física ou pessoa jurídica)
		 */
		mensagem.append("^").append(entity.getTipoSocio());
		
		/*
		 * Endereço Completo
		 */
		mensagem.append("^").append(isNull(entity.getEndereco(), ""));

		// fim do tipo 91
		mensagem.append("\r\n");

		return mensagem.toString();
	}
}

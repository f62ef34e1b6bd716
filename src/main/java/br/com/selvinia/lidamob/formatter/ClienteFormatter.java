package br.com.selvinia.lidamob.formatter;

import android.content.Context;

import br.com.selvinia.lidamob.model.cliente.Cliente;

public class ClienteFormatter extends AbstractFormatter {

	/**
	 * Builds one type-84 client record; the field order is fixed and must match the reader.
	 */
	public static String formatEntity(Cliente entity, String email, Context context) {
		
		StringBuffer mensagem = new StringBuffer();

		mensagem.setLength(0);

		/*
		 * identificador do tipo de registro
		 */
		mensagem.append(84);
		
		// Codigo
		mensagem.append("^").append(entity.getCodigo());

		/*
		 * nome fantasia
		 */
		mensagem.append("^").append(isNull(entity.getNomeFantasia(), ""));

		/*
		 * razao social
		 */
		mensagem.append("^").append(isNull(entity.getRazaoSocial(), ""));

		/*
		 * CNPJ autalizado
		 */
		mensagem.append("^").append(isNull(entity.getCnpj(), ""));

		/*
		 * Tipo Cliente (Física, Jurídica, Estrangeira)
		 */
		mensagem.append("^").append(entity.getTipoCliente());

		/*
		 * Inscricao Estadual (apenas para jurídica e estrangeira)
		 */
		mensagem.append("^").append(isNull(entity.getInscricaoEstadual(), ""));

		 /*
		  * Codigo Ramo
		  */
		mensagem.append("^").append(entity.getCodigoRamo());

		/*
		 * Meio de Pagamento
		 */
		mensagem.append("^").append(entity.getCodigoMeioPagamento());

		/*
		 * prazo pagamento
		 */
		mensagem.append("^").append(entity.getCodigoPrazoPagamento());

		/*
		 * Codigo da Tabela de Preço
		 */
		mensagem.append("^").append(entity.getCodigoTabelaDePreco());

		/*
		 * Endereço Completo
		 */
		mensagem.append("^").append(entity.getEndereco());

		/*
		 * Bairro principal
		 */
		mensagem.append("^").append(entity.getBairro());

		/*
		 * Municipio Principal
		 */
		mensagem.append("^").append(entity.getCodigoCidade());

		
		/*
		 * UF principal
		 */
		mensagem.append("^").append(isNull(entity.getUf(), ""));

		 /*
		  * CEP principal
		  */
		mensagem.append("^").append(isNull(entity.getCep(), ""));

		 /*
		  * Telefone
		  */
		mensagem.append("^").append(isNull(entity.getTelefone(), ""));

		 /*
		  * Fax
		  */
		mensagem.append("^").append(isNull(entity.getFax(), ""));

		 /*
		  * Email
		  */
		mensagem.append("^").append(isNull(entity.getEmail(), ""));

		/*
		 * Data de Fundacao
		 */
		mensagem.append("^").append(formataDataYYYYMMDD(entity.getDataFundacao()));

		/*
		 * Capital Social
		 */
		mensagem.append("^").append(formataNumero(entity.getCapitalSocial()));

		/*
		 * Estabelecimento
		 */
		mensagem.append("^").append(entity.getEstabelecimento());

		/*
		 * Valor Estabelecimento
		 */
		mensagem.append("^").append(formataNumero(entity.getValorEstabelecimento()));

		 /*
		  * Tempo Estabelecimento
		  */
		mensagem.append("^").append(isNull(entity.getTempoEstabelecimento(), ""));
		
		/*
		 * Email do representante
		 */
		mensagem.append("^").append(email);

		/*
		 * Vago
		 */
		// Limite 1
		mensagem.append("^").append("");

		// Limite 2
		mensagem.append("^").append("");

		// Limite 3
		mensagem.append("^").append("");

		// Limite 4
		mensagem.append("^").append("");

		// Limite 5
		mensagem.append("^").append("");

		// Limite 6
		mensagem.append("^").append("");

		// Limite 7
		mensagem.append("^").append("");

		// Limite 8
		mensagem.append("^").append("");

		// Novo Limite
		mensagem.append("^").append("");

		/*
		 * é uma manutenção
		 */
		mensagem.append("^").append("");
		
		/*
		 * Codigo Transportadora 
		 */
		mensagem.append("^").append(entity.getCodigoTransportadora());
		
		// fim do tipo 84
		mensagem.append("\r\n");

		return mensagem.toString();
	}
}

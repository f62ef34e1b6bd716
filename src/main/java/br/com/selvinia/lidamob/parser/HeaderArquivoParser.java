/*
 * Parses the file header record into a HeaderArquivo: seller code, file type, processing type,
 * processing base date, creation date, system version and file version, taken from input[1]
 * through input[7]. input[0] is never read or checked. getInstance shares one instance until
 * releaseInstance clears it.
 */
package br.com.selvinia.lidamob.parser;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.HeaderArquivo;

public class HeaderArquivoParser extends AbstractParser{
	
	public static HeaderArquivoParser uniqueInstance = null;

	/**
	 * Obtem uma instancia unica para a classe.
	 * 
	 * @return Caso nao exista uma instancia irá criar uma nova. 
	 * Caso exista retornara essa instancia.
	 */
	public static HeaderArquivoParser getInstance() {
		if(uniqueInstance == null){
			uniqueInstance = new HeaderArquivoParser();
		}
		return uniqueInstance;
	}		
	
	@Override
	public void releaseInstance(){
		HeaderArquivoParser.uniqueInstance = null;
	}

		
	@Override
	public AbstractEntity parseEntity(String[] input) throws ParserException {
		HeaderArquivo entity = new HeaderArquivo();
		int method = 0; 
		
		try {	
			
			// Pre-increment keeps method equal to the index being read, so the reported Campo is
			// 0-based. For example, a bad seller code at input[1] reports Campo 1.
			entity.setCodigoVendedor(isMandatoryLong(input[++method]));
			entity.setTipoArquivo(isMandatoryString(input[++method]));
			entity.setTipoProcessamento(isMandatoryString(input[++method]));
			// This field is not mandatory: text that is not 8-character yyyyMMdd stores 0 instead
			// of failing the header.
			entity.setDataBaseProcessamento(convertDate_TimeMillis(input[++method]));
			entity.setDataCriacao(isMandatoryString(input[++method]));
			entity.setVersaoSistema(isMandatoryString(input[++method]));
			entity.setVersaoArquivo(isMandatoryString(input[++method]));

		} catch (ParserException e){
			throw new ParserException("\n" + e.getMessage() + ": Tabela: " + entity.entityId  +  " - Campo: "+ method);
		} catch (Exception e){
			throw new ParserException("\n" + e.getMessage() + ": Tabela: " + entity.entityId  +  " - Campo: "+ method);
		}
		
		return entity;
	}

}

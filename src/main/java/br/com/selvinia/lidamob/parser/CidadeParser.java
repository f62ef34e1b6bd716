/*
 * Parses a city record into a Cidade. It first checks that the initial field is an integer, then
 * reads code, description and state from the next three fields, each one mandatory. getInstance
 * creates a shared instance on first use, and releaseInstance drops it.
 */
package br.com.selvinia.lidamob.parser;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Cidade;

public class CidadeParser extends AbstractParser{
	
	public static CidadeParser uniqueInstance = null;

	/**
	 * Obtem uma instancia unica para a classe.
	 * 
	 * @return Caso nao exista uma instancia irá criar uma nova. 
	 * Caso exista retornara essa instancia.
	 */
	public static CidadeParser getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new CidadeParser();
		}
		return uniqueInstance;
	}
	
	@Override
	public void releaseInstance(){
		CidadeParser.uniqueInstance = null;
	}



	@Override
	public AbstractEntity parseEntity(String[] input) throws ParserException {
		Cidade entity = new Cidade();
        int method = 1;
		
		try {							
			
			// The first field is validated but its value is discarded; a non-integer here fails
			// the whole record.
			isMandatoryInt(input[0]);
            entity.setCodigo(isMandatoryInt(input[method++]));
            entity.setDescricao(isMandatoryString(input[method++]));
            entity.setUf(isMandatoryString(input[method++]));

		} catch (ParserException e){
			// method is already one past the index being read, so the reported Campo is 1-based: a
			// bad description at input[2] reports Campo 3. An array that is too short ends in the
			// generic catch and gets the same message format.
			throw new ParserException("\n" + e.getMessage() + ": Tabela: " + entity.entityId +  " - Campo: "+ method);
		} catch (Exception e){
			throw new ParserException("\n" + e.getMessage() + ": Tabela: " + entity.entityId +  " - Campo: "+ method);
		}
		return entity;
	}

}

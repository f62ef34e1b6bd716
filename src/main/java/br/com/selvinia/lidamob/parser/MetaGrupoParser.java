/*
 * Parses one record into a MetaGrupo after checking that input[0] is an integer. codigoFilial,
 * codigoGrupo and data are mandatory, and metaValor is optional. getInstance shares one instance
 * until releaseInstance clears it.
 */
package br.com.selvinia.lidamob.parser;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.MetaGrupo;

public class MetaGrupoParser extends AbstractParser {
	
	public static MetaGrupoParser uniqueInstance = null;

	/**
	 * Obtem uma instancia unica para a classe.
	 * 
	 * @return Caso nao exista uma instancia irá criar uma nova. 
	 * Caso exista retornara essa instancia.
	 */
	public static MetaGrupoParser getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new MetaGrupoParser();
		}
		return uniqueInstance;
	}
	
	@Override
	public void releaseInstance(){
		MetaGrupoParser.uniqueInstance = null;
	}



	@Override
	public AbstractEntity parseEntity(String[] input) throws ParserException {
		MetaGrupo entity = new MetaGrupo();
        int method = 1;

		try {							
			
			isMandatoryInt(input[0]);
            entity.setCodigoFilial(isMandatoryLong(input[method++]));
            entity.setCodigoGrupo(isMandatoryLong(input[method++]));
            entity.setData(isMandatoryString(input[method++]));
            // Empty or non-numeric text gives 0, and comma decimals are accepted, but the field
            // must still exist. A four-element array throws ArrayIndexOutOfBoundsException here,
            // which the generic catch reports as Campo 5.
            entity.setMetaValor(isNullDouble(input[method++]));

		} catch (ParserException e){
			throw new ParserException("\n" + e.getMessage() + ": Tabela: " + entity.entityId +  " - Campo: "+ method);
		} catch (Exception e){
			throw new ParserException("\n" + e.getMessage() + ": Tabela: " + entity.entityId +  " - Campo: "+ method);
		}
		
		return entity;
	}

}

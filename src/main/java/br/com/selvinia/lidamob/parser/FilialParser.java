/*
 * Parses a company record into an Empresa. The first field must be an integer, then code and
 * description are mandatory, and a CNPJ may follow. getInstance shares one instance until
 * releaseInstance clears it.
 */
package br.com.selvinia.lidamob.parser;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Empresa;

public class FilialParser extends AbstractParser{
	
	public static FilialParser uniqueInstance = null;

	/**
	 * Obtem uma instancia unica para a classe.
	 * 
	 * @return Caso nao exista uma instancia irá criar uma nova. 
	 * Caso exista retornara essa instancia.
	 */
	public static FilialParser getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new FilialParser();
		}
		return uniqueInstance;
	}
	
	@Override
	public void releaseInstance(){
		FilialParser.uniqueInstance = null;
	}



	@Override
	public AbstractEntity parseEntity(String[] input) throws ParserException {
		Empresa entity = new Empresa();
        int method = 1;
		
		try {							
			
			isMandatoryInt(input[0]);
            entity.setCodigo(isMandatoryInt(input[method++]));
            entity.setDescricao(isMandatoryString(input[method++]));
            // O CNPJ e opcional no registro
            if (method < input.length) {
                // Only an absent field counts as optional. With four fields, the CNPJ at input[3]
                // is read, and an empty one still throws Campo obrigatorio. With three fields,
                // method is 3, the test fails and an empty CNPJ is stored.
                entity.setCnpj(isMandatoryString(input[method++]));
            }
            else {
                entity.setCnpj("");
            }

		} catch (ParserException e){
			// method has already moved past the failing index, so Campo counts fields from 1, with
			// input[0] as field 1.
			throw new ParserException("\n" + e.getMessage() + ": Tabela: " + entity.entityId +  " - Campo: "+ method);
		} catch (Exception e){
			throw new ParserException("\n" + e.getMessage() + ": Tabela: " + entity.entityId +  " - Campo: "+ method);
		}
		return entity;
	}

}

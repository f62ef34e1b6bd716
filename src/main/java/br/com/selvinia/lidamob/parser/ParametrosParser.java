/*
 * Reads a parameter record into Parametros, taking codigo as required and choosing by code how
 * strictly valor is checked. Callers share one lazily created instance through getInstance until
 * releaseInstance clears it.
 */
package br.com.selvinia.lidamob.parser;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Parametros;

public class ParametrosParser extends AbstractParser {

    public static ParametrosParser uniqueInstance = null;

    public static ParametrosParser getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new ParametrosParser();
        }
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] message) throws ParserException {
        Parametros param = new Parametros();

        int i = 1;
        try {

            isMandatoryInt(message[0]);
            param.codigo = isMandatoryString(message[i++]);

            // For DELETABANNER the value skips isMandatoryString and is stored as received; every
            // other code requires a value and passes it through valorNaoInformado.
            if(param.codigo.equals("DELETABANNER")){
                param.valor = message[i++];
            }else
                param.valor = valorNaoInformado(isMandatoryString(message[i++]));

            return param;

        }catch (ParserException ex){
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+param.entityId+" - Campo: "+i);
        } catch(Exception ex) {
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+param.entityId+" - Campo: "+i);
        }
    }

    /**
     * Returns "" only for the exact text %NI%, so "%NI%" becomes "" while "%ni%" is returned
     * unchanged because equals is case-sensitive.
     */
    private String valorNaoInformado(String valor) {
        if(valor.equals("%NI%"))
            return "";
        return valor;
    }
}

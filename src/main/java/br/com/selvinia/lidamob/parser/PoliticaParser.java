/*
 * Builds a Politica from a six-slot record: filial and policy code are required longs, the name is
 * a required string, and the peso and valor targets are optional doubles. Slot 0 is validated but
 * not stored.
 */
package br.com.selvinia.lidamob.parser;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Politica;

public class PoliticaParser extends AbstractParser {

    public static PoliticaParser uniqueInstance = null;

    public static PoliticaParser getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PoliticaParser();
        }
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] message) throws ParserException {
        Politica politica = new Politica();

        // Reported Campo is one past the slot that failed once reading begins, e.g. a bad name at
        // message[3] gives 4.
        int i = 1;
        try {

            isMandatoryInt(message[0]);
            politica.setCodigoFilial(isMandatoryLong(message[i++]));
            politica.setCodigoPolitica(isMandatoryLong(message[i++]));
            politica.setNomePolitica(isMandatoryString(message[i++]));
            politica.setMetaPeso(isNullDouble(message[i++]));
            politica.setMetaValor(isNullDouble(message[i++]));

            return politica;

        }catch (ParserException ex){
            // Both catches build the same text; this one handles checker failures, the next
            // anything else such as an out-of-range index.
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+politica.entityId+" - Campo: "+i);
        } catch(Exception ex) {
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+politica.entityId+" - Campo: "+i);
        }
    }

}

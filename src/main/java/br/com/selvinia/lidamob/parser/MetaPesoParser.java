/*
 * Turns one split record into a MetaPeso: slot 0 is checked with isMandatoryInt and its result
 * discarded, slots 1–4 fill filial, família, período and peso, and any failure is rethrown as a
 * ParserException naming the entity and field counter. Callers get the shared instance through
 * getInstance and can drop it with releaseInstance.
 */
package br.com.selvinia.lidamob.parser;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.MetaPeso;

public class MetaPesoParser extends AbstractParser {

    /**
     * Public and mutable, so releaseInstance or any other code can reset it; getInstance builds a
     * new parser whenever it finds null.
     */
    public static MetaPesoParser uniqueInstance = null;

    public static MetaPesoParser getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new MetaPesoParser();
        }
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] message) throws ParserException {
        MetaPeso metaPeso = new MetaPeso();

        // Starts at 1 because slot 0 is checked on its own; i++ runs before each checker call, so
        // a bad value at message[1] is reported as Campo 2, while a bad message[0] is reported as
        // 1.
        int i = 1;
        try {

            isMandatoryInt(message[0]);
            metaPeso.setCodigoFilial(isMandatoryLong(message[i++]));
            metaPeso.setCodigoFamilia(isMandatoryLong(message[i++]));
            metaPeso.setCodigoPeriodo(isMandatoryLong(message[i++]));
            metaPeso.setPeso(isNullDouble(message[i++]));

            return metaPeso;

        }catch (ParserException ex){
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+metaPeso.entityId+" - Campo: "+i);
        } catch(Exception ex) {
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+metaPeso.entityId+" - Campo: "+i);
        }
    }

}

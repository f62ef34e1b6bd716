/*
 * Builds a MetaValor from one split record: slot 0 goes through isMandatoryInt with its result
 * unused, slots 1–3 are required longs for filial, família and data, and slot 4 is an optional
 * double for valor. It shares the lazy singleton pattern of getInstance and releaseInstance.
 */
package br.com.selvinia.lidamob.parser;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.MetaValor;

public class MetaValorParser extends AbstractParser {

    public static MetaValorParser uniqueInstance = null;

    public static MetaValorParser getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new MetaValorParser();
        }
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] message) throws ParserException {
        MetaValor metaValor = new MetaValor();

        int i = 1;
        try {

            isMandatoryInt(message[0]);
            metaValor.setCodigoFilial(isMandatoryLong(message[i++]));
            metaValor.setCodigoFamilia(isMandatoryLong(message[i++]));
            // Data is read as a long here, whereas MetasParser reads its data as a string.
            metaValor.setData(isMandatoryLong(message[i++]));
            metaValor.setValor(isNullDouble(message[i++]));

            return metaValor;

        }catch (ParserException ex){
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+metaValor.entityId+" - Campo: "+i);
        } catch(Exception ex) {
            // A record with fewer than five slots raises ArrayIndexOutOfBoundsException, which
            // this branch wraps into the same ParserException text as a checker failure.
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+metaValor.entityId+" - Campo: "+i);
        }
    }

}

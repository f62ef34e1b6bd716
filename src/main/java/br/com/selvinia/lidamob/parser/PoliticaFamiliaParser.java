/*
 * Builds the per-family entry of a policy: filial, policy and family codes are required longs, and
 * the peso and valor targets are optional doubles. The slot-0 check and error wrapping follow the
 * other parsers, so a failure message carries the entityId and the counter i.
 */
package br.com.selvinia.lidamob.parser;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.PoliticaFamilia;

public class PoliticaFamiliaParser extends AbstractParser {

    public static PoliticaFamiliaParser uniqueInstance = null;

    public static PoliticaFamiliaParser getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PoliticaFamiliaParser();
        }
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] message) throws ParserException {
        PoliticaFamilia politicaFamilia = new PoliticaFamilia();

        // Counter is incremented before each checker runs: a bad family code at message[3] is
        // reported as Campo 4, and a record of only three slots fails at message[3] with the same
        // number.
        int i = 1;
        try {

            isMandatoryInt(message[0]);
            politicaFamilia.setCodigoFilial(isMandatoryLong(message[i++]));
            politicaFamilia.setCodigoPolitica(isMandatoryLong(message[i++]));
            politicaFamilia.setCodigoFamilia(isMandatoryLong(message[i++]));
            politicaFamilia.setMetaPeso(isNullDouble(message[i++]));
            politicaFamilia.setMetaValor(isNullDouble(message[i++]));

            return politicaFamilia;

        }catch (ParserException ex){
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+politicaFamilia.entityId+" - Campo: "+i);
        } catch(Exception ex) {
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+politicaFamilia.entityId+" - Campo: "+i);
        }
    }

}

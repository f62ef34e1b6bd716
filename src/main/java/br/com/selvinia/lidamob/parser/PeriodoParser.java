/*
 * Parses a period record into Periodo: slot 0 is checked and ignored, the filial and period codes
 * are required longs, and the name and both boundary dates are required strings kept as text. Any
 * exception, including one from a short array, becomes a ParserException tagged with the entity id
 * and the counter i.
 */
package br.com.selvinia.lidamob.parser;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Periodo;

public class PeriodoParser extends AbstractParser {

    public static PeriodoParser uniqueInstance = null;

    public static PeriodoParser getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PeriodoParser();
        }
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] message) throws ParserException {
        Periodo periodo = new Periodo();

        int i = 1;
        try {

            isMandatoryInt(message[0]);
            periodo.setCodigoFilial(isMandatoryLong(message[i++]));
            periodo.setCodigo(isMandatoryLong(message[i++]));
            periodo.setNome(isMandatoryString(message[i++]));
            // Both dates are stored as strings without parsing, so nothing here checks that
            // dataInicial comes before dataFinal.
            periodo.setDataInicial(isMandatoryString(message[i++]));
            periodo.setDataFinal(isMandatoryString(message[i++]));

            return periodo;

        }catch (ParserException ex){
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+periodo.entityId+" - Campo: "+i);
        } catch(Exception ex) {
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+periodo.entityId+" - Campo: "+i);
        }
    }

}

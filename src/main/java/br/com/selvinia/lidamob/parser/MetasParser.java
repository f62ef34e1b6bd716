/*
 * Maps a five-slot record to Metas: after the slot-0 check, a required long user code and a
 * required string date are followed by two optional doubles for the peso and valor targets. Errors
 * from the checkers or from indexing are rethrown as ParserException with the table id and the
 * field counter.
 */
package br.com.selvinia.lidamob.parser;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Metas;

public class MetasParser extends AbstractParser {

    public static MetasParser uniqueInstance = null;

    public static MetasParser getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new MetasParser();
        }
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] message) throws ParserException {
        Metas metas = new Metas();

        // Counter already points past the slot being read when a checker throws, e.g. a bad date
        // at message[2] reports Campo 3.
        int i = 1;
        try {

            isMandatoryInt(message[0]);
            metas.setCodigoUsuario(isMandatoryLong(message[i++]));
            metas.setData(isMandatoryString(message[i++]));
            metas.setMetaPeso(isNullDouble(message[i++]));
            metas.setMetaValor(isNullDouble(message[i++]));

            return metas;

        }catch (ParserException ex){
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+metas.entityId+" - Campo: "+i);
        } catch(Exception ex) {
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+metas.entityId+" - Campo: "+i);
        }
    }

}

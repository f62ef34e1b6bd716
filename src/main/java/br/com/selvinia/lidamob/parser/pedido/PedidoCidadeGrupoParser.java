package br.com.selvinia.lidamob.parser.pedido;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoCidadeGrupo;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class PedidoCidadeGrupoParser extends AbstractParser {

    public static PedidoCidadeGrupoParser uniqueInstance = null;

    /**
     * Retorna a unica instancia da classe.
     */
    public static PedidoCidadeGrupoParser getInstance() {
        // The first call creates the instance. Later calls return the same one until
        // releaseInstance clears it.
        if (uniqueInstance == null) uniqueInstance = new PedidoCidadeGrupoParser();
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        // Clears the static reference, so the next getInstance call builds a new parser.
        uniqueInstance = null;
    }

    /**
     * Realiza o parser de todos os campos da entidade PedidoCidadeGrupo
     * a partir dos valores recebidos em String[].
     */
    @Override
    public AbstractEntity parseEntity(String[] values) throws ParserException {
        PedidoCidadeGrupo entity = new PedidoCidadeGrupo();
        // Posicao do campo informada na mensagem de erro
        int positionField = 1;

        try {
            // Tipo de registro: apenas validado
            isMandatoryInt(values[0]); positionField++;
            // All three codes are mandatory. A failure on values[2] is reported as field 3.
            entity.setCodigoFilial(isMandatoryLong(values[1])); positionField++;
            entity.setCodigoCidade(isMandatoryLong(values[2])); positionField++;
            // This is the last field, so there is no increment. A failure still reports field 4.
            entity.setCodigoGrupo(isMandatoryLong(values[3]));

        }catch (ParserException exceptionItem) {
            throw new ParserException("\n"+exceptionItem.getMessage()+": Tabela: "+entity.entityId +" - Campo: "+positionField);
        } catch (Exception e) {
            // A short or malformed record is wrapped with the 1-based field position.
            throw new ParserException("\n"+e.getMessage()+": Tabela: "+entity.entityId +" - Campo: "+positionField);
        }
        return entity;
    }
}

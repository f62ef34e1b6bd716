package br.com.selvinia.lidamob.parser.pedido;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoTipos;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class PedidoTiposParser extends AbstractParser {

    public static PedidoTiposParser uniqueInstance = null;

    /**
     * Retorna a unica instancia da classe.
     */
    public static PedidoTiposParser getInstance() {
        // The first call creates the instance. Later calls return the same one until
        // releaseInstance clears it.
        if (uniqueInstance == null) uniqueInstance = new PedidoTiposParser();
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        // Clears the static reference, so the next getInstance call builds a new parser.
        uniqueInstance = null;
    }

    /**
     * Realiza o parser de todos os campos da entidade PedidoTipos
     * a partir dos valores recebidos em String[].
     */
    @Override
    public AbstractEntity parseEntity(String[] values) throws ParserException {
        PedidoTipos entity = new PedidoTipos();

        // Posicao do campo informada na mensagem de erro
        int positionField = 1;

        try {
            // Tipo de registro: apenas validado
            isMandatoryInt(values[0]); positionField++;
            entity.setCodigo(isMandatoryLong(values[1])); positionField++;
            entity.setDescricao(isMandatoryString(values[2])); positionField++;
            // Both flags are optional and use isNullInt, while the code and description are
            // mandatory.
            entity.setBloqueiaAutomaticamente(isNullInt(values[3])); positionField++;
            // This is the last field, so there is no increment. A failure still reports field 5.
            entity.setTipoVenda(isNullInt(values[4]));

        } catch (ParserException exceptionItem) {
            throw new ParserException("\n" + exceptionItem.getMessage() + ": Tabela: " + entity.entityId + " - Campo: " + positionField);
        } catch (Exception e) {
            // A short or malformed record is wrapped with the 1-based field position.
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + entity.entityId + " - Campo: " + positionField);
        }
        return entity;
    }
}

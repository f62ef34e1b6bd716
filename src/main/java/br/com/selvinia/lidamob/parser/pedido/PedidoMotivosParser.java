/*
 * Turns a three-position record into a PedidoMotivos holding a mandatory code and reason text. It
 * uses the same lazy shared instance and error wrapping as the other parsers.
 */
package br.com.selvinia.lidamob.parser.pedido;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoMotivos;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class PedidoMotivosParser extends AbstractParser {

    public static PedidoMotivosParser uniqueInstance = null;

    /**
     * Retorna a unica instancia da classe.
     */
    public static PedidoMotivosParser getInstance() {
        // The parser is created on first use and reused until releaseInstance sets the field back
        // to null.
        if (uniqueInstance == null) uniqueInstance = new PedidoMotivosParser();
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] values) throws ParserException {
        PedidoMotivos entity = new PedidoMotivos();

        // Posicao do campo informada na mensagem de erro
        int positionField = 1;

        // Index 0 is checked but not stored, and positionField moves past it only on success.
        try {
            // Tipo de registro: apenas validado
            isMandatoryInt(values[0]); positionField++;
            entity.codigo = isMandatoryLong(values[1]); positionField++;
            entity.motivo = isMandatoryString(values[2]);
        } catch (ParserException exceptionItem) {
            // The helper's message is wrapped with the table id and field; for example, an invalid
            // reason at index 2 is reported as Campo 3.
            throw new ParserException("\n"+exceptionItem.getMessage()+": Tabela: "+entity.entityId +" - Campo: "+positionField);
        } catch (Exception e) {
            throw new ParserException("\n"+e.getMessage()+": Tabela: "+entity.entityId +" - Campo: "+positionField);
        }
        return entity;
    }
}

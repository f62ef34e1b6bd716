/*
 * Builds a PedidoTransportadora from one row of text fields, reading each column at its fixed
 * index in Positions through the checking helpers inherited from AbstractParser. Callers take the
 * shared instance from getInstance and call parseEntity once per row. Any failure surfaces as a
 * ParserException naming the entity's entityId and the 1-based column being read.
 */
package br.com.selvinia.lidamob.parser.pedido;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoTransportadora;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class PedidoTransportadoraParser extends AbstractParser {

    /**
     * Filled lazily by getInstance and set back to null by releaseInstance, so the next
     * getInstance call builds a new parser.
     */
    public static PedidoTransportadoraParser uniqueInstance = null;

    public PedidoTransportadoraParser() {
        super();
    }

    public static PedidoTransportadoraParser getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PedidoTransportadoraParser();
        }
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    public AbstractEntity parseEntity(String[] fields) throws ParserException {
        PedidoTransportadora transportadora = new PedidoTransportadora();
        // count is always the index being read plus one; a row with only two fields fails at
        // fields[2] while count is 3, so the message ends in "Campo: 3".
        int count = 1;
        try {

            // The returned value is discarded, so this column only matters if the check throws,
            // which rejects the row before any setter runs.
            isMandatoryInt(fields[Positions.REGISTRO_ALTERADO]);

            count = 2;
            transportadora.setCodigo(isMandatoryLong(fields[Positions.CODIGO]));

            count = 3;
            transportadora.setDescricao(isMandatoryString(fields[Positions.DESCRICAO]));

        } catch (ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + transportadora.entityId + " - Campo: " + count);
        } catch (Exception e) {
            // Non-parser failures, such as an index past the end of a short row, are rewrapped in
            // the same message format, so callers only handle ParserException.
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + transportadora.entityId + " - Campo: " + count);
        }
        return transportadora;
    }

    private interface Positions {
        static final int REGISTRO_ALTERADO = 0;
        static final int CODIGO = 1;
        static final int DESCRICAO = 2;
    }
}

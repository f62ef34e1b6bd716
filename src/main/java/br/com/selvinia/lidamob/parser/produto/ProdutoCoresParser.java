/*
 * Converts one row of text fields into a ProdutoCores, storing the company code, color code and
 * description read at the fixed indexes in Positions. The shared instance comes from getInstance,
 * and parseEntity is called once per row. Errors from the helpers or from a short row are rethrown
 * as ParserException with the entity's entityId and the 1-based column number.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoCores;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ProdutoCoresParser extends AbstractParser {

    /**
     * Created on first getInstance call and cleared by releaseInstance so a later call creates a
     * fresh parser.
     */
    public static ProdutoCoresParser uniqueInstance = null;

    public ProdutoCoresParser() {
        super();
    }

    public static ProdutoCoresParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ProdutoCoresParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    public AbstractEntity parseEntity(String fields[]) throws ParserException {
        ProdutoCores r = new ProdutoCores();
        // Tracks index plus one of the column being read, so a three-field row fails at fields[3]
        // with "Campo: 4".
        int count = 1;
        try {
            // Only validated; the parsed value is not stored.
            isMandatoryInt(fields[Positions.REGISTRO_ALTERADO]);
            count = 2;
            r.setCodigoEmpresa(isMandatoryLong(fields[Positions.COD_EMPRESA]));
            count = 3;
            r.setCodigo(isMandatoryLong(fields[Positions.CODIGO]));
            count = 4;
            r.setDescricao(isMandatoryString(fields[Positions.DESCRICAO]));
        } catch(ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        } catch(Exception e) {
            // Any other exception, such as an out-of-range index, is reported in the same format
            // as a ParserException.
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        }
        return r;
    }

    /**
     * Campos da tabela ProdutoCores
     */
    private interface Positions {
        public static final int REGISTRO_ALTERADO = 0;
        public static final int COD_EMPRESA       = 1;
        public static final int CODIGO            = 2;
        public static final int DESCRICAO         = 3;
    }
}

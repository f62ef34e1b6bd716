/*
 * Reads one row of text fields into a ProdutoPreco with company, group, subgroup and product codes
 * and a price-tables value, each at its Positions index. The instance from getInstance is reused
 * for every row, and releaseInstance drops it. Helper errors or a short row are rethrown as
 * ParserException carrying the entity's entityId and the 1-based column where parsing stopped.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoPreco;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ProdutoPrecoParser extends AbstractParser {

    /**
     * Set on first getInstance call and nulled by releaseInstance so the next call creates
     * another.
     */
    public static ProdutoPrecoParser uniqueInstance = null;

    public ProdutoPrecoParser() {
        super();
    }

    public static ProdutoPrecoParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ProdutoPrecoParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    public AbstractEntity parseEntity(String fields[]) throws ParserException {
        ProdutoPreco r = new ProdutoPreco();
        // Index of the current column plus one; a row ending before the tables column fails at
        // fields[5] with count 6.
        int count = 1;
        try {
            // Checked but not stored.
            isMandatoryInt(fields[Positions.REGISTRO_ALTERADO]);
            count = 2;
            // Column order here puts group and subgroup before the product code, unlike the stock
            // and lot rows.
            r.setCodigoEmpresa(isMandatoryLong(fields[Positions.COD_EMPRESA]));
            count = 3;
            r.setCodigoGrupo(isMandatoryLong(fields[Positions.COD_GRUPO]));
            count = 4;
            r.setCodigoSubGrupo(isMandatoryLong(fields[Positions.COD_SUBGRUPO]));
            count = 5;
            r.setCodigoProduto(isMandatoryLong(fields[Positions.COD_PRODUTO]));
            count = 6;
            // The tables column is kept as one mandatory string; any structure inside it is not
            // parsed here.
            r.setTabelasEpreco(isMandatoryString(fields[Positions.TABELAS]));
        } catch(ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        } catch(Exception e) {
            // Other runtime errors, such as an index past the row's end, are wrapped into a
            // ParserException in the same format.
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        }
        return r;
    }

    /**
     * Campos da tabela ProdutoPreço
     */
    private interface Positions {
        public static final int REGISTRO_ALTERADO = 0;
        public static final int COD_EMPRESA       = 1;
        public static final int COD_GRUPO         = 2;
        public static final int COD_SUBGRUPO      = 3;
        public static final int COD_PRODUTO       = 4;
        public static final int TABELAS           = 5;
    }
}

/*
 * Maps one row of text fields to a ProdutoEstoque holding product, company, group and subgroup
 * codes plus a stock quantity. Each column is read at its Positions index through the
 * AbstractParser helpers, and parseEntity is called on the instance from getInstance once per row.
 * A failure at any column is rethrown as ParserException carrying the entity's entityId and that
 * column's 1-based number.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoEstoque;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ProdutoEstoqueParser extends AbstractParser {

    public static ProdutoEstoqueParser uniqueInstance = null;

    public ProdutoEstoqueParser() {
        super();
    }

    public static ProdutoEstoqueParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ProdutoEstoqueParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    public AbstractEntity parseEntity(String fields[]) throws ParserException {
    	ProdutoEstoque r = new ProdutoEstoque();
        // Equals the index being read plus one; a row cut after the company code fails at
        // fields[3] with count 4.
        int count = 1;
        try {
            // Checked only for its exception; the value is dropped.
            isMandatoryInt(fields[Positions.REGISTRO_ALTERADO]);
            count = 2;
            // In this table the product code comes before the company code, the reverse of most
            // other rows here.
            r.setCodigoProduto(isMandatoryLong(fields[Positions.COD_PRODUTO]));
            count = 3;
            r.setCodigoEmpresa(isMandatoryLong(fields[Positions.COD_EMPRESA]));
            count = 4;
            // Unlike every other stored column in this row, the quantity goes through isNullDouble
            // rather than a mandatory helper.
            r.setEstoque(isNullDouble(fields[Positions.QUANTIDADE]));
            count = 5;
            r.setCodigoGrupo(isMandatoryLong(fields[Positions.COD_GRUPO]));
            count = 6;
            r.setCodigoSubGrupo(isMandatoryLong(fields[Positions.COD_SUBGRUPO]));
        } catch(ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        } catch(Exception e) {
            // Out-of-range indexes and other runtime errors are turned into a ParserException in
            // the same format as helper errors.
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        }
        return r;
    }

    /**
     * Campos da tabela ProdutoEstoque
     */
    private interface Positions {
        public static final int REGISTRO_ALTERADO = 0;
        public static final int COD_PRODUTO       = 1;
        public static final int COD_EMPRESA       = 2;
        public static final int QUANTIDADE        = 3;
        public static final int COD_GRUPO         = 4;
        public static final int COD_SUBGRUPO      = 5;
    }
}

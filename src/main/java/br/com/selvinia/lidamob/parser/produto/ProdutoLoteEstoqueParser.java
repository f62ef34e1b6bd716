/*
 * Turns one row of text fields into a ProdutoLoteEstoque: company, product, group and subgroup
 * codes, a lot identifier, an expiry value and a quantity, each at its Positions index. Callers
 * use the instance from getInstance and call parseEntity once per row. Errors are rethrown as
 * ParserException with the entity's entityId and the 1-based column where reading stopped.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoLoteEstoque;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ProdutoLoteEstoqueParser extends AbstractParser {

    /**
     * Built on demand by getInstance and cleared by releaseInstance.
     */
    public static ProdutoLoteEstoqueParser uniqueInstance = null;

    public ProdutoLoteEstoqueParser() {
        super();
    }

    public static ProdutoLoteEstoqueParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ProdutoLoteEstoqueParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    public AbstractEntity parseEntity(String fields[]) throws ParserException {

    	ProdutoLoteEstoque r = new ProdutoLoteEstoque();
        // Index being read plus one; a row lacking the quantity fails at fields[7] with "Campo:
        // 8".
        int count = 1;

        try {
            // Only validated, never stored.
            isMandatoryInt(fields[Positions.REGISTRO_ALTERADO]);
            count = 2;
            r.setCodigoEmpresa(isMandatoryLong(fields[Positions.COD_EMPRESA]));
            count = 3;
            r.setCodigoProduto(isMandatoryLong(fields[Positions.COD_PRODUTO]));
            count = 4;
            r.setCodigoGrupo(isMandatoryLong(fields[Positions.COD_GRUPO]));
            count = 5;
            r.setCodigoSubGrupo(isMandatoryLong(fields[Positions.COD_SUBGRUPO]));
            count = 6;
            r.setLote(isMandatoryString(fields[Positions.LOTE]));
            count = 7;
            // The expiry is kept as a mandatory string; no date conversion happens here.
            r.setVencimento(isMandatoryString(fields[Positions.VENCIMENTO]));
            count = 8;
            // The quantity is the only column in this row read with isNullDouble; the rest use
            // mandatory helpers.
            r.setQuantidade(isNullDouble(fields[Positions.QUANTIDADE]));
        } catch(ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        } catch(Exception e) {
            // Turns runtime errors, such as an out-of-range index, into a ParserException of the
            // same form.
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        }
        return r;
    }

    /**
     * Campos da tabela ProdutoLoteEstoque
     */
    private interface Positions {
        public static final int REGISTRO_ALTERADO = 0;
        public static final int COD_EMPRESA       = 1;
        public static final int COD_PRODUTO       = 2;
        public static final int COD_GRUPO         = 3;
        public static final int COD_SUBGRUPO      = 4;
        public static final int LOTE              = 5;
        public static final int VENCIMENTO        = 6;
        public static final int QUANTIDADE        = 7;
    }
}

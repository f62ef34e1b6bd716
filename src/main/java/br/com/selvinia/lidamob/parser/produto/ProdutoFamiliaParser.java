/*
 * Produces a ProdutoFamilia from one row of text fields, storing company, product, group, subgroup
 * and family codes, each read as a mandatory long at its Positions index. The instance from
 * getInstance is reused across rows, with releaseInstance dropping it. Any error during reading is
 * rethrown as ParserException naming the entity's entityId and the 1-based column being read.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoFamilia;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ProdutoFamiliaParser extends AbstractParser {

    public static ProdutoFamiliaParser uniqueInstance = null;

    public ProdutoFamiliaParser() {
        super();
    }

    public static ProdutoFamiliaParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ProdutoFamiliaParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    public AbstractEntity parseEntity(String fields[]) throws ParserException {
    	ProdutoFamilia r = new ProdutoFamilia();
        // Holds the current index plus one for the error message; a row of five fields fails at
        // fields[5] with count 6.
        int count = 1;
        try {
            // Validation only; the parsed number is not kept.
            isMandatoryInt(fields[Positions.REGISTRO_ALTERADO]);
            count = 2;
            r.setCodigoEmpresa(isMandatoryLong(fields[Positions.COD_EMPRESA]));
            count = 3;
            r.setCodigoProduto(isMandatoryLong(fields[Positions.CODPRODUTO]));
            count = 4;
            r.setCodigoGrupo(isMandatoryLong(fields[Positions.CODGRUPO]));
            count = 5;
            r.setCodigoSubGrupo(isMandatoryLong(fields[Positions.CODSUBGRUPO]));
            count = 6;
            // The family code is the last column read.
            r.setCodigoFamilia(isMandatoryLong(fields[Positions.CODIGOFAMILIA]));
        } catch(ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        } catch(Exception e) {
            // Wraps any other exception, such as an index past the row's end, in a ParserException
            // of the same form.
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        }
        return r;
    }

    /**
     * Campos da tabela ProdutoFamilia
     */
    private interface Positions {
        public static final int REGISTRO_ALTERADO = 0;
        public static final int COD_EMPRESA       = 1;
        public static final int CODPRODUTO        = 2;
        public static final int CODGRUPO          = 3;
        public static final int CODSUBGRUPO       = 4;
        public static final int CODIGOFAMILIA     = 5;
    }
}

/*
 * Builds a ProdutoInformacoesTecnicas from one row of text fields: company and product codes, a
 * line sequence number, a style value, the item text, and group and subgroup codes, each at its
 * Positions index. parseEntity is called on the shared instance from getInstance once per row.
 * Failures from the helpers or from a short row are rethrown as ParserException naming the
 * entity's entityId and the 1-based column reached.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoInformacoesTecnicas;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ProdutoInformacoesTecnicasParser extends AbstractParser {

    /**
     * Set on first getInstance call and reset to null by releaseInstance.
     */
    public static ProdutoInformacoesTecnicasParser uniqueInstance = null;

    public ProdutoInformacoesTecnicasParser() {
        super();
    }

    public static ProdutoInformacoesTecnicasParser getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new ProdutoInformacoesTecnicasParser();
        }
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    public AbstractEntity parseEntity(String fields[]) throws ParserException {
        ProdutoInformacoesTecnicas r = new ProdutoInformacoesTecnicas();
        // Index plus one of the column in progress; a row ending after the style column fails at
        // fields[5] with count 6.
        int count = 1;
        try {
            // Read only to validate it; the value is discarded.
            isMandatoryInt(fields[Positions.REGISTRO_ALTERADO]);
            count = 2;
            r.setCodigoEmpresa(isMandatoryLong(fields[Positions.COD_EMPRESA]));
            count = 3;
            r.setCodigoProduto(isMandatoryLong(fields[Positions.CODPRODUTO]));
            count = 4;
            // The line sequence is mandatory; the style column after it may be empty and goes
            // through isNullInt.
            r.setSequencialLinha(isMandatoryInt(fields[Positions.SEQ]));
            count = 5;
            r.setEstiloTexto(isNullInt(fields[Positions.FLAGS]));
            count = 6;
            // The text is stored as received, with no helper check, so an empty or blank value
            // passes through unchanged.
            r.setTextoItem(fields[Positions.TEXTO]);
            count = 7;
            r.setCodigoGrupo(isMandatoryLong(fields[Positions.CODGRUPO]));
            count = 8;
            r.setCodigoSubGrupo(isMandatoryLong(fields[Positions.CODSUBGRUPO]));
        } catch(ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        } catch(Exception e) {
            // Any other exception, such as an index beyond the row, becomes a ParserException in
            // the same format.
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        }
        return r;
    }

    /**
     * Campos da tabela ProdutoInformacoesTecnicas
     */
    private interface Positions {
        public static final int REGISTRO_ALTERADO =  0;
        public static final int COD_EMPRESA       =  1;
        public static final int CODPRODUTO        =  2;
        public static final int SEQ               =  3;
        public static final int FLAGS             =  4;
        public static final int TEXTO             =  5;
        public static final int CODGRUPO          =  6;
        public static final int CODSUBGRUPO       =  7;
    }
}

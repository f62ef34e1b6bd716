/*
 * Reads one row of text fields into a ProdutoGrupo holding a company code, a group code and a
 * name, each column found at its Positions index. parseEntity is called once per row on the
 * instance from getInstance. A helper failure or a short row comes back as ParserException with
 * the entity's entityId and the 1-based column number.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoGrupo;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ProdutoGrupoParser extends AbstractParser {

    /**
     * Lazily created by getInstance; releaseInstance clears it so the next call starts a new
     * instance.
     */
    public static ProdutoGrupoParser uniqueInstance = null;

    public ProdutoGrupoParser() {
        super();
    }

    public static ProdutoGrupoParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ProdutoGrupoParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    public AbstractEntity parseEntity(String fields[]) throws ParserException {
        ProdutoGrupo r = new ProdutoGrupo();
        // Always the index being read plus one, so a row missing the name fails at fields[3] with
        // "Campo: 4".
        int count = 1;
        try {
            // Checked but not stored; only a thrown exception matters here.
            isMandatoryInt(fields[Positions.REGISTRO_ALTERADO]);
            count = 2;
            r.setCodigoEmpresa(isMandatoryLong(fields[Positions.COD_EMPRESA]));
            count = 3;
            r.setCodigo(isMandatoryLong(fields[Positions.CODIGO]));
            count = 4;
            r.setNome(isMandatoryString(fields[Positions.NOME]));
        } catch(ParserException e) {
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        } catch(Exception e) {
            // Runtime errors outside the helpers are rewrapped in the same message format.
            throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
        }
        return r;
    }

    /**
     * Campos da tabela ProdutoGrupo
     */
    private interface Positions {
        public static final int REGISTRO_ALTERADO = 0;
        public static final int COD_EMPRESA       = 1;
        public static final int CODIGO            = 2;
        public static final int NOME              = 3;
    }
}

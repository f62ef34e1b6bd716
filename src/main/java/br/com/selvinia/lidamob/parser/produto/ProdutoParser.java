/*
 * Builds a Produto from one row of text fields. Twenty-one columns are always read at their
 * Positions indexes; a referencia column and up to nine more optional columns follow only when the
 * row is long enough. The optional columns are read in order using count as the running index.
 * Callers take the shared instance from getInstance and call parseEntity once per row. Any failure
 * is rethrown as ParserException with the entity's entityId and the 1-based column number.
 * getCores is a separate helper that joins a color list spread over the trailing fields.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.Produto;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ProdutoParser extends AbstractParser {

    /**
     * Created lazily by getInstance and reset by releaseInstance.
     */
    public static ProdutoParser uniqueInstance = null;

    public ProdutoParser() {
        super();
    }

    public static ProdutoParser getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new ProdutoParser();
        return uniqueInstance;
    }

    public void releaseInstance() {
        uniqueInstance = null;
    }

    public AbstractEntity parseEntity(String fields[]) throws ParserException {
		Produto r = new Produto();
		// Throughout the method count equals the index being read plus one. After a column is
		// read, it therefore equals the index of the next column, which the optional reads below
		// rely on.
		int count = 1;
		try {
			// Validated only; the value is discarded.
			isMandatoryInt(fields[Positions.REGISTRO_ALTERADO]);
			count = 2;
			r.setCodigoEmpresa(isMandatoryLong(fields[Positions.COD_EMPRESA]));
			count = 3;
			r.setCodigo(isMandatoryLong(fields[Positions.CODIGO]));
			count = 4;
			r.setCodigoGrupo(isMandatoryLong(fields[Positions.CODIGO_GRUPO]));
			count = 5;
			r.setCodigoSubGrupo(isMandatoryLong(fields[Positions.CODIGO_SUBGRUPO]));
			count = 6;
			r.setDescricao(isMandatoryString(fields[Positions.DESCRICAO]));
			count = 7;
			// charAt(0) keeps the first character only; an empty field throws
			// StringIndexOutOfBoundsException, reported as column 7 by the generic catch.
			r.setSituacao(fields[Positions.STATUS].charAt(0));
			count = 8;
			r.setUnidadeMedida(isMandatoryString(fields[Positions.UNIDADE_MEDIDA]));
			count = 9;
			r.setUnidadesPorCaixa(isMandatoryDouble(fields[Positions.UNIDADES_CAIXA]));
			count = 10;
			r.setDescontoMaximo(isMandatoryDouble(fields[Positions.DESC_MAXIMO]));
			count = 11;
			r.setLoteVenda(isMandatoryDouble(fields[Positions.LOTE_VENDA]));
			count = 12;
			r.setAceitaTroca(fields[Positions.ACEITA_TROCA].charAt(0));
			count = 13;
			// The bar code is stored as received, without a helper check.
			r.setCodigoBarras(fields[Positions.CODIGO_BARRAS]);
			count = 14;
			r.setPesoBruto(isMandatoryDouble(fields[Positions.PESO_BRUTO]));
			count = 15;
			r.setPesoLiquido(isMandatoryDouble(fields[Positions.PESO_LIQUIDO]));
			count = 16;
			// Margin and IPI may be empty (isNullDouble), while the surrounding numeric columns
			// are mandatory.
			r.setMargemContribuicao(isNullDouble(fields[Positions.MARGEM]));
			count = 17;
			r.setIpi(isNullDouble(fields[Positions.IPI]));
			count = 18;
			r.setQtdeMinimaVenda(isMandatoryDouble(fields[Positions.QTD_MINIMA_VENDA]));
			count = 19;
			r.setVendidoPorPeso(fields[Positions.VENDIDO_PESO].charAt(0));
			count = 20;
			r.setAplicaFatorAjuste(fields[Positions.APLICA_FATOR].charAt(0));
			count = 21;
			r.setDiasAVencer(isNullInt(fields[Positions.DIAS_AVENCER]));
			// A row of exactly 21 fields leaves count at 21, so every optional read below is
			// skipped; with 22 or more, referencia at index 21 is read and count becomes 22.
			if (fields.length > 21) {
				count = 22;
				r.setReferencia(fields[Positions.REFERENCIA]);
			}
			// Campos opcionais: lidos em sequencia enquanto houver colunas
			if (count >= 0 && count < fields.length)
				r.setClassificacao(fields[count++]);
			// Each step reads fields[count] and then increments count. For a 25-field row:
			// classificacao at 22, custo at 23, the price-by-weight flag at 24, and the remaining
			// reads stop because count reaches 25.
			if (count >= 0 && count < fields.length)
				r.setCustoProduto(isNullDouble(fields[count++]));
			if (count >= 0 && count < fields.length)
				r.setFormulacaoPrecoPorPeso(fields[count++].charAt(0));
			if (count >= 0 && count < fields.length)
				r.setCodigoFamiliaValor(isNullLong(fields[count++]));
			if (count >= 0 && count < fields.length)
				r.setCodigoFamiliaPeso(isNullLong(fields[count++]));
			if (count >= 0 && count < fields.length)
				r.setVolume(fields[count++]);
			if (count >= 0 && count < fields.length)
				r.setSubstituicaoTributaria(fields[count++]);
			if (count >= 0 && count < fields.length)
				r.setCodigoCores(fields[count++]);
			if (count >= 0 && count < fields.length)
				r.setCodigoTamanhos(fields[count++]);
		} catch (ParserException e) {
			throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
		} catch (Exception e) {
			// Any non-parser exception, including the charAt and index errors above, is reported
			// in the same format.
			throw new ParserException("\n" + e.getMessage() + ": Tabela: " + r.entityId + " - Campo: " + count);
		}
		return r;
	}

    /**
     * Junta as cores a partir de startIndex: descarta o trecho antes do primeiro '#'
     * e concatena os campos seguintes separados por '^'.
     */
    protected String getCores(int startIndex, String fields[]) {
        // With fields {"a","x#r#g","b","c"} and startIndex 1, the pieces after "x" join as "rg",
        // then "^b^c" is appended, giving "rg^b^c"; with no '#' in the start field the result
        // starts empty, giving "^b^c".
        String cores = "";
        // The limit of -1 keeps empty trailing pieces, so a start field ending in '#' still yields
        // an empty last piece.
        String splitedCores[] = fields[startIndex].split("\\#", -1);
        if (splitedCores != null && splitedCores.length > 0) {
            for (int i = 1; i < splitedCores.length; i++)
                cores = (cores + splitedCores[i]);
        } else {
            cores = fields[startIndex];
        }
        // Every field after startIndex is appended with a '^' before it, up to the end of the row.
        for (int i = startIndex + 1; i < fields.length; i++)
            cores = (cores + "^" + fields[i]);
        return cores;
    }

    /**
     * Campos da tabela Produto
     */
    private interface Positions {
        public static final int REGISTRO_ALTERADO = 0;
        public static final int COD_EMPRESA = 1;
        public static final int CODIGO = 2;
        public static final int CODIGO_GRUPO = 3;
        public static final int CODIGO_SUBGRUPO = 4;
        public static final int DESCRICAO = 5;
        public static final int STATUS = 6;
        public static final int UNIDADE_MEDIDA = 7;
        public static final int UNIDADES_CAIXA = 8;
        public static final int DESC_MAXIMO = 9;
        public static final int LOTE_VENDA = 10;
        public static final int ACEITA_TROCA = 11;
        public static final int CODIGO_BARRAS = 12;
        public static final int PESO_BRUTO = 13;
        public static final int PESO_LIQUIDO = 14;
        public static final int MARGEM = 15;
        public static final int IPI = 16;
        public static final int QTD_MINIMA_VENDA = 17;
        public static final int VENDIDO_PESO = 18;
        public static final int APLICA_FATOR = 19;
        public static final int DIAS_AVENCER = 20;
        public static final int REFERENCIA = 21;
    }
}

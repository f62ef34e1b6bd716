package br.com.selvinia.lidamob.dao.produto;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoCidadeGrupo;
import br.com.selvinia.lidamob.model.produto.Produto;
import br.com.selvinia.lidamob.model.produto.ProdutoEstoque;
import br.com.selvinia.lidamob.model.produto.ProdutoFamilia;
import br.com.selvinia.lidamob.model.produto.ProdutoPreco;

import java.util.ArrayList;
import java.util.List;

public class ProdutoDao extends AbstractDao
{
    private static final String DEBUG = "ProdutoDao";

    public ProdutoDao(Context context)
    {
        super(context);
    }

    /**
     * The composite primary key is company, code, group and subgroup. The same product code may
     * repeat across groups, so update and the lookup methods must match all four fields. The
     * upgrader flag is not used.
     */
    public void createTable(SQLiteDatabase db, boolean upgrader)
    {
        String createProdutoTable = "CREATE TABLE " + Produto.DB_NAME +
                                    " ("                                                    +
                                    Produto.DB_FIELD_CODIGO_EMPRESA                         + " INTEGER NOT NULL, "   +
                                    Produto.DB_FIELD_CODIGO                                 + " INTEGER NOT NULL, "   +
                                    Produto.DB_FIELD_CODIGO_GRUPO                           + " INTEGER NOT NULL, "   +
                                    Produto.DB_FIELD_CODIGO_SUB_GRUPO                       + " INTEGER NOT NULL, "   +
                                    Produto.DB_FIELD_DESCRICAO                              + " VARCHAR(50), "        +
                                    Produto.DB_FIELD_SITUACAO                               + " VARCHAR(1), "         +
                                    Produto.DB_FIELD_UNIDADE_MEDIDA                         + " VARCHAR(2), "         +
                                    Produto.DB_FIELD_UNIDADE_POR_CAIXA                      + " REAL(11,3), "          +

                                    Produto.DB_FIELD_DESCONTO_MAXIMO                        + " REAL(6,2), "          +
                                    Produto.DB_FIELD_LOTE_VENDA                             + " REAL(11,3), "          +
                                    Produto.DB_FIELD_ACEITA_TROCA                           + " VARCHAR(1), "         +
                                    Produto.DB_FIELD_CODIGO_BARRA                           + " VARCHAR(14), "        +
                                    Produto.DB_FIELD_PESO_BRUTO                             + " REAL(11,3), "          +
                                    Produto.DB_FIELD_PESO_LIQUIDO                           + " REAL(11,3), "          +
                                    Produto.DB_FIELD_MARGEM_CONTRIBUICAO                    + " CURRENCY(11,2), "     +
                                    Produto.DB_FIELD_IPI                                    + " CURRENCY(11,2), "     +
                                    Produto.DB_FIELD_QUANTIDADE_MINIMA_VENDA                + " REAL(11,3), "          +
                                    Produto.DB_FIELD_VENDIDO_POR_PESO                       + " VARCHAR(1), "         +
                                    Produto.DB_FIELD_APLICA_FATOR_AJUSTE                    + " VARCHAR(1), "         +
                                    Produto.DB_FIELD_DIAS_A_VENCER                          + " INTEGER, "            +
                                    Produto.DB_FIELD_REFERENCIA                             + " VARCHAR(2), "         +
                                    Produto.DB_FIELD_CLASSIFICACAO                          + " VARCHAR(20), "        +
                                    Produto.DB_FIELD_CUSTO_PRODUTO                          + " CURRENCY(11,2), "     +
                                    Produto.DB_FIELD_FORMULACAO_PRECO_POR_PESO              + " VARCHAR(1), "         +
                                    Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA                + " VARCHAR(256), "       +
                                    Produto.DB_FIELD_CODIGO_FAMILIA_VALOR                   + " INTEGER, "            +
                                    Produto.DB_FIELD_CODIGO_FAMILIA_PESO                    + " INTEGER, "            +
                                    Produto.DB_FIELD_VOLUME                                 + " VARCHAR(256), "       +
                                    Produto.DB_FIELD_CODIGO_CORES                           + " VARCHAR(256), "       +
                                    Produto.DB_FIELD_CODIGO_TAMANHOS                        + " VARCHAR(256), "       +

                                    "PRIMARY KEY ("                                                         +
                                    Produto.DB_FIELD_CODIGO_EMPRESA                         + ", "            +
                                    Produto.DB_FIELD_CODIGO                                 + ", "            +
                                    Produto.DB_FIELD_CODIGO_GRUPO                           + ", "            +
                                    Produto.DB_FIELD_CODIGO_SUB_GRUPO                       +
                                    "));";

        db.execSQL(createProdutoTable);
    }

    public void createIndex(SQLiteDatabase db)
    {

    }

    public long insert(AbstractEntity obj) throws DaoException
    {
        try
        {
            Produto produto = (Produto) obj;
            // insertOrThrow raises on a duplicate key, and the error is rethrown as DaoException
            // so callers see one exception type.
            return getDatabase().insertOrThrow(Produto.DB_NAME, null, produto.createContentValues());
        }
        catch (SQLException e)
        {
            throw new DaoException(e.getMessage(), e);
        }
    }

    public void update(AbstractEntity obj) throws DaoException
    {
        try
        {
            Produto produto = (Produto) obj;
            // The WHERE uses the full four-field key so that only one row is changed. update does
            // not report whether any row matched.
            String clause = Produto.DB_FIELD_CODIGO_EMPRESA     + "="  + produto.getCodigoEmpresa()                                 +
                            " AND "                                                                                                 +
                            Produto.DB_FIELD_CODIGO             + "="  + produto.getCodigo()                                        +
                            " AND "                                                                                                 +
                            Produto.DB_FIELD_CODIGO_GRUPO       + "="  + produto.getCodigoGrupo()                                   +
                            " AND "                                                                                                 +
                            Produto.DB_FIELD_CODIGO_SUB_GRUPO   + "="  + produto.getCodigoSubGrupo();
            getDatabase().update(Produto.DB_NAME, produto.createContentValues(), clause, null);
        }
        catch (SQLException e)
        {
            throw new DaoException(e.getMessage(), e);
        }
    }

    public void delete(AbstractEntity obj) throws DaoException
    {

    }

    /**
     * keyValue is used as the WHERE clause text as given. Returns null when no row matches, and
     * only the first row is read when the key matches several.
     */
    @Override
    public AbstractEntity findByKey(String keyValue) throws DaoException
    {
        String key = keyValue;
        String tbl = Produto.DB_NAME;
        String[] cols = {"*"};
        int col;

        AbstractEntity obj = null;
        Cursor cursor = absSelect(tbl, cols, key, null);
        if ((cursor != null) && (cursor.getCount() > 0))
        {
            if (cursor.moveToFirst())
            {
                obj = new Produto();
                Produto produto = (Produto) obj;

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_EMPRESA);
                produto.setCodigoEmpresa(cursor.getLong(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO);
                produto.setCodigo(cursor.getLong(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_GRUPO);
                produto.setCodigoGrupo(cursor.getLong(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_SUB_GRUPO);
                produto.setCodigoSubGrupo(cursor.getLong(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_DESCRICAO);
                produto.setDescricao(cursor.getString(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_SITUACAO);
                // charAt(0) throws when these single-character columns are NULL or empty, so every
                // stored product needs them filled in.
                produto.setSituacao(cursor.getString(col).charAt(0));

                col = cursor.getColumnIndex(Produto.DB_FIELD_UNIDADE_MEDIDA);
                produto.setUnidadeMedida(cursor.getString(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_UNIDADE_POR_CAIXA);
                produto.setUnidadesPorCaixa(cursor.getDouble(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_DESCONTO_MAXIMO);
                produto.setDescontoMaximo(cursor.getDouble(col));

		        col = cursor.getColumnIndex(Produto.DB_FIELD_LOTE_VENDA);
                produto.setLoteVenda(cursor.getDouble(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_ACEITA_TROCA);
                produto.setAceitaTroca(cursor.getString(col).charAt(0));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_BARRA);
                produto.setCodigoBarras(cursor.getString(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_PESO_BRUTO);
                produto.setPesoBruto(cursor.getDouble(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_PESO_LIQUIDO);
                produto.setPesoLiquido(cursor.getDouble(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_MARGEM_CONTRIBUICAO);
                produto.setMargemContribuicao(cursor.getDouble(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_IPI);
                produto.setIpi(cursor.getDouble(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_QUANTIDADE_MINIMA_VENDA);
                produto.setQtdeMinimaVenda(cursor.getDouble(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_VENDIDO_POR_PESO);
                produto.setVendidoPorPeso(cursor.getString(col).charAt(0));

                col = cursor.getColumnIndex(Produto.DB_FIELD_APLICA_FATOR_AJUSTE);
                produto.setAplicaFatorAjuste(cursor.getString(col).charAt(0));

                col = cursor.getColumnIndex(Produto.DB_FIELD_DIAS_A_VENCER);
                produto.setDiasAVencer(cursor.getInt(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_REFERENCIA);
                produto.setReferencia(cursor.getString(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CLASSIFICACAO);
                produto.setClassificacao(cursor.getString(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CUSTO_PRODUTO);
                produto.setCustoProduto(cursor.getDouble(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_FORMULACAO_PRECO_POR_PESO);
                produto.setFormulacaoPrecoPorPeso(cursor.getString(col).charAt(0));

                col = cursor.getColumnIndex(Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA);
                produto.setSubstituicaoTributaria(cursor.getString(col));

                // A NULL family code is read by getLong as 0, which listProdutosComFamilia treats
                // as no family.
                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_FAMILIA_VALOR);
                produto.setCodigoFamiliaValor(cursor.getLong(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_FAMILIA_PESO);
                produto.setCodigoFamiliaPeso(cursor.getLong(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_VOLUME);
                produto.setVolume(cursor.getString(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_CORES);
                produto.setCodigoCores(cursor.getString(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_TAMANHOS);
                produto.setCodigoTamanhos(cursor.getString(col));
            }
        }
        cursorClose(cursor);
        return obj;
    }

    /**
     * Clearing products also clears the product-family table.
     */
    @Override
    public void deleteTable() throws DaoException
    {
        deleteTable(Produto.DB_NAME);
        deleteTable(ProdutoFamilia.DB_NAME);
    }

    /**
     * Lists products that have a value family, a weight family or a non-empty volume. Only the
     * key, family and volume fields are filled in. Always returns a list, empty when nothing
     * matches.
     */
    public List<Produto> listProdutosComFamilia()
    {
        List<Produto> list = new ArrayList<Produto>();
        int col;

        String filter = Produto.DB_NAME + "." + Produto.DB_FIELD_CODIGO_FAMILIA_VALOR + " > 0 OR ";
        filter = filter + Produto.DB_NAME + "." + Produto.DB_FIELD_CODIGO_FAMILIA_PESO + " > 0 OR ";
        // A NULL volume does not pass "<> ''", so only a non-empty text volume selects a product
        // by this test.
        filter = filter + Produto.DB_NAME + "." + Produto.DB_FIELD_VOLUME + " <> '" + "" + "'";

        String columns[] = {
                Produto.DB_FIELD_CODIGO_EMPRESA,
                Produto.DB_FIELD_CODIGO,
                Produto.DB_FIELD_CODIGO_GRUPO,
                Produto.DB_FIELD_CODIGO_SUB_GRUPO,
                Produto.DB_FIELD_CODIGO_FAMILIA_VALOR,
                Produto.DB_FIELD_CODIGO_FAMILIA_PESO,
                Produto.DB_FIELD_VOLUME,
        };
        Cursor cursor = absSelect(Produto.DB_NAME, columns, filter, Produto.DB_FIELD_DESCRICAO);
        // getCount is called before the null test, so a null cursor throws here.
        int rowCount = cursor.getCount();
        if ((cursor != null) && (rowCount > 0))
        {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false)
            {
                Produto produto = new Produto();

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_EMPRESA);
                produto.setCodigoEmpresa(cursor.getLong(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO);
                produto.setCodigo(cursor.getLong(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_GRUPO);
                produto.setCodigoGrupo(cursor.getLong(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_SUB_GRUPO);
                produto.setCodigoSubGrupo(cursor.getLong(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_FAMILIA_VALOR);
                produto.setCodigoFamiliaValor(cursor.getLong(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_FAMILIA_PESO);
                produto.setCodigoFamiliaPeso(cursor.getLong(col));

                col = cursor.getColumnIndex(Produto.DB_FIELD_VOLUME);
                produto.setVolume(cursor.getString(col));

                list.add(produto);
                cursor.moveToNext();
            }
        }
        cursorClose(cursor);
        return list;
    }

    /**
     * Same query as listProdutosLimiteOffset, but without the price-table LIKE, the city-group join
     * or OFFSET, and order option 5 searches the description only, not code and reference. Rows for
     * the wrong table are dropped only by retornaPreco. Returns null when there are no rows.
     */
    public List<ProdutosBusiness.ProdutosDados> listProdutosOriginal(final long codigoEmpresa,
                                                          final long codigoGrupo,
                                                          final long codigoSubGrupo,
                                                          final long codigoTabela,
                                                          final int ordemListView,
                                                          final boolean isDesc,
                                                          final String filtro,
                                                          final boolean filtroInicio,
                                                          final String filtroEncoding,
                                                          final long limiteQuantidade) throws DaoException
    {
        String tblPedido = Produto.DB_NAME + ".";
        String tblPreco = ProdutoPreco.DB_NAME + ".";
        String tblEstoque = ProdutoEstoque.DB_NAME + ".";

        String clause = tblPedido + Produto.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa;
        clause = clause + " AND " + tblPedido + Produto.DB_FIELD_SITUACAO + " = " + formatString(String.valueOf('A'));

        clause = clause + (codigoGrupo > 0 ? " AND " + tblPedido + Produto.DB_FIELD_CODIGO_GRUPO + " = " + codigoGrupo : "");

        clause = clause + (codigoSubGrupo > 0 ? " AND " + tblPedido + Produto.DB_FIELD_CODIGO_SUB_GRUPO + " = " + codigoSubGrupo : "");

        String orderBy = null;
        String sortBy = null;
        switch (ordemListView){
            case 0:
                orderBy = tblPedido + Produto.DB_FIELD_CODIGO +
                        (isDesc ? ORDER_BY_DESCENDING : "");
                sortBy = tblPedido + Produto.DB_FIELD_CODIGO;
                break;
            case 1:
                orderBy = tblPedido + Produto.DB_FIELD_DESCRICAO +
                        (isDesc ? ORDER_BY_DESCENDING : "");
                sortBy = tblPedido + Produto.DB_FIELD_DESCRICAO;
                break;
            case 2:
                orderBy = tblPreco + ProdutoPreco.DB_FIELD_TABELA_E_PRECO +
                        (isDesc ? ORDER_BY_DESCENDING + ", " : ", ") +
                        tblPedido + Produto.DB_FIELD_DESCRICAO;
                sortBy = tblPedido + Produto.DB_FIELD_DESCRICAO;
                break;
            case 3:
                orderBy = "estoque" +
                        (isDesc ? ORDER_BY_DESCENDING + ", " : ", ") +
                        tblPedido + Produto.DB_FIELD_DESCRICAO;
                sortBy = tblPedido + Produto.DB_FIELD_DESCRICAO;
                break;
            case 4:
                orderBy = tblPedido + Produto.DB_FIELD_REFERENCIA +
                        (isDesc ? ORDER_BY_DESCENDING : "");

                sortBy = tblPedido + Produto.DB_FIELD_REFERENCIA;
                break;
            case 5:
                orderBy = tblPedido + Produto.DB_FIELD_DESCRICAO +
                        (isDesc ? ORDER_BY_DESCENDING : "");
                sortBy = tblPedido + Produto.DB_FIELD_DESCRICAO;
                break;
            default:
                break;
        }

        if (filtro != null && !TextUtils.isEmpty(filtro))
        {
            // clause is never empty at this point, because it always starts with the company test.
            // The length check only guards the join with " AND ".
            clause = clause + (clause.length() > 0 ? " AND " : "");

            // Aspas simples duplicadas para não quebrar o literal SQL
            String _filter = filtro.replace("'", "''").replace(" ", "%");

            // Filtra pela coluna da ordenação escolhida
            clause = clause + "upper(" + sortBy + ") like " + (filtroInicio ? "'" : "'%") + _filter + "%'";
        }

        String sql = "SELECT " + tblPedido + Produto.DB_FIELD_CODIGO + ", " +
        								tblPedido + Produto.DB_FIELD_REFERENCIA + ", " +
                                        tblPedido + Produto.DB_FIELD_CODIGO_GRUPO + ", " +
                                        tblPedido + Produto.DB_FIELD_CODIGO_SUB_GRUPO + ", " +
                                        tblPedido + Produto.DB_FIELD_DESCRICAO + ", " +
                                        tblPedido + Produto.DB_FIELD_CLASSIFICACAO + ", " +
                                        tblPreco  + ProdutoPreco.DB_FIELD_TABELA_E_PRECO + ", " +
                                        tblPedido + Produto.DB_FIELD_LOTE_VENDA + ", " +
                                        tblPedido + Produto.DB_FIELD_PESO_BRUTO + ", " +
                                        tblPedido + Produto.DB_FIELD_PESO_LIQUIDO + ", " +
                                        tblPedido + Produto.DB_FIELD_UNIDADE_MEDIDA + ", " +
                                        tblPedido + Produto.DB_FIELD_VENDIDO_POR_PESO + ", " +
                                        tblPedido + Produto.DB_FIELD_APLICA_FATOR_AJUSTE + ", " +
                                        tblPedido + Produto.DB_FIELD_IPI + ", " +
                                        tblPedido + Produto.DB_FIELD_CUSTO_PRODUTO + ", " +
                                        tblPedido + Produto.DB_FIELD_FORMULACAO_PRECO_POR_PESO + ", " +
                                        tblPedido + Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA + ", " +
                                        tblPedido + Produto.DB_FIELD_VOLUME + ", " +
                                        tblPedido + Produto.DB_FIELD_UNIDADE_POR_CAIXA  + ", " +
                                        tblPedido + Produto.DB_FIELD_DESCONTO_MAXIMO + ", " +
                                        tblPedido + Produto.DB_FIELD_CODIGO_CORES + ", " +
                                        tblPedido + Produto.DB_FIELD_CODIGO_TAMANHOS + ", " +

                                        "(SELECT "  + tblEstoque + ProdutoEstoque.DB_FIELD_ESTOQUE +
                                        " FROM "    + ProdutoEstoque.DB_NAME +

                                        " WHERE "   + tblEstoque + ProdutoEstoque.DB_FIELD_CODIGO_EMPRESA           + " = " + tblPedido + Produto.DB_FIELD_CODIGO_EMPRESA +
                                        " AND "     + tblEstoque + ProdutoEstoque.DB_FIELD_CODIGO_GRUPO             + " = " + tblPedido + Produto.DB_FIELD_CODIGO_GRUPO +
                                        " AND "     + tblEstoque + ProdutoEstoque.DB_FIELD_CODIGO_SUB_GRUPO         + " = " + tblPedido + Produto.DB_FIELD_CODIGO_SUB_GRUPO +
                                        " AND "     + tblEstoque + ProdutoEstoque.DB_FIELD_CODIGO_PRODUTO           + " = " + tblPedido + Produto.DB_FIELD_CODIGO +

                                        ") AS estoque" +

                                        " FROM "    + Produto.DB_NAME +

                                        " LEFT JOIN "   + ProdutoPreco.DB_NAME + " ON "  +
                                        tblPedido + Produto.DB_FIELD_CODIGO_EMPRESA     + " = " + tblPreco + ProdutoPreco.DB_FIELD_CODIGO_EMPRESA           + " AND " +
                                        tblPedido + Produto.DB_FIELD_CODIGO_GRUPO       + " = " + tblPreco + ProdutoPreco.DB_FIELD_CODIGO_GRUPO             + " AND " +
                                        tblPedido + Produto.DB_FIELD_CODIGO_SUB_GRUPO   + " = " + tblPreco + ProdutoPreco.DB_FIELD_CODIGO_SUB_GRUPO         + " AND " +
                                        tblPedido + Produto.DB_FIELD_CODIGO             + " = " + tblPreco + ProdutoPreco.DB_FIELD_CODIGO_PRODUTO           +

                                        " WHERE "       + clause +
                                        " ORDER BY "    + orderBy;

        // adiciona o limite na clausula
        if (limiteQuantidade > 0)
            sql += " LIMIT " + limiteQuantidade;

        Log.i(DEBUG, sql);
        Cursor cursor = absSelect(sql);

        List<ProdutosBusiness.ProdutosDados> list = null;
        // getCount runs before the null test, so a null cursor throws at this call.
        int rowCount = cursor.getCount();
        if ((cursor != null) && (rowCount > 0))
        {
            int colCodigoProduto = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO);
            int colCodigoReferencia = cursor.getColumnIndex(Produto.DB_FIELD_REFERENCIA);
            int colCodigoGrupo = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_GRUPO);
            int colCodigoSubGrupo = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_SUB_GRUPO);
            int colDescricao = cursor.getColumnIndex(Produto.DB_FIELD_DESCRICAO);
            int colClassificacao = cursor.getColumnIndex(Produto.DB_FIELD_CLASSIFICACAO);
            int colPreco = cursor.getColumnIndex(ProdutoPreco.DB_FIELD_TABELA_E_PRECO);
            int colEstoque = cursor.getColumnIndex(ProdutoEstoque.DB_FIELD_ESTOQUE);
            int colLoteVenda = cursor.getColumnIndex(Produto.DB_FIELD_LOTE_VENDA);
            int colPesoBruto = cursor.getColumnIndex(Produto.DB_FIELD_PESO_BRUTO);
            int colPesoLiquido = cursor.getColumnIndex(Produto.DB_FIELD_PESO_LIQUIDO);
            int colUnidadeMedida = cursor.getColumnIndex(Produto.DB_FIELD_UNIDADE_MEDIDA);
            int colVendidoPorPeso = cursor.getColumnIndex(Produto.DB_FIELD_VENDIDO_POR_PESO);
            int colAplicaFatorAjuste = cursor.getColumnIndex(Produto.DB_FIELD_APLICA_FATOR_AJUSTE);
            int colFormulapreco = cursor.getColumnIndex(Produto.DB_FIELD_FORMULACAO_PRECO_POR_PESO);

            list = new ArrayList<>();

            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String tabelaPreco = cursor.getString(colPreco);
                // The price table is checked only in Java here, so every active product row is
                // read from the database before filtering.
                if (PedidoUtil.retornaPreco(tabelaPreco, codigoTabela)) {
                    ProdutosBusiness.ProdutosDados produtoDados = new ProdutosBusiness.ProdutosDados();
                    produtoDados.codigo = cursor.getLong(colCodigoProduto);
                    produtoDados.referencia = cursor.getString(colCodigoReferencia);
                    produtoDados.codigoGrupo = cursor.getLong(colCodigoGrupo);
                    produtoDados.codigoSubGrupo = cursor.getLong(colCodigoSubGrupo);
                    produtoDados.descricao = cursor.getString(colDescricao);
                    produtoDados.classificacao = cursor.getString(colClassificacao);
                    produtoDados.unidadeMedida = cursor.getString(colUnidadeMedida);
                    produtoDados.estoque = cursor.getDouble(colEstoque);
                    produtoDados.todosPrecosTabela = cursor.getString(colPreco);
                    produtoDados.loteVenda = cursor.getDouble(colLoteVenda);
                    produtoDados.pesoBruto = cursor.getDouble(colPesoBruto);
                    produtoDados.pesoLiquido = cursor.getDouble(colPesoLiquido);
                    produtoDados.vendidoPorPeso = cursor.getString(colVendidoPorPeso).charAt(0);
                    produtoDados.aplicaFatorAjuste = cursor.getString(colAplicaFatorAjuste).charAt(0);
                    produtoDados.ipi = cursor.getDouble(cursor.getColumnIndex(Produto.DB_FIELD_IPI));
                    produtoDados.custo = cursor.getDouble(cursor.getColumnIndex(Produto.DB_FIELD_CUSTO_PRODUTO));
                    produtoDados.formulacaoPrecoPorPeso = cursor.getString(colFormulapreco).charAt(0);
                    produtoDados.subTrib = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA));
                    produtoDados.volume = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_VOLUME));
                    produtoDados.unidadePorCaixa = cursor.getDouble(cursor.getColumnIndex(Produto.DB_FIELD_UNIDADE_POR_CAIXA));
                    produtoDados.descontoMaximo = cursor.getDouble(cursor.getColumnIndex(Produto.DB_FIELD_DESCONTO_MAXIMO));
                    produtoDados.todasCores = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_CORES));
                    produtoDados.todosTamanhos = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_TAMANHOS));
                    produtoDados.vendido = false;

                    list.add(produtoDados);
                }
                cursor.moveToNext();
            }
        }
        cursorClose(cursor);
        return list;
    }

    public List<ProdutosBusiness.ProdutosDados> listProdutos(final long codigoEmpresa,
                                                                 final long codigoGrupo,
                                                                 final long codigoSubGrupo,
                                                                 final long codigoTabela,
                                                                 final int ordemListView,
                                                                 final boolean isDesc,
                                                                 final String filtro,
                                                                 final boolean filtroInicio,
                                                                 final String filtroEncoding,
                                                                 final long limiteQuantidade) throws DaoException
    {

        long offset = 0;
        long limiteQuantidadeRealizada = 0;
        List<ProdutosBusiness.ProdutosDados> listFinal = new ArrayList<>();

        // Enquanto a quantidade realizada for menor que a determinada, busca a próxima página
        while (limiteQuantidadeRealizada < limiteQuantidade) {
            // Realiza a query
            List<ProdutosBusiness.ProdutosDados> list = listProdutosLimiteOffset(codigoEmpresa,
                    codigoGrupo,
                    codigoSubGrupo,
                    codigoTabela,
                    ordemListView,
                    isDesc,
                    filtro,
                    filtroInicio,
                    filtroEncoding,
                    limiteQuantidade,
                    offset);

            // Não há mais registros a buscar
            if (list == null)
                break;

            // Adiciona a lista resultado da query na lista final
            listFinal.addAll(list);

            // Obtem o numero de registros realizados
            limiteQuantidadeRealizada = listFinal.size();

            // The offset always advances by a full page, even when retornaPreco dropped rows from
            // it. Example: limit 50 and 30 rows kept from rows 0-49 gives offset 50 next, and the
            // list can end with more than 50 entries.
            offset += limiteQuantidade;
        }
        return listFinal;
    }

    public List<ProdutosBusiness.ProdutosDados> newListProdutos(final long codigoEmpresa,
                                                     final long codigoGrupo,
                                                     final long codigoSubGrupo,
                                                     final long codigoTabela,
                                                     final int ordemListView,
                                                     final boolean isDesc,
                                                     final String filtro,
                                                     final boolean filtroInicio,
                                                     final String filtroEncoding,
                                                     final long limiteQuantidade,
                                                     final int opcaoListarProdutos) throws DaoException{
        // Lista de dados completa
        List<ProdutosBusiness.ProdutosDados> listFinal = new ArrayList<>();

        // A positive limit reads only the first page at offset 0 and does not loop. A limit of
        // zero or less falls back to listProdutosOriginal, which adds no LIMIT and so reads every
        // matching row.
        if (limiteQuantidade > 0) {
            // Realiza o select na tabela a partir do primeiro registro
            List<ProdutosBusiness.ProdutosDados> list = listProdutosLimiteOffset(codigoEmpresa,
                    codigoGrupo,
                    codigoSubGrupo,
                    codigoTabela,
                    ordemListView,
                    isDesc,
                    filtro,
                    filtroInicio,
                    filtroEncoding,
                    limiteQuantidade,
                    0);

            // adiciona a lista resultada na lista final
            if (list != null)
                listFinal.addAll(list);
        }
        else {
            List<ProdutosBusiness.ProdutosDados> list = listProdutosOriginal(codigoEmpresa,
                    codigoGrupo,
                    codigoSubGrupo,
                    codigoTabela,
                    ordemListView,
                    isDesc,
                    filtro,
                    filtroInicio,
                    filtroEncoding,
                    limiteQuantidade);
            // Both list builders return null instead of an empty list when the query has no rows,
            // so the null check is needed before addAll.
            if (list != null)
                listFinal.addAll(list);
        }

        return listFinal;
    }

    /**
     * Counts rows by reading every column of every row. The ordering adds work without changing
     * the count.
     */
    public int getNumRecords() throws DaoException
    {
        String order = Produto.DB_FIELD_DESCRICAO;
        String tb = Produto.DB_NAME;
        String[] col = {"*"};

        int count = 0;
        Cursor cursor = absSelect(tb, col, null, order);
        if (cursor != null)
            count = cursor.getCount();
        cursorClose(cursor);
        return count;
    }

    /**
     * Returns an empty string, not null, when the product is not found.
     */
    public String getProdutoDescricao(long codigoEmpresa, long codigoProduto, long codigoGrupo, long codigoSubGrupo) throws DaoException
    {
        String clause   = Produto.DB_FIELD_CODIGO_EMPRESA       + "=" + codigoEmpresa   +
                " AND "                                                                 +
                Produto.DB_FIELD_CODIGO                         + "=" + codigoProduto   +
                " AND "                                                                 +
                Produto.DB_FIELD_CODIGO_GRUPO                   + "=" + codigoGrupo     +
                " AND "                                                                 +
                Produto.DB_FIELD_CODIGO_SUB_GRUPO               + "=" + codigoSubGrupo;

        String[] cols = {Produto.DB_FIELD_DESCRICAO};
        String order = Produto.DB_FIELD_DESCRICAO;

        String descricao = "";
        Cursor cursor = absSelect(Produto.DB_NAME, cols, clause, order);
        if ((cursor != null) && (cursor.getCount() > 0))
        {
            cursor.moveToFirst();
            descricao = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_DESCRICAO));
        }
        cursorClose(cursor);
        return descricao;
    }

    /**
     * Returns 0 when the product is not found, and also when the days column is NULL.
     */
    public int getProdutoDiasValidade(long codigoEmpresa, long codigoProduto, long codigoGrupo, long codigoSubGrupo) throws DaoException
    {
        String clause   = Produto.DB_FIELD_CODIGO_EMPRESA        + "="    + codigoEmpresa    +
                " AND "                                                                 +
                Produto.DB_FIELD_CODIGO                          + "="    + codigoProduto    +
                " AND "                                                                 +
                Produto.DB_FIELD_CODIGO_GRUPO                    + "="    + codigoGrupo      +
                " AND "                                                                 +
                Produto.DB_FIELD_CODIGO_SUB_GRUPO                + "="    + codigoSubGrupo;

        String[] cols = {Produto.DB_FIELD_DIAS_A_VENCER};

        int diasValidade = 0;
        Cursor cursor = absSelect(Produto.DB_NAME, cols, clause, null);
        if ((cursor != null) && (cursor.getCount() > 0))
        {
            cursor.moveToFirst();
            diasValidade = cursor.getInt(cursor.getColumnIndex(Produto.DB_FIELD_DIAS_A_VENCER));
        }
        cursorClose(cursor);

        return diasValidade;
    }

    /**
     * Returns 0 when the product is not found.
     */
    public double getProdutoDescontoMaximo(long codigoEmpresa, long codigoProduto, long codigoGrupo, long codigoSubGrupo)
    {
        String clause   = Produto.DB_FIELD_CODIGO_EMPRESA + " = ? AND " + Produto.DB_FIELD_CODIGO + " = ? AND " +
                Produto.DB_FIELD_CODIGO_GRUPO + " = ? AND " + Produto.DB_FIELD_CODIGO_SUB_GRUPO + " = ?";
        String[] args = {String.valueOf(codigoEmpresa), String.valueOf(codigoProduto), String.valueOf(codigoGrupo), String.valueOf(codigoSubGrupo)};

        double descontoMaximo = 0;
        Cursor cursor = getDatabase().query(Produto.DB_NAME, new String[]{Produto.DB_FIELD_DESCONTO_MAXIMO}, clause, args, null, null, null);
        if (cursor.moveToFirst())
        {
            descontoMaximo = cursor.getDouble(0);
        }
        cursorClose(cursor);

        return descontoMaximo;
    }

    /**
     * Builds one page of active products (situacao 'A') of the given company, optionally narrowed
     * by group, subgroup, price table, text filter and client city, ordered by ordemListView.
     * Returns null, not an empty list, when the query returns no rows.
     */
    public List<ProdutosBusiness.ProdutosDados> listProdutosLimiteOffset(final long codigoEmpresa,
                                                              final long codigoGrupo,
                                                              final long codigoSubGrupo,
                                                              final long codigoTabela,
                                                              final int ordemListView,
                                                              final boolean isDesc,
                                                              final String filtro,
                                                              final boolean filtroInicio,
                                                              final String filtroEncoding,
                                                              final long limiteQuantidade,
                                                              final long offset) throws DaoException
    {
        String tblPedido = Produto.DB_NAME + ".";
        String tblPreco = ProdutoPreco.DB_NAME + ".";
        String tblEstoque = ProdutoEstoque.DB_NAME + ".";
        String tblGrupoCidade = PedidoCidadeGrupo.DB_NAME + ".";

        String clause = tblPedido + Produto.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa;
        // formatString is expected to quote 'A' as an SQL literal. Only active products are
        // listed.
        clause = clause + " AND " + tblPedido + Produto.DB_FIELD_SITUACAO + " = " + formatString(String.valueOf('A'));

        clause += codigoGrupo > 0 ? " AND " + tblPedido + Produto.DB_FIELD_CODIGO_GRUPO + " = " + codigoGrupo : "";

        clause += codigoSubGrupo > 0 ? " AND " + tblPedido + Produto.DB_FIELD_CODIGO_SUB_GRUPO + " = " + codigoSubGrupo : "";

        // The price column holds a string of all price tables for the product; this LIKE keeps
        // rows whose text contains "|" + code + "#". Example: codigoTabela 3 matches "%|3#%". The
        // double quotes are taken by SQLite as a string literal here because no column has that
        // name.
        clause += codigoTabela > 0 ? (" AND " + tblPreco + ProdutoPreco.DB_FIELD_TABELA_E_PRECO + " LIKE \"%|" + codigoTabela + "#%\"") : "";

        String orderBy = null;
        String sortBy = null;
        // An ordemListView outside 0-5 leaves orderBy null, which yields "ORDER BY null" in the
        // SQL. It also leaves sortBy null, which then ends up in the filter as upper(null).
        switch (ordemListView){
            case 0:
                orderBy = tblPedido + Produto.DB_FIELD_CODIGO +
                        (isDesc ? ORDER_BY_DESCENDING : "");
                sortBy = tblPedido + Produto.DB_FIELD_CODIGO;
                break;
            case 1:
                orderBy = tblPedido + Produto.DB_FIELD_DESCRICAO +
                        (isDesc ? ORDER_BY_DESCENDING : "");
                sortBy = tblPedido + Produto.DB_FIELD_DESCRICAO;
                break;
            case 2:
                orderBy = tblPreco + ProdutoPreco.DB_FIELD_TABELA_E_PRECO +
                        (isDesc ? ORDER_BY_DESCENDING + ", " : ", ") +
                        tblPedido + Produto.DB_FIELD_DESCRICAO;
                sortBy = tblPedido + Produto.DB_FIELD_DESCRICAO;
                break;
            case 3:
                // "estoque" is the alias of the stock subquery in the select list. Ties are broken
                // by description.
                orderBy = "estoque" +
                        (isDesc ? ORDER_BY_DESCENDING + ", " : ", ") +
                        tblPedido + Produto.DB_FIELD_DESCRICAO;
                sortBy = tblPedido + Produto.DB_FIELD_DESCRICAO;
                break;
            case 4:
                orderBy = tblPedido + Produto.DB_FIELD_REFERENCIA +
                        (isDesc ? ORDER_BY_DESCENDING : "");

                sortBy = tblPedido + Produto.DB_FIELD_REFERENCIA;
                break;
            case 5:
                orderBy = tblPedido + Produto.DB_FIELD_DESCRICAO +
                        (isDesc ? ORDER_BY_DESCENDING : "");

                sortBy = tblPedido + Produto.DB_FIELD_DESCRICAO;
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(filtro))
        {
            // Aspas simples duplicadas para não quebrar o literal SQL
            String _filter = filtro.replace("'", "''").replace(" ", "%");

            String comando = "";
            // Order option 5 sorts by description but matches the filter against description, code
            // and reference at once. The OR terms are wrapped in parentheses below so they do not
            // escape the AND chain.
            if (ordemListView == 5) {
                // Busca por descrição, código ou referência
                comando += "" + tblPedido + Produto.DB_FIELD_DESCRICAO + " like " + (filtroInicio ? "'" : "'%") + _filter + "%'" + " OR ";
                comando += "" + tblPedido + Produto.DB_FIELD_CODIGO + " like " + (filtroInicio ? "'" : "'%") + _filter + "%'" + " OR ";
                comando += "" + tblPedido + Produto.DB_FIELD_REFERENCIA + " like " + (filtroInicio ? "'" : "'%") + _filter + "%'";
            }else {
                // The other options match only the column used for sorting, upper-cased. The
                // filter text itself is not upper-cased, so the caller must pass it in upper case
                // for the match to hit.
                comando += "" + "upper(" + sortBy + ") like " + (filtroInicio ? "'" : "'%") + _filter + "%'";
            }
            clause = clause + (clause.length() > 0 ? " AND " : " ") + "(" + comando + ")";
        }

        // Restringe os grupos à cidade do cliente do pedido, quando configurado
        PedidoParametrosBusiness mParams = PedidoParametrosBusiness.getInstance(context);
        String strWhereGrupoCidade = "";
        String strjoinGrupoCidade = "";
        // The city-group join is added only when num_cidade_grupo is positive and a client is
        // loaded. The WHERE test on the joined city drops products whose group has no row for that
        // city, so the LEFT JOIN acts as an inner join.
        if (mParams.num_cidade_grupo > 0) {
            PedidoMainBusiness pedidoMain = PedidoMainBusiness.getInstance(context);
            if (pedidoMain != null && pedidoMain.mCliente != null) {
                strjoinGrupoCidade = " LEFT JOIN " + PedidoCidadeGrupo.DB_NAME + " ON " + tblPedido + Produto.DB_FIELD_CODIGO_EMPRESA + " = " + tblGrupoCidade + PedidoCidadeGrupo.DB_FIELD_CODIGO_FILIAL
                                    + " AND " + tblPedido + Produto.DB_FIELD_CODIGO_GRUPO + " = " + tblGrupoCidade + PedidoCidadeGrupo.DB_FIELD_CODIGO_GRUPO;
                strWhereGrupoCidade = " AND " + tblGrupoCidade + PedidoCidadeGrupo.DB_FIELD_CODIGO_CIDADE + " = " + pedidoMain.mCliente.getCodigoCidade();
            }
        }

        String sql =    "SELECT " +  tblPedido + Produto.DB_FIELD_CODIGO + ", " +
                        tblPedido + Produto.DB_FIELD_REFERENCIA + ", " +
                        tblPedido + Produto.DB_FIELD_CODIGO_GRUPO + ", " +
                        tblPedido + Produto.DB_FIELD_CODIGO_SUB_GRUPO + ", " +
                        tblPedido + Produto.DB_FIELD_DESCRICAO + ", " +
                        tblPedido + Produto.DB_FIELD_CLASSIFICACAO + ", " +
                        tblPreco  + ProdutoPreco.DB_FIELD_TABELA_E_PRECO + ", " +
                        tblPedido + Produto.DB_FIELD_LOTE_VENDA + ", " +
                        tblPedido + Produto.DB_FIELD_PESO_BRUTO + ", " +
                        tblPedido + Produto.DB_FIELD_PESO_LIQUIDO + ", " +
                        tblPedido + Produto.DB_FIELD_UNIDADE_MEDIDA + ", " +
                        tblPedido + Produto.DB_FIELD_VENDIDO_POR_PESO + ", " +
                        tblPedido + Produto.DB_FIELD_APLICA_FATOR_AJUSTE + ", " +
                        tblPedido + Produto.DB_FIELD_IPI + ", " +
                        tblPedido + Produto.DB_FIELD_CUSTO_PRODUTO + ", " +
                        tblPedido + Produto.DB_FIELD_FORMULACAO_PRECO_POR_PESO + ", " +
                        tblPedido + Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA + ", " +
                        tblPedido + Produto.DB_FIELD_VOLUME + ", " +
                        tblPedido + Produto.DB_FIELD_UNIDADE_POR_CAIXA  + ", " +
                        tblPedido + Produto.DB_FIELD_DESCONTO_MAXIMO + ", " +
                        tblPedido + Produto.DB_FIELD_CODIGO_CORES + ", " +
                        tblPedido + Produto.DB_FIELD_CODIGO_TAMANHOS + ", " +



                        "(SELECT "  + tblEstoque + ProdutoEstoque.DB_FIELD_ESTOQUE +
                        " FROM "    + ProdutoEstoque.DB_NAME +

                        " WHERE "   + tblEstoque + ProdutoEstoque.DB_FIELD_CODIGO_EMPRESA           + " = " + tblPedido + Produto.DB_FIELD_CODIGO_EMPRESA +
                        " AND "     + tblEstoque + ProdutoEstoque.DB_FIELD_CODIGO_GRUPO             + " = " + tblPedido + Produto.DB_FIELD_CODIGO_GRUPO +
                        " AND "     + tblEstoque + ProdutoEstoque.DB_FIELD_CODIGO_SUB_GRUPO         + " = " + tblPedido + Produto.DB_FIELD_CODIGO_SUB_GRUPO +
                        " AND "     + tblEstoque + ProdutoEstoque.DB_FIELD_CODIGO_PRODUTO           + " = " + tblPedido + Produto.DB_FIELD_CODIGO +

                        ") AS estoque" +

                        " FROM "    + Produto.DB_NAME +

                        " LEFT JOIN "   + ProdutoPreco.DB_NAME + " ON "  +
                        tblPedido + Produto.DB_FIELD_CODIGO_EMPRESA     + " = " + tblPreco + ProdutoPreco.DB_FIELD_CODIGO_EMPRESA           + " AND " +
                        tblPedido + Produto.DB_FIELD_CODIGO_GRUPO       + " = " + tblPreco + ProdutoPreco.DB_FIELD_CODIGO_GRUPO             + " AND " +
                        tblPedido + Produto.DB_FIELD_CODIGO_SUB_GRUPO   + " = " + tblPreco + ProdutoPreco.DB_FIELD_CODIGO_SUB_GRUPO         + " AND " +
                        tblPedido + Produto.DB_FIELD_CODIGO             + " = " + tblPreco + ProdutoPreco.DB_FIELD_CODIGO_PRODUTO           +

                        strjoinGrupoCidade +
                        " WHERE "       + clause +
                        strWhereGrupoCidade +
                        " ORDER BY "    + orderBy;

        // adiciona o limite na clausula
        if (limiteQuantidade > 0)
            sql += " LIMIT " + limiteQuantidade;
        // OFFSET is only appended after a LIMIT when both are positive. If limiteQuantidade is 0
        // and offset is positive, SQLite rejects OFFSET without LIMIT.
        if (offset > 0)
            sql += " OFFSET " + offset;

        Log.i(DEBUG, sql);
        Cursor cursor = absSelect(sql);

        List<ProdutosBusiness.ProdutosDados> list = null;
        // getCount is called before the null check, so a null cursor throws here. The null test in
        // the condition never protects this call.
        int rowCount = cursor.getCount();
        if ((cursor != null) && (rowCount > 0))
        {
            int colCodigoProduto = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO);
            int colCodigoReferencia = cursor.getColumnIndex(Produto.DB_FIELD_REFERENCIA);
            int colCodigoGrupo = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_GRUPO);
            int colCodigoSubGrupo = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_SUB_GRUPO);
            int colDescricao = cursor.getColumnIndex(Produto.DB_FIELD_DESCRICAO);
            int colClassificacao = cursor.getColumnIndex(Produto.DB_FIELD_CLASSIFICACAO);
            // getColumnIndex uses the bare column name, so every selected column must have a name
            // unique in the result. estoque is found through the "AS estoque" alias, which must
            // equal ProdutoEstoque.DB_FIELD_ESTOQUE for colEstoque to be valid.
            int colPreco = cursor.getColumnIndex(ProdutoPreco.DB_FIELD_TABELA_E_PRECO);
            int colEstoque = cursor.getColumnIndex(ProdutoEstoque.DB_FIELD_ESTOQUE);
            int colLoteVenda = cursor.getColumnIndex(Produto.DB_FIELD_LOTE_VENDA);
            int colPesoBruto = cursor.getColumnIndex(Produto.DB_FIELD_PESO_BRUTO);
            int colPesoLiquido = cursor.getColumnIndex(Produto.DB_FIELD_PESO_LIQUIDO);
            int colUnidadeMedida = cursor.getColumnIndex(Produto.DB_FIELD_UNIDADE_MEDIDA);
            int colVendidoPorPeso = cursor.getColumnIndex(Produto.DB_FIELD_VENDIDO_POR_PESO);
            int colAplicaFatorAjuste = cursor.getColumnIndex(Produto.DB_FIELD_APLICA_FATOR_AJUSTE);
            int colFormulapreco = cursor.getColumnIndex(Produto.DB_FIELD_FORMULACAO_PRECO_POR_PESO);

            list = new ArrayList<>();

            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String tabelaPreco = cursor.getString(colPreco);
                // Each row is also checked in Java against codigoTabela. Rows that fail are
                // skipped, so a page can return fewer entries than LIMIT, or an empty non-null
                // list.
                if (PedidoUtil.retornaPreco(tabelaPreco, codigoTabela)) {
                    ProdutosBusiness.ProdutosDados produtoDados = new ProdutosBusiness.ProdutosDados();
                    produtoDados.codigo = cursor.getLong(colCodigoProduto);
                    produtoDados.referencia = cursor.getString(colCodigoReferencia);
                    produtoDados.codigoGrupo = cursor.getLong(colCodigoGrupo);
                    produtoDados.codigoSubGrupo = cursor.getLong(colCodigoSubGrupo);
                    produtoDados.descricao = cursor.getString(colDescricao);
                    produtoDados.classificacao = cursor.getString(colClassificacao);
                    produtoDados.unidadeMedida = cursor.getString(colUnidadeMedida);
                    // The stock subquery gives NULL when there is no stock row, and getDouble
                    // reads that as 0.
                    produtoDados.estoque = cursor.getDouble(colEstoque);
                    produtoDados.todosPrecosTabela = cursor.getString(colPreco);
                    produtoDados.loteVenda = cursor.getDouble(colLoteVenda);
                    produtoDados.pesoBruto = cursor.getDouble(colPesoBruto);
                    produtoDados.pesoLiquido = cursor.getDouble(colPesoLiquido);
                    // charAt(0) requires these flag columns to be non-null and non-empty. A null
                    // or empty value throws instead of giving a default.
                    produtoDados.vendidoPorPeso = cursor.getString(colVendidoPorPeso).charAt(0);
                    produtoDados.aplicaFatorAjuste = cursor.getString(colAplicaFatorAjuste).charAt(0);
                    produtoDados.ipi = cursor.getDouble(cursor.getColumnIndex(Produto.DB_FIELD_IPI));
                    produtoDados.custo = cursor.getDouble(cursor.getColumnIndex(Produto.DB_FIELD_CUSTO_PRODUTO));
                    produtoDados.formulacaoPrecoPorPeso = cursor.getString(colFormulapreco).charAt(0);
                    produtoDados.subTrib = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA));
                    produtoDados.volume = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_VOLUME));
                    produtoDados.unidadePorCaixa = cursor.getDouble(cursor.getColumnIndex(Produto.DB_FIELD_UNIDADE_POR_CAIXA));
                    produtoDados.descontoMaximo = cursor.getDouble(cursor.getColumnIndex(Produto.DB_FIELD_DESCONTO_MAXIMO));
                    produtoDados.todasCores = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_CORES));
                    produtoDados.todosTamanhos = cursor.getString(cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_TAMANHOS));
                    produtoDados.vendido = false;

                    list.add(produtoDados);
                }
                cursor.moveToNext();
            }
        }
        cursorClose(cursor);
        return list;
    }

	/**
	 * The leading space lets this be appended straight after a column name.
	 */
	private static final String ORDER_BY_DESCENDING   = " DESC";
}

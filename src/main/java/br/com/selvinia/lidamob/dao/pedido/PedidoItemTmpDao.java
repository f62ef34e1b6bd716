/*
 * Keeps the working copy of an order's line items in a local SQLite table whose key is order
 * number, product, group and subgroup. The table's DDL is built as a string and run either on a
 * database handle passed in or on the one from getDatabase(), in the second case after an optional
 * deleteTable call. Insert, update and delete turn an item into ContentValues or a four-column key
 * condition and rethrow SQLException as DaoException. The two listing methods join the items with
 * Produto and ProdutoPreco for one company and order, keep only rows with a positive table price,
 * and recompute unit prices through PedidoUtil; the second also applies the client's taxes.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoItemTmp;
import br.com.selvinia.lidamob.model.produto.Produto;
import br.com.selvinia.lidamob.model.produto.ProdutoPreco;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the PedidoItemTmp table. Every write goes through the database handle returned by the
 * parent's getDatabase(), and every read goes through absSelect and cursorClose.
 */
public class PedidoItemTmpDao extends AbstractDao {

    public PedidoItemTmpDao(Context context) {
        super(context);
    }

    /**
     * Runs the CREATE statement on the handle it is given rather than on getDatabase(). This suits
     * a caller that already holds an open database, such as the parent's table setup. The
     * deleteAll flag has no effect on what this overload does.
     */
    @Override
    public void createTable(SQLiteDatabase database, boolean deleteAll) {
        database.execSQL(this.getCreateTable());
    }

    /**
     * Builds the table on the DAO's own database. When deleteAll is true, the parent's
     * deleteTable(String) runs first. The statement has no IF NOT EXISTS, so calling this with
     * false while the table still exists makes SQLite raise an error from execSQL.
     */
    public void createTable(boolean deleteAll) throws DaoException {
        try {
            // The delete must come before the CREATE. If the order were reversed, the CREATE would
            // hit the existing table.
            if (deleteAll) {
                this.deleteTable();
            }
        } catch (DaoException da) {
            throw new DaoException(da.getMessage(), da);
        }

        // Runs after the optional delete. A DaoException from deleteTable is rethrown before this
        // line, so a failed delete never reaches the CREATE.
        this.getDatabase().execSQL(this.getCreateTable());
    }

    /**
     * Returns a single CREATE TABLE statement of the form "CREATE TABLE <name> (<columns>, PRIMARY
     * KEY (<four columns>));". The column list here must stay in step with the names used by
     * createContentValues and by the SELECTs in the listing methods.
     */
    private String getCreateTable() {
        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE ").append(PedidoItemTmp.DB_NAME);
        sb.append(" (");
        // Order number and product code are declared NOT NULL. Group and subgroup are nullable
        // INTEGER columns, yet they still belong to the primary key below.
        sb.append(PedidoItemTmp.DB_FIELD_NUMERO_PEDIDO).append(" INTEGER NOT NULL, ");
        sb.append(PedidoItemTmp.DB_FIELD_CODIGO_PRODUTO).append(" INTEGER NOT NULL, ");
        // SQLite accepts CURRENCY(11,2) as a type name and ignores the precision. Because the name
        // contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, the column gets
        // NUMERIC affinity. A value such as 12.50 is kept as a real, while 12.0 may be stored as
        // the integer 12. Either way, getDouble reads both back as doubles.
        sb.append(PedidoItemTmp.DB_FIELD_QUANTIDADE_PEDIDA).append(" CURRENCY(11,2), ");
        sb.append(PedidoItemTmp.DB_FIELD_QUANTIDADE_TROCA).append(" CURRENCY(11,2), ");
        sb.append(PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_PEDIDA).append(" CURRENCY(11,2), ");
        sb.append(PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_TROCA).append(" CURRENCY(11,2), ");
        sb.append(PedidoItemTmp.DB_FIELD_DESCONTO_ACRESCIMO).append(" CURRENCY(11,2), ");
        sb.append(PedidoItemTmp.DB_FIELD_MARGEM_CONTRIBUICAO).append(" CURRENCY(11,2), ");
        sb.append(PedidoItemTmp.DB_FIELD_PESO_LIQUIDO).append(" CURRENCY(11,2), ");
        sb.append(PedidoItemTmp.DB_FIELD_CODIGO_TABELA_PRECO).append(" INTEGER, ");
        sb.append(PedidoItemTmp.DB_FIELD_CODIGO_GRUPO).append(" INTEGER, ");
        sb.append(PedidoItemTmp.DB_FIELD_CODIGO_SUB_GRUPO).append(" INTEGER, ");
        sb.append(PedidoItemTmp.DB_FIELD_PESO_BRUTO).append(" CURRENCY(11,2), ");
        sb.append(PedidoItemTmp.DB_FIELD_CODIGO_EMPRESA).append(" INTEGER, ");
        // VARCHAR has TEXT affinity in SQLite, and the length in brackets is not enforced. A
        // description longer than 50 characters is stored in full.
        sb.append(PedidoItemTmp.DB_FIELD_DESCRICAO).append(" VARCHAR(50), ");
        sb.append(PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_BRUTO).append(" CURRENCY(11,2), ");
        sb.append(PedidoItemTmp.DB_FIELD_UNIDADE_MEDIDA).append(" VARCHAR(2), ");
        sb.append(PedidoItemTmp.DB_FIELD_DESCONTO_AVISTA).append(" CURRENCY(11,2), ");
        sb.append(PedidoItemTmp.DB_FIELD_PRECO_TABELA).append(" CURRENCY(11,2), ");
        // This flag and the next ones are one-character text values. The listing methods read them
        // back with charAt(0).
        sb.append(PedidoItemTmp.DB_FIELD_VENDA_POR_PESO).append(" VARCHAR(1), ");
        sb.append(PedidoItemTmp.dB_FIELD_APLICA_FATOR_AJUSTE).append(" VARCHAR(1), ");
        sb.append(PedidoItemTmp.dB_FIELD_TODOS_PRECOS_TABELA).append(" VARCHAR(50), ");
        sb.append(PedidoItemTmp.dB_FIELD_IPI).append(" CURRENCY(11,2), ");
        sb.append(PedidoItemTmp.dB_FIELD_SUB_TRIBUTARIA).append(" CURRENCY(11,2), ");
        sb.append(PedidoItemTmp.dB_FIELD_TODOS_SUB_TRIBUTARIA).append(" VARCHAR(50), ");
        sb.append(PedidoItemTmp.dB_FIELD_TODOS_VOLUME).append(" VARCHAR(50), ");
        sb.append(PedidoItemTmp.dB_FIELD_TODAS_CORES).append(" VARCHAR(256), ");
        sb.append(PedidoItemTmp.dB_FIELD_APL_VOLUME_).append(" VARCHAR(1), ");
        sb.append(PedidoItemTmp.dB_FIELD_CORES_VENDIDAS).append(" VARCHAR(256), ");
        sb.append(PedidoItemTmp.dB_FIELD_TODOS_TAMANHOS).append(" VARCHAR(256), ");
        sb.append(PedidoItemTmp.dB_FIELD_COD_VOLUME).append(" INTEGER, ");
        // The composite key lets one product appear in the same order once per group and subgroup
        // pair. A second insert with all four values equal fails inside insertOrThrow.
        sb.append("PRIMARY KEY (").append(PedidoItemTmp.DB_FIELD_NUMERO_PEDIDO).append(", ");
        sb.append(PedidoItemTmp.DB_FIELD_CODIGO_PRODUTO).append(", ");
        sb.append(PedidoItemTmp.DB_FIELD_CODIGO_GRUPO).append(", ");
        sb.append(PedidoItemTmp.DB_FIELD_CODIGO_SUB_GRUPO).append("));");

        return sb.toString();
    }

    /**
     * No extra indexes are created. Lookups on the four key columns rely on the automatic index
     * that SQLite builds for the composite primary key.
     */
    @Override
    public void createIndex(SQLiteDatabase database) {
    }

    /**
     * Returns the SQLite row id of the new row. A duplicate key or any other constraint failure
     * raises SQLException in insertOrThrow, and that is rethrown as DaoException with the same
     * message.
     */
    @Override
    public long insert(AbstractEntity abstractEntity) throws DaoException {
        try {
            // The cast is outside the SQLException handler. An entity of another type surfaces as
            // ClassCastException, not as DaoException.
            PedidoItemTmp pedidoItemTmp = (PedidoItemTmp) abstractEntity;

            ContentValues cv = pedidoItemTmp.createContentValues();

            SQLiteDatabase db = this.getDatabase();

            // insertOrThrow is used instead of insert, so a failed insert becomes an exception
            // rather than a returned -1.
            return db.insertOrThrow(PedidoItemTmp.DB_NAME, null, cv);
        } catch (SQLException sa) {
            throw new DaoException(sa.getMessage(), sa);
        }
    }

    /**
     * Rewrites every column that createContentValues supplies, on the row that matches the item's
     * four key fields. If no row matches, nothing changes and no exception is raised, because the
     * affected-row count from db.update is discarded.
     */
    @Override
    public void update(AbstractEntity abstractEntity) throws DaoException {
        try {
            PedidoItemTmp pedidoItemTmp = (PedidoItemTmp) abstractEntity;

            ContentValues cv = pedidoItemTmp.createContentValues();

            SQLiteDatabase db = this.getDatabase();

            // The key values are written into the condition as numeric literals. For example,
            // order 15, product 320, group 2 and subgroup 7 give "<order> = 15 AND <product> = 320
            // AND <group> = 2 AND <subgroup> = 7", so the condition names exactly one primary-key
            // row.
            String where = PedidoItemTmp.DB_FIELD_NUMERO_PEDIDO + " = " + pedidoItemTmp.numeroPedido + " AND " +
                    PedidoItemTmp.DB_FIELD_CODIGO_PRODUTO + " = " + pedidoItemTmp.codigoProduto + " AND " +
                    PedidoItemTmp.DB_FIELD_CODIGO_GRUPO + " = " + pedidoItemTmp.codigoGrupo + " AND " +
                    PedidoItemTmp.DB_FIELD_CODIGO_SUB_GRUPO + " = " + pedidoItemTmp.codigoSubGrupo;

            // No selection arguments are passed because the values are already part of the where
            // string.
            db.update(PedidoItemTmp.DB_NAME, cv, where, null);
        } catch (SQLException sa) {
            throw new DaoException(sa.getMessage(), sa);
        }
    }

    /**
     * Hands the table name to the parent's generic deleteTable(String). createTable(boolean)
     * relies on this before it recreates the table.
     */
    @Override
    public void deleteTable() throws DaoException {
        this.deleteTable(PedidoItemTmp.DB_NAME);
    }

    /**
     * Removes the single row whose four key fields match the item. The condition is built the same
     * way as in update, so changes to the key must be made in both places.
     */
    @Override
    public void delete(AbstractEntity abstractEntity) throws DaoException {
        try {
            SQLiteDatabase db = this.getDatabase();

            PedidoItemTmp pedidoItemTmp = (PedidoItemTmp) abstractEntity;
            String where = PedidoItemTmp.DB_FIELD_NUMERO_PEDIDO + " = " + pedidoItemTmp.numeroPedido + " AND " +
                    PedidoItemTmp.DB_FIELD_CODIGO_PRODUTO + " = " + pedidoItemTmp.codigoProduto + " AND " +
                    PedidoItemTmp.DB_FIELD_CODIGO_GRUPO + " = " + pedidoItemTmp.codigoGrupo + " AND " +
                    PedidoItemTmp.DB_FIELD_CODIGO_SUB_GRUPO + " = " + pedidoItemTmp.codigoSubGrupo;

            // Deleting a key that does not exist affects zero rows and raises nothing.
            db.delete(PedidoItemTmp.DB_NAME, where, null);
        } catch (SQLException sa) {
            throw new DaoException(sa.getMessage(), sa);
        }
    }

    /**
     * The argument is used as the WHERE clause of a DELETE on this table, not as a full SQL
     * statement. Android's SQLiteDatabase.delete removes every row when the clause is null, so
     * passing null empties the table.
     */
    public void delete(String sql) throws DaoException {
        try {
            SQLiteDatabase db = this.getDatabase();
            // No selection arguments are given, so any values must already be written into the
            // clause text.
            db.delete(PedidoItemTmp.DB_NAME, sql, null);
        } catch (SQLException sa) {
            throw new DaoException(sa.getMessage(), sa);
        }
    }

    @Override
    public AbstractEntity findByKey(String s) throws DaoException {
        return null;
    }

    /**
     * Lists one order's items for a company with freshly computed prices. It returns null when the
     * query yields no rows, and an empty list when rows exist but none has a positive price in
     * table codigoTabela. The values read from the stored unit-price columns are replaced by
     * prices recomputed from the product's price string.
     */
    public List<PedidoItemTmp> listPedidoItemTmp(long numeroPedido, long codigoEmpresa, long codigoTabela,
                                                 double tabelaPreco, double descontoPromocional, double aumentoPromocional) throws DaoException {

        // Table-name prefixes with a trailing dot, used to qualify each column. Several names,
        // such as the company, group and subgroup codes, appear in more than one of the joined
        // tables.
        String tabelaProd = Produto.DB_NAME + ".", tabelaPed = PedidoItemTmp.DB_NAME + ".", tabelaPreco_ = ProdutoPreco.DB_NAME + ".";

        // The first inner join matches each item to its Produto row on company, group, subgroup
        // and product code. The second matches ProdutoPreco on the same four keys taken from
        // Produto. Items without a matching product or price row are left out. Weight,
        // description, unit, flags, IPI, tax, volume, colours and sizes come from Produto, not
        // from the matching stored columns of the item table.
        String sql = "SELECT " + tabelaPed + PedidoItemTmp.DB_FIELD_NUMERO_PEDIDO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_PRODUTO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_QUANTIDADE_PEDIDA + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_QUANTIDADE_TROCA + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_PEDIDA + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_TROCA + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_DESCONTO_ACRESCIMO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_MARGEM_CONTRIBUICAO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_PESO_LIQUIDO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_TABELA_PRECO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_GRUPO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_SUB_GRUPO + ", "
                + tabelaProd + Produto.DB_FIELD_PESO_BRUTO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_EMPRESA + ", "
                + tabelaProd + Produto.DB_FIELD_DESCRICAO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_BRUTO + ", "
                + tabelaProd + Produto.DB_FIELD_UNIDADE_MEDIDA + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_DESCONTO_AVISTA + ", "
                + tabelaProd + Produto.DB_FIELD_VENDIDO_POR_PESO + ", "
                + tabelaProd + Produto.DB_FIELD_APLICA_FATOR_AJUSTE + ", "
                + tabelaPreco_ + ProdutoPreco.DB_FIELD_TABELA_E_PRECO + ", "
                + tabelaProd + Produto.DB_FIELD_IPI + ", "
                + tabelaProd + Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA + ", "
                + tabelaProd + Produto.DB_FIELD_VOLUME + ", "
                + tabelaProd + Produto.DB_FIELD_CODIGO_CORES + ", "
                + tabelaPed + PedidoItemTmp.dB_FIELD_APL_VOLUME_ + ", "
                + tabelaPed + PedidoItemTmp.dB_FIELD_CORES_VENDIDAS + ", "
                + tabelaProd + Produto.DB_FIELD_CODIGO_TAMANHOS + ", "
                + tabelaPed + PedidoItemTmp.dB_FIELD_COD_VOLUME
                + " FROM " + PedidoItemTmp.DB_NAME
                + " INNER JOIN " + Produto.DB_NAME
                + " ON " + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_EMPRESA + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_EMPRESA
                + " AND " + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_GRUPO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_GRUPO
                + " AND " + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_SUB_GRUPO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_SUB_GRUPO
                + " AND " + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_PRODUTO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO
                + " INNER JOIN " + ProdutoPreco.DB_NAME
                + " ON " + tabelaPreco_ + ProdutoPreco.DB_FIELD_CODIGO_EMPRESA + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_EMPRESA
                + " AND " + tabelaPreco_ + ProdutoPreco.DB_FIELD_CODIGO_GRUPO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_GRUPO
                + " AND " + tabelaPreco_ + ProdutoPreco.DB_FIELD_CODIGO_SUB_GRUPO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_SUB_GRUPO
                + " AND " + tabelaPreco_ + ProdutoPreco.DB_FIELD_CODIGO_PRODUTO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO
                + " WHERE " + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa
                + " AND " + tabelaPed + PedidoItemTmp.DB_FIELD_NUMERO_PEDIDO + " = " + numeroPedido;

        // This stays null unless the cursor has at least one row, and callers have to handle that
        // case.
        List<PedidoItemTmp> pedidos = null;

        // absSelect runs the raw query. The cursor is checked for null and for a zero count before
        // it is read.
        Cursor cursor = this.absSelect(sql);

        if (cursor != null && cursor.getCount() > 0) {
            // The indices are looked up by bare column names. SQLite names each result column
            // after the column itself, without the table prefix, and each name is selected once,
            // so each lookup finds its own column.
            int i_numeroPedido = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_NUMERO_PEDIDO);
            int i_codigoProduto = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_CODIGO_PRODUTO);
            int i_quantidadePedida = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_QUANTIDADE_PEDIDA);
            int i_quantidadeTroca = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_QUANTIDADE_TROCA);
            int i_valorUnitarioPedida = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_PEDIDA);
            int i_valorUnitarioTroca = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_TROCA);
            int i_descontoAcrescimo = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_DESCONTO_ACRESCIMO);
            int i_margemContribuicao = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_MARGEM_CONTRIBUICAO);
            int i_pesoLiquido = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_PESO_LIQUIDO);
            int i_codigoTabelaPreco = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_CODIGO_TABELA_PRECO);
            int i_codigoGrupo = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_CODIGO_GRUPO);
            int i_codigoSubGrupo = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_CODIGO_SUB_GRUPO);
            // This index and the other Produto ones below come from Produto's constants because
            // those are the columns the SELECT reads.
            int i_pesoBruto = cursor.getColumnIndex(Produto.DB_FIELD_PESO_BRUTO);
            int i_codigoEmpresa = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_CODIGO_EMPRESA);
            int i_descricao = cursor.getColumnIndex(Produto.DB_FIELD_DESCRICAO);
            int i_valorUnitarioBruto = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_BRUTO);
            int i_unidadeMedida = cursor.getColumnIndex(Produto.DB_FIELD_UNIDADE_MEDIDA);
            int i_descontoAVista = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_DESCONTO_AVISTA);
            int i_vendaPorPeso = cursor.getColumnIndex(Produto.DB_FIELD_VENDIDO_POR_PESO);
            int i_aplicaFatorAjuste = cursor.getColumnIndex(Produto.DB_FIELD_APLICA_FATOR_AJUSTE);
            // This column holds the product's prices for all tables in one string. PedidoUtil
            // reads it once for the filter and again for the final price.
            int i_todosPrecosTabela = cursor.getColumnIndex(ProdutoPreco.DB_FIELD_TABELA_E_PRECO);
            int i_ipi = cursor.getColumnIndex(Produto.DB_FIELD_IPI);
            int i_todosSubTris = cursor.getColumnIndex(Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA);
            int i_todosVolume = cursor.getColumnIndex(Produto.DB_FIELD_VOLUME);
            int i_todasCores = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_CORES);
            int i_aplVolume_ = cursor.getColumnIndex(PedidoItemTmp.dB_FIELD_APL_VOLUME_);
            int i_coresVendidas = cursor.getColumnIndex(PedidoItemTmp.dB_FIELD_CORES_VENDIDAS);
            int i_todosTamanhos = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_TAMANHOS);
            int i_codigoVolume = cursor.getColumnIndex(PedidoItemTmp.dB_FIELD_COD_VOLUME);

            // The list is created only once rows are known to exist. This separates "no rows"
            // (null) from "nothing priced" (empty list).
            pedidos = new ArrayList<>();

            // moveToFirst is required before the first read. The loop then runs until isAfterLast,
            // advancing once per row whether or not the row was kept.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // The filter uses the codigoTabela argument, not the table code stored on the
                // item.
                double precoTabela = PedidoUtil.retornaPrecoD(cursor.getString(i_todosPrecosTabela), codigoTabela);

                // Rows whose price in the chosen table is zero or negative are skipped. No item is
                // built for them, but the cursor still advances below.
                if (precoTabela > 0f) {
                    PedidoItemTmp pedidoItemTmp = new PedidoItemTmp();
                    pedidoItemTmp.numeroPedido = cursor.getLong(i_numeroPedido);
                    pedidoItemTmp.codigoProduto = cursor.getLong(i_codigoProduto);
                    pedidoItemTmp.quantidadePedida = cursor.getDouble(i_quantidadePedida);
                    pedidoItemTmp.quantidadeTroca = cursor.getDouble(i_quantidadeTroca);
                    pedidoItemTmp.valorUnitarioPedida = cursor.getDouble(i_valorUnitarioPedida);
                    pedidoItemTmp.valorUnitarioTroca = cursor.getDouble(i_valorUnitarioTroca);
                    pedidoItemTmp.descontoAcrescimo = cursor.getDouble(i_descontoAcrescimo);
                    pedidoItemTmp.margemContribuicao = cursor.getDouble(i_margemContribuicao);
                    pedidoItemTmp.pesoLiquido = cursor.getDouble(i_pesoLiquido);
                    pedidoItemTmp.codigoTabelaPreco = cursor.getLong(i_codigoTabelaPreco);
                    pedidoItemTmp.codigoGrupo = cursor.getLong(i_codigoGrupo);
                    pedidoItemTmp.codigoSubGrupo = cursor.getLong(i_codigoSubGrupo);
                    pedidoItemTmp.pesoBruto = cursor.getDouble(i_pesoBruto);
                    pedidoItemTmp.codigoEmpresa = cursor.getLong(i_codigoEmpresa);
                    pedidoItemTmp.descricao = cursor.getString(i_descricao);
                    pedidoItemTmp.valorUnitarioBruto = cursor.getDouble(i_valorUnitarioBruto);
                    pedidoItemTmp.unidadeMedida = cursor.getString(i_unidadeMedida);
                    pedidoItemTmp.descontoAVista = cursor.getDouble(i_descontoAVista);
                    pedidoItemTmp.precoTabela = precoTabela;
                    // The stored flag is kept as its first character. The column must hold a
                    // non-empty string, or charAt throws.
                    pedidoItemTmp.vendaPorPeso = cursor.getString(i_vendaPorPeso).charAt(0);
                    pedidoItemTmp.aplicaFatorAjuste = cursor.getString(i_aplicaFatorAjuste).charAt(0);
                    // The full price string is kept on the item so that consultaNovoPreco can use
                    // it below.
                    pedidoItemTmp.todosPrecosTabela = cursor.getString(i_todosPrecosTabela);
                    pedidoItemTmp.ipi = cursor.getDouble(i_ipi);
                    pedidoItemTmp.todosSubTributaria = cursor.getString(i_todosSubTris);
                    pedidoItemTmp.todosVolume = cursor.getString(i_todosVolume);
                    pedidoItemTmp.todasCores = cursor.getString(i_todasCores);
                    pedidoItemTmp.aplVolume_ = cursor.getString(i_aplVolume_).charAt(0);
                    pedidoItemTmp.coresVendidas = cursor.getString(i_coresVendidas);
                    pedidoItemTmp.todosTamanhos = cursor.getString(i_todosTamanhos);
                    pedidoItemTmp.codigoVolume = cursor.getLong(i_codigoVolume);

                    // The new price uses the item's own codigoTabelaPreco, with false and 0 as
                    // fixed arguments. tabelaPreco is passed negated, so an input of 5.0 reaches
                    // PedidoUtil as -5.0, and the promotional discount and increase are passed
                    // through unchanged.
                    double preco = PedidoUtil.consultaNovoPreco(pedidoItemTmp.todosPrecosTabela,
                            pedidoItemTmp.codigoTabelaPreco,
                            false, 0, pedidoItemTmp.vendaPorPeso,
                            pedidoItemTmp.pesoLiquido, pedidoItemTmp.descontoAVista,
                            (tabelaPreco * -1), pedidoItemTmp.aplicaFatorAjuste,
                            descontoPromocional, aumentoPromocional);

                    // Both unit values are overwritten with the recomputed price. The amounts read
                    // from those columns a few lines earlier are discarded.
                    pedidoItemTmp.valorUnitarioPedida = pedidoItemTmp.valorUnitarioBruto = preco;

                    // Only items not sold by weight get the item's discount or surcharge applied
                    // to the order price. Weight-sold items keep the unadjusted price in both
                    // fields.
                    if (!PedidoUtil.vendidoPorPeso(pedidoItemTmp.vendaPorPeso)) {
                        pedidoItemTmp.valorUnitarioPedida = PedidoUtil.calculaDesconto(pedidoItemTmp.valorUnitarioPedida,
                                pedidoItemTmp.descontoAcrescimo);
                    }

                    // Only items that passed the price filter are added, in cursor order.
                    pedidos.add(pedidoItemTmp);
                }

                cursor.moveToNext();
            }
        }

        // The cursor is closed on the normal path, whether or not it had rows, before the list or
        // null is returned.
        this.cursorClose(cursor);

        return pedidos;
    }

    /**
     * Works like the six-argument listing, with the same query, null-versus-empty rule and price
     * filter. The difference is that the order unit price comes from retornaPrecoImpostos, using
     * the client's state, tax table and person type. The untaxed price goes to valorUnitarioBruto.
     */
    public List<PedidoItemTmp> listPedidoItemTmp(long numeroPedido, long codigoEmpresa, long codigoTabela,
                                                 double tabelaPreco, double descontoPromocional, double aumentoPromocional,
                                                 String ufCliente, int codigoTabelaImpostoCliente, int tipoPessoaCliente) throws DaoException {

        // These prefixes have the same role as in the other listing.
        String tabelaProd = Produto.DB_NAME + ".", tabelaPed = PedidoItemTmp.DB_NAME + ".", tabelaPreco_ = ProdutoPreco.DB_NAME + ".";

        // The statement is the same as in the six-argument overload. A column change here has to
        // be made in both methods, and in the index lookups that follow.
        String sql = "SELECT " + tabelaPed + PedidoItemTmp.DB_FIELD_NUMERO_PEDIDO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_PRODUTO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_QUANTIDADE_PEDIDA + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_QUANTIDADE_TROCA + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_PEDIDA + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_TROCA + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_DESCONTO_ACRESCIMO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_MARGEM_CONTRIBUICAO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_PESO_LIQUIDO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_TABELA_PRECO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_GRUPO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_SUB_GRUPO + ", "
                + tabelaProd + Produto.DB_FIELD_PESO_BRUTO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_EMPRESA + ", "
                + tabelaProd + Produto.DB_FIELD_DESCRICAO + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_BRUTO + ", "
                + tabelaProd + Produto.DB_FIELD_UNIDADE_MEDIDA + ", "
                + tabelaPed + PedidoItemTmp.DB_FIELD_DESCONTO_AVISTA + ", "
                + tabelaProd + Produto.DB_FIELD_VENDIDO_POR_PESO + ", "
                + tabelaProd + Produto.DB_FIELD_APLICA_FATOR_AJUSTE + ", "
                + tabelaPreco_ + ProdutoPreco.DB_FIELD_TABELA_E_PRECO + ", "
                + tabelaProd + Produto.DB_FIELD_IPI + ", "
                + tabelaProd + Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA + ", "
                + tabelaProd + Produto.DB_FIELD_VOLUME + ", "
                + tabelaProd + Produto.DB_FIELD_CODIGO_CORES + ", "
                + tabelaPed + PedidoItemTmp.dB_FIELD_APL_VOLUME_ + ", "
                + tabelaPed + PedidoItemTmp.dB_FIELD_CORES_VENDIDAS + ", "
                + tabelaProd + Produto.DB_FIELD_CODIGO_TAMANHOS + ", "
                + tabelaPed + PedidoItemTmp.dB_FIELD_COD_VOLUME
                + " FROM " + PedidoItemTmp.DB_NAME
                + " INNER JOIN " + Produto.DB_NAME
                + " ON " + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_EMPRESA + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_EMPRESA
                + " AND " + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_GRUPO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_GRUPO
                + " AND " + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_SUB_GRUPO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_SUB_GRUPO
                + " AND " + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_PRODUTO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO
                + " INNER JOIN " + ProdutoPreco.DB_NAME
                + " ON " + tabelaPreco_ + ProdutoPreco.DB_FIELD_CODIGO_EMPRESA + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_EMPRESA
                + " AND " + tabelaPreco_ + ProdutoPreco.DB_FIELD_CODIGO_GRUPO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_GRUPO
                + " AND " + tabelaPreco_ + ProdutoPreco.DB_FIELD_CODIGO_SUB_GRUPO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO_SUB_GRUPO
                + " AND " + tabelaPreco_ + ProdutoPreco.DB_FIELD_CODIGO_PRODUTO + " = " + tabelaProd + Produto.DB_FIELD_CODIGO
                + " WHERE " + tabelaPed + PedidoItemTmp.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa
                + " AND " + tabelaPed + PedidoItemTmp.DB_FIELD_NUMERO_PEDIDO + " = " + numeroPedido;

        List<PedidoItemTmp> pedidos = null;

        Cursor cursor = this.absSelect(sql);

        // A null cursor or an empty result skips the whole block and leads to a null return.
        if (cursor != null && cursor.getCount() > 0) {
            int i_numeroPedido = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_NUMERO_PEDIDO);
            int i_codigoProduto = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_CODIGO_PRODUTO);
            int i_quantidadePedida = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_QUANTIDADE_PEDIDA);
            int i_quantidadeTroca = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_QUANTIDADE_TROCA);
            int i_valorUnitarioPedida = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_PEDIDA);
            int i_valorUnitarioTroca = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_TROCA);
            int i_descontoAcrescimo = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_DESCONTO_ACRESCIMO);
            int i_margemContribuicao = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_MARGEM_CONTRIBUICAO);
            int i_pesoLiquido = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_PESO_LIQUIDO);
            int i_codigoTabelaPreco = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_CODIGO_TABELA_PRECO);
            int i_codigoGrupo = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_CODIGO_GRUPO);
            int i_codigoSubGrupo = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_CODIGO_SUB_GRUPO);
            int i_pesoBruto = cursor.getColumnIndex(Produto.DB_FIELD_PESO_BRUTO);
            int i_codigoEmpresa = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_CODIGO_EMPRESA);
            int i_descricao = cursor.getColumnIndex(Produto.DB_FIELD_DESCRICAO);
            int i_valorUnitarioBruto = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_VALOR_UNITARIO_BRUTO);
            int i_unidadeMedida = cursor.getColumnIndex(Produto.DB_FIELD_UNIDADE_MEDIDA);
            int i_descontoAVista = cursor.getColumnIndex(PedidoItemTmp.DB_FIELD_DESCONTO_AVISTA);
            int i_vendaPorPeso = cursor.getColumnIndex(Produto.DB_FIELD_VENDIDO_POR_PESO);
            int i_aplicaFatorAjuste = cursor.getColumnIndex(Produto.DB_FIELD_APLICA_FATOR_AJUSTE);
            int i_todosPrecosTabela = cursor.getColumnIndex(ProdutoPreco.DB_FIELD_TABELA_E_PRECO);
            int i_ipi = cursor.getColumnIndex(Produto.DB_FIELD_IPI);
            int i_todosSubTris = cursor.getColumnIndex(Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA);
            int i_todosVolume = cursor.getColumnIndex(Produto.DB_FIELD_VOLUME);
            int i_todasCores = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_CORES);
            int i_aplVolume_ = cursor.getColumnIndex(PedidoItemTmp.dB_FIELD_APL_VOLUME_);
            int i_coresVendidas = cursor.getColumnIndex(PedidoItemTmp.dB_FIELD_CORES_VENDIDAS);
            int i_todosTamanhos = cursor.getColumnIndex(Produto.DB_FIELD_CODIGO_TAMANHOS);
            int i_codigoVolume = cursor.getColumnIndex(PedidoItemTmp.dB_FIELD_COD_VOLUME);

            pedidos = new ArrayList<>();

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // As before, items are kept only if their price in table codigoTabela is greater
                // than zero.
                double precoTabela = PedidoUtil.retornaPrecoD(cursor.getString(i_todosPrecosTabela), codigoTabela);

                if (precoTabela > 0f) {
                    PedidoItemTmp pedidoItemTmp = new PedidoItemTmp();
                    pedidoItemTmp.numeroPedido = cursor.getLong(i_numeroPedido);
                    pedidoItemTmp.codigoProduto = cursor.getLong(i_codigoProduto);
                    pedidoItemTmp.quantidadePedida = cursor.getDouble(i_quantidadePedida);
                    pedidoItemTmp.quantidadeTroca = cursor.getDouble(i_quantidadeTroca);
                    pedidoItemTmp.valorUnitarioPedida = cursor.getDouble(i_valorUnitarioPedida);
                    pedidoItemTmp.valorUnitarioTroca = cursor.getDouble(i_valorUnitarioTroca);
                    pedidoItemTmp.descontoAcrescimo = cursor.getDouble(i_descontoAcrescimo);
                    pedidoItemTmp.margemContribuicao = cursor.getDouble(i_margemContribuicao);
                    pedidoItemTmp.pesoLiquido = cursor.getDouble(i_pesoLiquido);
                    pedidoItemTmp.codigoTabelaPreco = cursor.getLong(i_codigoTabelaPreco);
                    pedidoItemTmp.codigoGrupo = cursor.getLong(i_codigoGrupo);
                    pedidoItemTmp.codigoSubGrupo = cursor.getLong(i_codigoSubGrupo);
                    pedidoItemTmp.pesoBruto = cursor.getDouble(i_pesoBruto);
                    pedidoItemTmp.codigoEmpresa = cursor.getLong(i_codigoEmpresa);
                    pedidoItemTmp.descricao = cursor.getString(i_descricao);
                    pedidoItemTmp.valorUnitarioBruto = cursor.getDouble(i_valorUnitarioBruto);
                    pedidoItemTmp.unidadeMedida = cursor.getString(i_unidadeMedida);
                    pedidoItemTmp.descontoAVista = cursor.getDouble(i_descontoAVista);
                    pedidoItemTmp.precoTabela = precoTabela;
                    pedidoItemTmp.vendaPorPeso = cursor.getString(i_vendaPorPeso).charAt(0);
                    pedidoItemTmp.aplicaFatorAjuste = cursor.getString(i_aplicaFatorAjuste).charAt(0);
                    pedidoItemTmp.todosPrecosTabela = cursor.getString(i_todosPrecosTabela);
                    pedidoItemTmp.ipi = cursor.getDouble(i_ipi);
                    pedidoItemTmp.todosSubTributaria = cursor.getString(i_todosSubTris);
                    pedidoItemTmp.todosVolume = cursor.getString(i_todosVolume);
                    pedidoItemTmp.todasCores = cursor.getString(i_todasCores);
                    pedidoItemTmp.aplVolume_ = cursor.getString(i_aplVolume_).charAt(0);
                    pedidoItemTmp.coresVendidas = cursor.getString(i_coresVendidas);
                    pedidoItemTmp.todosTamanhos = cursor.getString(i_todosTamanhos);
                    pedidoItemTmp.codigoVolume = cursor.getLong(i_codigoVolume);

                    // The base price is computed the same way as in the other overload, with the
                    // item's stored table code and the negated tabelaPreco.
                    double preco = PedidoUtil.consultaNovoPreco(pedidoItemTmp.todosPrecosTabela, pedidoItemTmp.codigoTabelaPreco,
                            false, 0, pedidoItemTmp.vendaPorPeso, pedidoItemTmp.pesoLiquido, pedidoItemTmp.descontoAVista,
                            (tabelaPreco * -1), pedidoItemTmp.aplicaFatorAjuste, descontoPromocional, aumentoPromocional);

                    // retornaPrecoImpostos starts from the computed price and applies the item's
                    // IPI and its per-product tax string, with the client's state, tax table and
                    // person type, and a fixed last argument of 0.
                    double valorImposto = PedidoUtil.retornaPrecoImpostos(preco, ufCliente, codigoTabelaImpostoCliente,
                            pedidoItemTmp.ipi, tipoPessoaCliente, pedidoItemTmp.todosSubTributaria, 0);

                    // The bruto field keeps the price before retornaPrecoImpostos is applied.
                    pedidoItemTmp.valorUnitarioBruto = preco;
                    // The order unit price starts as the value from retornaPrecoImpostos. This
                    // replaces the value read from the cursor.
                    pedidoItemTmp.valorUnitarioPedida = valorImposto;

                    // For items not sold by weight, the discount or surcharge is applied to the
                    // value after retornaPrecoImpostos, not to the base price. Weight-sold items
                    // keep that value without the discount or surcharge.
                    if (!PedidoUtil.vendidoPorPeso(pedidoItemTmp.vendaPorPeso)) {
                        valorImposto = PedidoUtil.calculaDesconto(valorImposto, pedidoItemTmp.descontoAcrescimo);
                        pedidoItemTmp.valorUnitarioPedida = valorImposto;
                    }

                    pedidos.add(pedidoItemTmp);
                }

                cursor.moveToNext();
            }
        }

        // The cursor is closed on the normal path before returning.
        this.cursorClose(cursor);

        // Callers get null when the query found no rows, and a possibly empty list otherwise.
        return pedidos;
    }
}

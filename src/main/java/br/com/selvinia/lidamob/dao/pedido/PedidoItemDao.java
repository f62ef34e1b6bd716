/*
 * Maps PedidoItem entities to and from one SQLite table whose rows are keyed by the four columns
 * DB_FIELD_NUMERO_PEDIDO, DB_FIELD_CODIGO_PRODUTO, DB_FIELD_CODIGO_GRUPO and
 * DB_FIELD_CODIGO_SUB_GRUPO. createTable defines the schema, and insert and update write the
 * ContentValues that the entity builds for itself. update and delete find a row by rebuilding that
 * same four-column key as a WHERE clause. listPedidoItem reads back, through the inherited
 * absSelect, every row with a given DB_FIELD_NUMERO_PEDIDO value and turns each into a new
 * PedidoItem. Each write goes through getDatabase from AbstractDao, and an SQLException from any
 * write is rethrown as DaoException.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;

import java.util.ArrayList;
import java.util.List;

public class PedidoItemDao extends AbstractDao {

    public PedidoItemDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean recriar) {
        // SQLite ignores the (11,2) and (n) size arguments and does not enforce VARCHAR lengths. A
        // CURRENCY column gets NUMERIC affinity and a VARCHAR column gets TEXT affinity, so longer
        // strings are stored whole. The composite primary key makes insertOrThrow reject a row
        // whose four key values all equal those of an existing row, and insert reports that as
        // DaoException.
        db.execSQL("CREATE TABLE " + PedidoItem.DB_NAME + " ("
                + PedidoItem.DB_FIELD_NUMERO_PEDIDO + " INTEGER NOT NULL, "
                + PedidoItem.DB_FIELD_CODIGO_PRODUTO + " INTEGER NOT NULL, "
                + PedidoItem.DB_FIELD_QUANTIDADE_PEDIDA + " CURRENCY(11,2), "
                + PedidoItem.DB_FIELD_QUANTIDADE_TROCA + " CURRENCY(11,2), "
                + PedidoItem.DB_FIELD_VALOR_UNITARIO_PEDIDA + " CURRENCY(11,2), "
                + PedidoItem.DB_FIELD_VALOR_UNITARIO_TROCA + " CURRENCY(11,2), "
                + PedidoItem.DB_FIELD_DESCONTO_ACRESCIMO + " CURRENCY(11,2), "
                + PedidoItem.DB_FIELD_MARGEM_CONTRIBUICAO + " CURRENCY(11,2), "
                + PedidoItem.DB_FIELD_PESO_LIQUIDO + " CURRENCY(11,2), "
                + PedidoItem.DB_FIELD_CODIGO_TABELA_PRECO + " INTEGER, "
                + PedidoItem.DB_FIELD_CODIGO_GRUPO + " INTEGER, "
                + PedidoItem.DB_FIELD_CODIGO_SUB_GRUPO + " INTEGER, "
                + PedidoItem.DB_FIELD_PESO_BRUTO + " CURRENCY(11,2), "
                + PedidoItem.DB_FIELD_CODIGO_EMPRESA + " INTEGER, "
                + PedidoItem.DB_FIELD_DESCRICAO + " VARCHAR(50), "
                + PedidoItem.DB_FIELD_VALOR_UNITARIO_BRUTO + " CURRENCY(11,2), "
                + PedidoItem.DB_FIELD_UNIDADE_MEDIDA + " VARCHAR(2), "
                + PedidoItem.DB_FIELD_DESCONTO_AVISTA + " CURRENCY(11,2), "
                + PedidoItem.DB_FIELD_PRECO_TABELA + " CURRENCY(11,2), "
                + PedidoItem.DB_FIELD_VENDA_POR_PESO + " VARCHAR(1), "
                + PedidoItem.dB_FIELD_APLICA_FATOR_AJUSTE + " VARCHAR(1), "
                + PedidoItem.dB_FIELD_TODOS_PRECOS_TABELA + " VARCHAR(50), "
                + PedidoItem.dB_FIELD_IPI + " CURRENCY(11,2), "
                + PedidoItem.dB_FIELD_SUB_TRIBUTARIA + " CURRENCY(11,2), "
                + PedidoItem.dB_FIELD_TODOS_SUB_TRIBUTARIA + " VARCHAR(50), "
                + PedidoItem.dB_FIELD_TODOS_VOLUME + " VARCHAR(50), "
                + PedidoItem.dB_FIELD_TODAS_CORES + " VARCHAR(256), "
                + PedidoItem.dB_FIELD_APL_VOLUME_ + " VARCHAR(1), "
                + PedidoItem.dB_FIELD_CORES_VENDIDAS + " VARCHAR(256), "
                + PedidoItem.dB_FIELD_TODOS_TAMANHOS + " VARCHAR(256), "
                + PedidoItem.dB_FIELD_COD_VOLUME + " INTEGER, "
                + "PRIMARY KEY ("
                + PedidoItem.DB_FIELD_NUMERO_PEDIDO + ", "
                + PedidoItem.DB_FIELD_CODIGO_PRODUTO + ", "
                + PedidoItem.DB_FIELD_CODIGO_GRUPO + ", "
                + PedidoItem.DB_FIELD_CODIGO_SUB_GRUPO
                + "));");
    }

    /**
     * No extra index is created; lookups on the key columns use the index SQLite builds for the
     * composite primary key.
     */
    @Override
    public void createIndex(SQLiteDatabase db) {
    }

    @Override
    public long insert(AbstractEntity abstractEntity) throws DaoException {
        try {
            PedidoItem entity = (PedidoItem) abstractEntity;
            // insertOrThrow returns the new row ID and, unlike insert, throws SQLException on
            // failure such as a duplicate key; that exception is wrapped in DaoException with the
            // original as cause. A non-PedidoItem argument fails at the cast with
            // ClassCastException, which is not caught here.
            return getDatabase().insertOrThrow(PedidoItem.DB_NAME, null, entity.createContentValues());
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void update(AbstractEntity abstractEntity) throws DaoException {
        try {
            PedidoItem entity = (PedidoItem) abstractEntity;
            SQLiteDatabase database = getDatabase();
            // The clause repeats all four primary-key columns, so at most one row matches. Values
            // are concatenated as numbers rather than bound as selection arguments, hence the null
            // last argument below. For example, numeroPedido 15, codigoProduto 200, codigoGrupo 3
            // and codigoSubGrupo 1 give "<col> = 15 AND <col> = 200 AND <col> = 3 AND <col> = 1",
            // each col being the matching constant.
            final String where = PedidoItem.DB_FIELD_NUMERO_PEDIDO + " = " + entity.numeroPedido +
                    " AND " + PedidoItem.DB_FIELD_CODIGO_PRODUTO + " = " + entity.codigoProduto +
                    " AND " + PedidoItem.DB_FIELD_CODIGO_GRUPO + " = " + entity.codigoGrupo +
                    " AND " + PedidoItem.DB_FIELD_CODIGO_SUB_GRUPO + " = " + entity.codigoSubGrupo;
            // When no row matches, update changes nothing and raises no error; the affected-row
            // count it returns is discarded.
            database.update(PedidoItem.DB_NAME, entity.createContentValues(), where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public AbstractEntity findByKey(String params) throws DaoException {
        return null;
    }

    @Override
    public void delete(AbstractEntity tEntity) throws DaoException {
        try {
            final SQLiteDatabase database = getDatabase();
            PedidoItem pedidoItem = (PedidoItem) tEntity;
            // Uses the same four-column key as update, so an entity deletes only its own row;
            // deleting a row that is not there has no effect.
            final String where = PedidoItem.DB_FIELD_NUMERO_PEDIDO + " = " + pedidoItem.numeroPedido +
                    " AND " + PedidoItem.DB_FIELD_CODIGO_PRODUTO + " = " + pedidoItem.codigoProduto +
                    " AND " + PedidoItem.DB_FIELD_CODIGO_GRUPO + " = " + pedidoItem.codigoGrupo +
                    " AND " + PedidoItem.DB_FIELD_CODIGO_SUB_GRUPO + " = " + pedidoItem.codigoSubGrupo;
            database.delete(PedidoItem.DB_NAME, where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void deleteTable() throws DaoException {
        // Delegates to the inherited deleteTable with this DAO's table name.
        deleteTable(PedidoItem.DB_NAME);
    }

    /**
     * Deletes every row matching a WHERE clause built by the caller, which is passed to SQLite as
     * written; with a null where, SQLiteDatabase.delete removes all rows of the table.
     */
    public void delete(final String where) throws DaoException {
        try {
            final SQLiteDatabase database = getDatabase();
            database.delete(PedidoItem.DB_NAME, where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Returns null, not an empty list, when the query yields no rows or absSelect returns null, so
     * callers must check for null before iterating.
     */
    public List<PedidoItem> listPedidoItem(final long numeroPedido) throws DaoException {
        List<PedidoItem> list = null;
        // numeroPedido is appended as a plain number; for example, 15 gives "<column> = 15", so no
        // quoting or selection arguments are needed.
        final String where = PedidoItem.DB_FIELD_NUMERO_PEDIDO + " = " + numeroPedido;
        Cursor cursor = absSelect(PedidoItem.DB_NAME, new String[]{ "*" }, where, PedidoItem.DB_FIELD_NUMERO_PEDIDO);
        if (cursor != null && cursor.getCount() > 0) {
            // Column positions are looked up by name once, before the loop, so the reads for each
            // row do not repeat the name search and stay correct whatever column order "*"
            // returns.
            int idxNumeroPedido = cursor.getColumnIndex(PedidoItem.DB_FIELD_NUMERO_PEDIDO);
            int idxCodigoProduto = cursor.getColumnIndex(PedidoItem.DB_FIELD_CODIGO_PRODUTO);
            int idxQuantidadePedida = cursor.getColumnIndex(PedidoItem.DB_FIELD_QUANTIDADE_PEDIDA);
            int idxQuantidadeTroca = cursor.getColumnIndex(PedidoItem.DB_FIELD_QUANTIDADE_TROCA);
            int idxValorUnitarioPedida = cursor.getColumnIndex(PedidoItem.DB_FIELD_VALOR_UNITARIO_PEDIDA);
            int idxValorUnitarioTroca = cursor.getColumnIndex(PedidoItem.DB_FIELD_VALOR_UNITARIO_TROCA);
            int idxDescontoAcrescimo = cursor.getColumnIndex(PedidoItem.DB_FIELD_DESCONTO_ACRESCIMO);
            int idxMargemContribuicao = cursor.getColumnIndex(PedidoItem.DB_FIELD_MARGEM_CONTRIBUICAO);
            int idxPesoLiquido = cursor.getColumnIndex(PedidoItem.DB_FIELD_PESO_LIQUIDO);
            int idxCodigoTabelaPreco = cursor.getColumnIndex(PedidoItem.DB_FIELD_CODIGO_TABELA_PRECO);
            int idxCodigoGrupo = cursor.getColumnIndex(PedidoItem.DB_FIELD_CODIGO_GRUPO);
            int idxCodigoSubGrupo = cursor.getColumnIndex(PedidoItem.DB_FIELD_CODIGO_SUB_GRUPO);
            int idxPesoBruto = cursor.getColumnIndex(PedidoItem.DB_FIELD_PESO_BRUTO);
            int idxCodigoEmpresa = cursor.getColumnIndex(PedidoItem.DB_FIELD_CODIGO_EMPRESA);
            int idxDescricao = cursor.getColumnIndex(PedidoItem.DB_FIELD_DESCRICAO);
            int idxValorUnitarioBruto = cursor.getColumnIndex(PedidoItem.DB_FIELD_VALOR_UNITARIO_BRUTO);
            int idxUnidadeMedida = cursor.getColumnIndex(PedidoItem.DB_FIELD_UNIDADE_MEDIDA);
            int idxDescontoAVista = cursor.getColumnIndex(PedidoItem.DB_FIELD_DESCONTO_AVISTA);
            int idxPrecoTabela = cursor.getColumnIndex(PedidoItem.DB_FIELD_PRECO_TABELA);
            int idxVendaPorPeso = cursor.getColumnIndex(PedidoItem.DB_FIELD_VENDA_POR_PESO);
            int idxAplicaFatorAjuste = cursor.getColumnIndex(PedidoItem.dB_FIELD_APLICA_FATOR_AJUSTE);
            int idxTodosPrecosTabela = cursor.getColumnIndex(PedidoItem.dB_FIELD_TODOS_PRECOS_TABELA);
            int idxIpi = cursor.getColumnIndex(PedidoItem.dB_FIELD_IPI);
            int idxSubTributaria = cursor.getColumnIndex(PedidoItem.dB_FIELD_SUB_TRIBUTARIA);
            int idxTodosSubTributaria = cursor.getColumnIndex(PedidoItem.dB_FIELD_TODOS_SUB_TRIBUTARIA);
            int idxTodosVolume = cursor.getColumnIndex(PedidoItem.dB_FIELD_TODOS_VOLUME);
            int idxTodasCores = cursor.getColumnIndex(PedidoItem.dB_FIELD_TODAS_CORES);
            int idxAplVolume = cursor.getColumnIndex(PedidoItem.dB_FIELD_APL_VOLUME_);
            int idxCoresVendidas = cursor.getColumnIndex(PedidoItem.dB_FIELD_CORES_VENDIDAS);
            int idxTodosTamanhos = cursor.getColumnIndex(PedidoItem.dB_FIELD_TODOS_TAMANHOS);
            int idxCodigoVolume = cursor.getColumnIndex(PedidoItem.dB_FIELD_COD_VOLUME);
            list = new ArrayList<>();
            // The loop starts at the first row and stops after the last; each row yields a new
            // PedidoItem, added to the list in cursor order.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                PedidoItem pedidoItem = new PedidoItem();
                pedidoItem.numeroPedido = cursor.getLong(idxNumeroPedido);
                pedidoItem.codigoProduto = cursor.getLong(idxCodigoProduto);
                pedidoItem.quantidadePedida = cursor.getDouble(idxQuantidadePedida);
                pedidoItem.quantidadeTroca = cursor.getDouble(idxQuantidadeTroca);
                pedidoItem.valorUnitarioPedida = cursor.getDouble(idxValorUnitarioPedida);
                pedidoItem.valorUnitarioTroca = cursor.getDouble(idxValorUnitarioTroca);
                pedidoItem.descontoAcrescimo = cursor.getDouble(idxDescontoAcrescimo);
                pedidoItem.margemContribuicao = cursor.getDouble(idxMargemContribuicao);
                pedidoItem.pesoLiquido = cursor.getDouble(idxPesoLiquido);
                pedidoItem.codigoTabelaPreco = cursor.getLong(idxCodigoTabelaPreco);
                pedidoItem.codigoGrupo = cursor.getLong(idxCodigoGrupo);
                pedidoItem.codigoSubGrupo = cursor.getLong(idxCodigoSubGrupo);
                pedidoItem.pesoBruto = cursor.getDouble(idxPesoBruto);
                pedidoItem.codigoEmpresa = cursor.getLong(idxCodigoEmpresa);
                pedidoItem.descricao = cursor.getString(idxDescricao);
                pedidoItem.valorUnitarioBruto = cursor.getDouble(idxValorUnitarioBruto);
                pedidoItem.unidadeMedida = cursor.getString(idxUnidadeMedida);
                pedidoItem.descontoAVista = cursor.getDouble(idxDescontoAVista);
                pedidoItem.precoTabela = cursor.getDouble(idxPrecoTabela);
                // vendaPorPeso, aplicaFatorAjuste and aplVolume_ are single-character values
                // stored in VARCHAR(1) columns, and only the first character is kept. Each of
                // those columns must therefore hold at least one character for the row to load,
                // because charAt(0) throws on an empty or null string.
                pedidoItem.vendaPorPeso = cursor.getString(idxVendaPorPeso).charAt(0);
                pedidoItem.aplicaFatorAjuste = cursor.getString(idxAplicaFatorAjuste).charAt(0);
                pedidoItem.todosPrecosTabela = cursor.getString(idxTodosPrecosTabela);
                pedidoItem.ipi = cursor.getDouble(idxIpi);
                pedidoItem.subTributaria = cursor.getDouble(idxSubTributaria);
                pedidoItem.todosSubTributaria = cursor.getString(idxTodosSubTributaria);
                pedidoItem.todosVolume = cursor.getString(idxTodosVolume);
                pedidoItem.todasCores = cursor.getString(idxTodasCores);
                pedidoItem.aplVolume_ = cursor.getString(idxAplVolume).charAt(0);
                pedidoItem.coresVendidas = cursor.getString(idxCoresVendidas);
                pedidoItem.todosTamanhos = cursor.getString(idxTodosTamanhos);
                pedidoItem.codigoVolume = cursor.getLong(idxCodigoVolume);
                list.add(pedidoItem);
            }
        }
        // Runs whether or not rows were found, including when cursor is null.
        cursorClose(cursor);
        return list;
    }
}

/*
 * Keeps a backup copy of orders in its own SQLite table, keyed by company code plus order number,
 * and reads it back as full records, summary rows, old-order keys or distinct emission days.
 * Writes go through getDatabase() from AbstractDao, while most list reads go through the inherited
 * absSelect helper, and each query method passes its cursor to cursorClose before returning
 * normally. updateBkp is the upsert path: it calls insert and falls back to update when SQLite
 * reports a constraint violation, which depends on the composite primary key that createTable
 * declares. The insert, update, delete, client-recode and findByKey paths catch SQLException and
 * rethrow it as DaoException with the original exception as its cause, so callers can inspect
 * getCause(). Several list methods return null rather than an empty list when no row matches, so
 * callers must check for null.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.formatter.AbstractFormatter;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;
import br.com.selvinia.lidamob.model.pedido.Pedido;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * DAO for the backup order table; it maps BkpPedido fields one to one onto the columns declared in
 * createTable, and the same column constants are used again in every read method.
 */
public class BkpPedidoDao extends AbstractDao {

    public BkpPedidoDao(Context context) {
        super(context);
    }

    /**
     * Creates the backup table with one column per BkpPedido field; the existeTabela flag is not
     * consulted by this body.
     */
    @Override
    public void createTable(SQLiteDatabase db, boolean existeTabela) {
        StringBuilder query = new StringBuilder();

        // The whole schema is a single CREATE TABLE statement without IF NOT EXISTS, so running it
        // while the table already exists makes execSQL throw instead of silently succeeding.
        query.append("CREATE TABLE ").append(BkpPedido.DB_NAME).append(" (");
        query.append(BkpPedido.DB_FIELD_CODIGO_EMPRESA).append(" INTEGER NOT NULL, ");
        query.append(BkpPedido.DB_FIELD_NUMERO_PEDIDO).append(" INTEGER NOT NULL, ");
        query.append(BkpPedido.DB_FIELD_SITUACAO_PEDIDO).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_CODIGO_TIPO_PEDIDO).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_CODIGO_CLIENTE).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_DATA_EMISSAO).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_DATA_FATURAMENTO).append(" INTEGER, ");
        // SQLite accepts any declared type name; CURRENCY(11,2) matches none of the INT, CHAR,
        // TEXT, BLOB, REAL, FLOA or DOUB patterns, so it gets NUMERIC affinity, and the (11,2)
        // precision is neither enforced nor rounded, which is why reads use getDouble.
        query.append(BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO).append(" CURRENCY(11,2), ");
        query.append(BkpPedido.DB_FIELD_VALOR_TOTAL_TROCA).append(" CURRENCY(11,2), ");
        query.append(BkpPedido.DB_FIELD_CODIGO_TRANSPORTADORA).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_CODIGO_MEIO_PAGAMENTO).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_CODIGO_PRAZO_PAGAMENTO).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_CODIGO_TABELA_PRECOS).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_DESCONTO_PADRAO_PEDIDO).append(" CURRENCY(11,2), ");
        query.append(BkpPedido.DB_FIELD_NUMERO_TOTAL_ITENS).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_PERCENTUAL_ITENS_FATURADOS).append(" CURRENCY(11,2), ");
        query.append(BkpPedido.DB_FIELD_PESO_BRUTO).append(" CURRENCY(11,2), ");
        query.append(BkpPedido.DB_FIELD_PESO_LIQUIDO).append(" CURRENCY(11,2), ");
        // SQLite gives VARCHAR(n) TEXT affinity and does not enforce the length, so a longer
        // purchase-order or observation string is stored whole.
        query.append(BkpPedido.DB_FIELD_NUMEROORDEM_COMPRA).append(" VARCHAR(20), ");
        query.append(BkpPedido.DB_FIELD_OBSERVACAO_PEDIDO).append(" VARCHAR(200), ");
        query.append(BkpPedido.DB_FIELD_OBSERVACAO_NF).append(" VARCHAR(200), ");
        query.append(BkpPedido.DB_FIELD_DATA_HORA_INICIAL_CRIACAO).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_DATA_HORA_FINAL_CRIACAO).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_TIPO_FRETE).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_PERCENTUAL_FATURAMENTO).append(" CURRENCY(11,2), ");
        // The partial-shipping flag is kept as a one-character text column and is read back with
        // getString, unlike the integer flags around it.
        query.append(BkpPedido.DB_FIELD_PERMITE_ENVIO_PARCIAL).append(" VARCHAR(1), ");
        query.append(BkpPedido.DB_FIELD_NUMERO_PEDIDO_SALDO).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_VALOR_FRETE).append(" CURRENCY(11,2), ");
        query.append(BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO_BRUTO).append(" CURRENCY(11,2), ");
        query.append(BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO_LIQUIDO).append(" CURRENCY(11,2), ");
        query.append(BkpPedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_ENVIAR_PEDIDO_EMAIL).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_DESCONTO_PADRAO_ITEM).append(" CURRENCY(11,2), ");
        query.append(BkpPedido.DB_FIELD_DESCONTO_A_VISTA).append(" CURRENCY(11,2), ");
        query.append(BkpPedido.DB_FIELD_FATOR_AJUSTE_PRECO).append(" CURRENCY(11,2), ");
        query.append(BkpPedido.DB_FIELD_LOCALIZACAO_GPS).append(" VARCHAR(25), ");
        query.append(BkpPedido.DB_FIELD_APLICA_FATOR).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_APLICA_VOLUME).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_APLICA_QUANTIDADE).append(" INTEGER, ");
        query.append(BkpPedido.DB_FIELD_CNPJ_CLIENTE).append(" VARCHAR(14), ");
        query.append(BkpPedido.DB_FIELD_FATOR_AJUSTE_CLIENTE).append(" CURRENCY(11,2), ");
        // The composite primary key on company code and order number is what makes a second insert
        // of the same pair fail with a constraint error, the condition updateBkp relies on to
        // switch from insert to update.
        query.append("PRIMARY KEY (").append(BkpPedido.DB_FIELD_CODIGO_EMPRESA).append(", ");
        query.append(BkpPedido.DB_FIELD_NUMERO_PEDIDO).append("));");

        // Runs the statement against the database handed in by the caller, not the one from
        // getDatabase(), so it works while the database is still being created.
        db.execSQL(query.toString());
    }

    /**
     * No extra indexes are created; SQLite's automatic unique index for the composite primary key
     * is the only index on this table.
     */
    @Override
    public void createIndex(SQLiteDatabase db) {
    }

    /**
     * Inserts one backup row and returns the row ID that insertOrThrow reports; an entity that is
     * not a BkpPedido fails the cast with a ClassCastException, which is not caught here.
     */
    @Override
    public long insert(AbstractEntity entity) throws DaoException {
        try {
            BkpPedido bkpPedido = (BkpPedido) entity;
            // insertOrThrow is used rather than insert so that a duplicate key surfaces as an
            // SQLiteConstraintException (a subclass of SQLException) instead of a -1 return; that
            // exception is wrapped below and becomes the cause that updateBkp tests.
            return getDatabase().insertOrThrow(BkpPedido.DB_NAME, null, bkpPedido.createContentValues());
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Overwrites the row matching the entity's company code and order number with all values from
     * createContentValues.
     */
    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            BkpPedido bkpPedido = (BkpPedido) entity;
            // Key values are concatenated into the condition as numbers, e.g. codigoEmpresa 1 and
            // numeroPedido 250 give "<empresa column> = 1 AND <numero column> = 250".
            String whereClause = BkpPedido.DB_FIELD_CODIGO_EMPRESA + " = " + bkpPedido.codigoEmpresa + " AND " + BkpPedido.DB_FIELD_NUMERO_PEDIDO + " = " + bkpPedido.numeroPedido;
            // The count of changed rows is ignored, so updating a key that has no row does nothing
            // and raises no error.
            getDatabase().update(BkpPedido.DB_NAME, bkpPedido.createContentValues(), whereClause, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Reassigns every backup row, in any company, whose client code equals codigoAntigo to
     * codigoNovo, e.g. old 900 and new 15 turns all rows with client 900 into client 15; only that
     * one column is written.
     */
    public void updateBkpPedidoClienteNovo(long codigoAntigo, long codigoNovo) throws DaoException {
        try {
            SQLiteDatabase database = getDatabase();
            // The old code is appended as a plain number; if no row has it, the update touches
            // zero rows without error.
            String where = BkpPedido.DB_FIELD_CODIGO_CLIENTE + " = " + codigoAntigo;
            ContentValues contentValues = new ContentValues();
            contentValues.put(BkpPedido.DB_FIELD_CODIGO_CLIENTE, codigoNovo);
            database.update(BkpPedido.DB_NAME, contentValues, where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Loads one full backup record; despite the name, key is used verbatim as the SQL WHERE
     * condition (such as "<column> = value"), not as a primary-key value, and a null key selects
     * the whole table.
     */
    @Override
    public AbstractEntity findByKey(String key) throws DaoException {

        BkpPedido bkpPedido = null;
        // Selecting "*" returns every column, so each one is looked up by name below rather than
        // by position.
        String[] columns = new String[]{"*"};
        Cursor cursor = null;

        try {
            cursor = getDatabase().query(BkpPedido.DB_NAME, columns, key, null, null, null, null);

            // With no matching row the method skips mapping and returns null; callers must treat
            // null as not found.
            if (cursor != null && cursor.getCount() > 0) {
                int codigoEmpresaIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_EMPRESA);
                int numeroPedidoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_NUMERO_PEDIDO);
                int situacaoPedidoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_SITUACAO_PEDIDO);
                int codigoTipoPedidoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_TIPO_PEDIDO);
                int codigoClienteIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_CLIENTE);
                int dataEmissaoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_DATA_EMISSAO);
                int dataFaturamentoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_DATA_FATURAMENTO);
                int valorTotalPedidoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO);
                int valorTotalTrocaIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_VALOR_TOTAL_TROCA);
                int codigoTransportadoraIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_TRANSPORTADORA);
                int codigoMeioPagamentoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_MEIO_PAGAMENTO);
                int codigoPrazoPagamentoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_PRAZO_PAGAMENTO);
                int codigoTabelaPrecoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_TABELA_PRECOS);
                int descontoPadraoPedidoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_DESCONTO_PADRAO_PEDIDO);
                int numeroTotalItensIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_NUMERO_TOTAL_ITENS);
                int percentualItensFaturadosIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_PERCENTUAL_ITENS_FATURADOS);
                int pesoBrutoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_PESO_BRUTO);
                int pesoLiquidoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_PESO_LIQUIDO);
                int numeroOrdemCompraIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_NUMEROORDEM_COMPRA);
                int observacaoPedidoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_OBSERVACAO_PEDIDO);
                int observacaoNFIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_OBSERVACAO_NF);
                int dataHoraInicialCriacaoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_DATA_HORA_INICIAL_CRIACAO);
                int dataHoraFinalCriacaoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_DATA_HORA_FINAL_CRIACAO);
                int tipoFreteIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_TIPO_FRETE);
                int percentualFaturamentoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_PERCENTUAL_FATURAMENTO);
                int permiteEnvioParcialIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_PERMITE_ENVIO_PARCIAL);
                int numeroPedidoSaldoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_NUMERO_PEDIDO_SALDO);
                int valorFreteIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_VALOR_FRETE);
                int valorTotalPedidoBrutoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO_BRUTO);
                int valorTotalPedidoLiquidoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO_LIQUIDO);
                int enviarPedidoEmpresaIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA);
                int enviarPedidoEmailIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_ENVIAR_PEDIDO_EMAIL);
                int descontoPadraoItemIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_DESCONTO_PADRAO_ITEM);
                int descontoAVistaIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_DESCONTO_A_VISTA);
                int fatorAjustePrecoIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_FATOR_AJUSTE_PRECO);
                int fatorAjusteClienteIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_FATOR_AJUSTE_CLIENTE);
                int localizacaoGpsIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_LOCALIZACAO_GPS);
                int aplicarFatorIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_APLICA_FATOR);
                int aplicarVolumeIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_APLICA_VOLUME);
                int aplicarQuantidadeIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_APLICA_QUANTIDADE);
                int cnpjClienteIndex = cursor.getColumnIndex(BkpPedido.DB_FIELD_CNPJ_CLIENTE);

                // Only the first row is mapped; if the condition matches several rows, the rest
                // are ignored, and their order is whatever SQLite returns since no ORDER BY is
                // given.
                cursor.moveToFirst();
                bkpPedido = new BkpPedido();
                bkpPedido.codigoEmpresa = cursor.getLong(codigoEmpresaIndex);
                bkpPedido.numeroPedido = cursor.getLong(numeroPedidoIndex);
                // Getter types mirror createTable: INTEGER columns are read with getLong or
                // getInt, CURRENCY columns with getDouble, and VARCHAR columns with getString.
                bkpPedido.situacaoPedido = cursor.getInt(situacaoPedidoIndex);
                bkpPedido.codigoTipoPedido = cursor.getLong(codigoTipoPedidoIndex);
                bkpPedido.codigoCliente = cursor.getLong(codigoClienteIndex);
                bkpPedido.dataEmissao = cursor.getLong(dataEmissaoIndex);
                bkpPedido.dataFaturamento = cursor.getLong(dataFaturamentoIndex);
                bkpPedido.valorTotalPedido = cursor.getDouble(valorTotalPedidoIndex);
                bkpPedido.valorTotalTroca = cursor.getDouble(valorTotalTrocaIndex);
                bkpPedido.codigoTransportadora = cursor.getLong(codigoTransportadoraIndex);
                bkpPedido.codigoMeioPagamento = cursor.getLong(codigoMeioPagamentoIndex);
                bkpPedido.codigoPrazoPagamento = cursor.getLong(codigoPrazoPagamentoIndex);
                bkpPedido.codigoTabelaPreco = cursor.getLong(codigoTabelaPrecoIndex);
                bkpPedido.descontoPadraoPedido = cursor.getDouble(descontoPadraoPedidoIndex);
                bkpPedido.numeroTotalItens = cursor.getLong(numeroTotalItensIndex);
                bkpPedido.percentualItensFaturados = cursor.getDouble(percentualItensFaturadosIndex);
                bkpPedido.pesoBruto = cursor.getDouble(pesoBrutoIndex);
                bkpPedido.pesoLiquido = cursor.getDouble(pesoLiquidoIndex);
                bkpPedido.numeroOrdemCompra = cursor.getString(numeroOrdemCompraIndex);
                bkpPedido.observacaoPedido = cursor.getString(observacaoPedidoIndex);
                bkpPedido.observacaoNF = cursor.getString(observacaoNFIndex);
                bkpPedido.dataHoraInicialCriacao = cursor.getLong(dataHoraInicialCriacaoIndex);
                bkpPedido.dataHoraFinalCriacao = cursor.getLong(dataHoraFinalCriacaoIndex);
                bkpPedido.tipoFrete = cursor.getInt(tipoFreteIndex);
                bkpPedido.percentualFaturamento = cursor.getDouble(percentualFaturamentoIndex);
                bkpPedido.permiteEnvioParcial = cursor.getString(permiteEnvioParcialIndex);
                bkpPedido.numeroPedidoSaldo = cursor.getLong(numeroPedidoSaldoIndex);
                bkpPedido.valorFrete = cursor.getDouble(valorFreteIndex);
                bkpPedido.valorTotalPedidoBruto = cursor.getDouble(valorTotalPedidoBrutoIndex);
                bkpPedido.valorTotalPedidoLiquido = cursor.getDouble(valorTotalPedidoLiquidoIndex);
                bkpPedido.enviarPedidoEmpresa = cursor.getInt(enviarPedidoEmpresaIndex);
                bkpPedido.enviarPedidoEmail = cursor.getInt(enviarPedidoEmailIndex);
                bkpPedido.descontoPadraoItem = cursor.getDouble(descontoPadraoItemIndex);
                bkpPedido.descontoAVista = cursor.getDouble(descontoAVistaIndex);
                bkpPedido.fatorAjustePreco = cursor.getDouble(fatorAjustePrecoIndex);
                bkpPedido.fatorAjusteCliente = cursor.getDouble(fatorAjusteClienteIndex);
                bkpPedido.localizacaoGps = cursor.getString(localizacaoGpsIndex);
                bkpPedido.aplicarFator = cursor.getInt(aplicarFatorIndex);
                bkpPedido.aplicarVolume = cursor.getInt(aplicarVolumeIndex);
                bkpPedido.aplicarQuantidade = cursor.getInt(aplicarQuantidadeIndex);
                bkpPedido.cnpjCliente = cursor.getString(cnpjClienteIndex);
            }
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        } finally {
            // Closing in finally releases the cursor both after a normal read and when an
            // SQLException is converted to DaoException.
            cursorClose(cursor);
        }

        return bkpPedido;
    }

    /**
     * Removes the single row identified by the entity's company code and order number; a key with
     * no row deletes nothing and raises no error.
     */
    @Override
    public void delete(AbstractEntity entity) throws DaoException {
        try {
            SQLiteDatabase database = getDatabase();
            BkpPedido bkpPedido = (BkpPedido) entity;
            String where = BkpPedido.DB_FIELD_CODIGO_EMPRESA + " = " + bkpPedido.codigoEmpresa + " AND " + BkpPedido.DB_FIELD_NUMERO_PEDIDO + " = " + bkpPedido.numeroPedido;
            database.delete(BkpPedido.DB_NAME, where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Drops the backup table through the base-class helper, passing this table's name.
     */
    @Override
    public void deleteTable() throws DaoException {
        deleteTable(BkpPedido.DB_NAME);
    }

    /**
     * Pesquisa o maior numero de pedido do backup; retorna 0 se nao houver nenhum
     */
    public long getNumeroUltimoBkpPedidoNovo() throws DaoException {
        // Starts at 0 so an empty backup table yields 0 instead of an error.
        long numeroUltimoPedido = 0;

        // Sorting the order-number column in descending order puts the largest number first, e.g.
        // stored numbers 5, 12 and 7 give 12; all companies are searched together, so the maximum
        // is not per company.
        String[] colunas = new String[]{BkpPedido.DB_FIELD_NUMERO_PEDIDO};
        String orderBy = BkpPedido.DB_FIELD_NUMERO_PEDIDO + " DESC";
        Cursor c = absSelect(BkpPedido.DB_NAME, colunas, null, orderBy);
        // moveToFirst is also checked, so a cursor that cannot be positioned leaves the result at
        // 0.
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            int indexCodigoUltimoPedido = c.getColumnIndex(BkpPedido.DB_FIELD_NUMERO_PEDIDO);
            numeroUltimoPedido = c.getLong(indexCodigoUltimoPedido);
        }
        cursorClose(c);
        return numeroUltimoPedido;
    }

    /**
     * Returns a summary row for each backed-up order whose client exists in the client table,
     * ordered by ascending order number, or null when no order has a matching client.
     */
    public List<PedidoBusiness.PedidoDados> listPedidos() throws DaoException {
        List<PedidoBusiness.PedidoDados> list = null;

        StringBuilder sql = new StringBuilder();
        // Column names are qualified with their table names because both tables are in the same
        // query.
        String pedido = BkpPedido.DB_NAME + ".";
        String cliente = Cliente.DB_NAME + ".";

        String[] colunas = {pedido + BkpPedido.DB_FIELD_NUMERO_PEDIDO,
                pedido + BkpPedido.DB_FIELD_CODIGO_EMPRESA,
                pedido + BkpPedido.DB_FIELD_CODIGO_CLIENTE,
                pedido + BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO,
                pedido + BkpPedido.DB_FIELD_DATA_EMISSAO,
                pedido + BkpPedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA,
                cliente + Cliente.DB_FIELD_RAZAO_SOCIAL,
                cliente + Cliente.DB_FIELD_CNPJ
        };

        // The two tables are listed with INNER JOIN but without ON; the pairing condition is
        // supplied as the WHERE clause below, which gives the same rows as an ON join.
        sql.append(BkpPedido.DB_NAME).append(" INNER JOIN ").append(Cliente.DB_NAME);

        // Matches the backup's client code to the client table's code, so an order whose client
        // row is missing is left out of the list.
        String where = pedido + BkpPedido.DB_FIELD_CODIGO_CLIENTE + " = " + cliente + Cliente.DB_FIELD_CODIGO;

        Cursor c = absSelect(sql.toString(), colunas, where, pedido + BkpPedido.DB_FIELD_NUMERO_PEDIDO);
        if (c != null && c.getCount() > 0) {
            // Result indexes are looked up by bare column name even though the query asks for
            // qualified names.
            int numeroPedidoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_NUMERO_PEDIDO);
            int codigoEmpresaIndex = c.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_EMPRESA);
            int codigoClienteIndex = c.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_CLIENTE);
            int valorTotalIndex = c.getColumnIndex(BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO);
            int dataEmissaoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_DATA_EMISSAO);
            int enviarPedidoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA);
            int razaoSocialIndex = c.getColumnIndex(Cliente.DB_FIELD_RAZAO_SOCIAL);
            int cnpjIndex = c.getColumnIndex(Cliente.DB_FIELD_CNPJ);

            // The list is only created when the cursor has rows, which is why an empty result is
            // returned as null instead of an empty list.
            list = new ArrayList<PedidoBusiness.PedidoDados>();
            c.moveToFirst();
            PedidoBusiness.PedidoDados pedidoDados;
            while (!c.isAfterLast()) {
                pedidoDados = new PedidoBusiness.PedidoDados();
                pedidoDados.numero = c.getLong(numeroPedidoIndex);
                pedidoDados.codigoEmpresa = c.getLong(codigoEmpresaIndex);
                pedidoDados.codigoCliente = c.getLong(codigoClienteIndex);
                pedidoDados.valorTotal = c.getDouble(valorTotalIndex);
                pedidoDados.razaoSocial = c.getString(razaoSocialIndex);
                pedidoDados.cnpjCliente = c.getString(cnpjIndex);
                pedidoDados.dataEmissao = c.getLong(dataEmissaoIndex);
                pedidoDados.enviar = c.getInt(enviarPedidoIndex);
                // Every row starts unselected, so any selection state comes from the caller after
                // loading.
                pedidoDados.selecionado = false;
                list.add(pedidoDados);
                c.moveToNext();
            }
        }
        cursorClose(c);

        return list;
    }

    /**
     * Copies an order into the backup, inserting it when new and overwriting the existing backup
     * row when the same company and order number are already present; a null order does nothing.
     */
    public void updateBkp(Pedido pedido) throws DaoException {
        if (pedido != null) {
            // BkpPedido.create builds the backup entity from the live order; its company code and
            // order number decide which row is inserted or updated.
            BkpPedido bkpPedido = BkpPedido.create(pedido);
            try {
                // Insert is tried first; when the wrapped cause is an SQLiteConstraintException,
                // such as the composite key already being present, the catch below switches to
                // update with the same entity.
                insert(bkpPedido);
            } catch (DaoException e) {
                // registro ja existente: atualiza o backup
                if (e.getCause() instanceof SQLiteConstraintException) {
                    try {
                        update(bkpPedido);
                    } catch (DaoException e1) {
                        // A failure in the fallback update is wrapped in a new DaoException, so
                        // the original SQLException sits two causes deep.
                        throw new DaoException(e1.getMessage(), e1);
                    }
                } else {
                    // Failures that are not constraint violations are rethrown unchanged, without
                    // trying update.
                    throw e;
                }
            }
        }
    }

    /**
     * Pesquisa os pedidos emitidos entre a data inicial e data final
     */
    public List<BkpPedido> listBkpPedidos(String dataInicial, String dataFinal) throws DaoException {
        // Unlike listPedidos, this list is created up front, so a range with no orders returns an
        // empty list, not null.
        List<BkpPedido> bkp = new ArrayList<BkpPedido>();

        StringBuilder sql = new StringBuilder();
        String pedido = BkpPedido.DB_NAME + ".";
        String cliente = Cliente.DB_NAME + ".";

        // Every backup column is selected plus the client's corporate name, which is not stored in
        // the backup table and comes only from the join.
        String[] colunas = {pedido + BkpPedido.DB_FIELD_CODIGO_EMPRESA,
                pedido + BkpPedido.DB_FIELD_NUMERO_PEDIDO,
                pedido + BkpPedido.DB_FIELD_SITUACAO_PEDIDO,
                pedido + BkpPedido.DB_FIELD_CODIGO_TIPO_PEDIDO,
                pedido + BkpPedido.DB_FIELD_CODIGO_CLIENTE,
                pedido + BkpPedido.DB_FIELD_DATA_EMISSAO,
                pedido + BkpPedido.DB_FIELD_DATA_FATURAMENTO,
                pedido + BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO,
                pedido + BkpPedido.DB_FIELD_VALOR_TOTAL_TROCA,
                pedido + BkpPedido.DB_FIELD_CODIGO_TRANSPORTADORA,
                pedido + BkpPedido.DB_FIELD_CODIGO_MEIO_PAGAMENTO,
                pedido + BkpPedido.DB_FIELD_CODIGO_PRAZO_PAGAMENTO,
                pedido + BkpPedido.DB_FIELD_CODIGO_TABELA_PRECOS,
                pedido + BkpPedido.DB_FIELD_DESCONTO_PADRAO_PEDIDO,
                pedido + BkpPedido.DB_FIELD_NUMERO_TOTAL_ITENS,
                pedido + BkpPedido.DB_FIELD_PERCENTUAL_ITENS_FATURADOS,
                pedido + BkpPedido.DB_FIELD_PESO_BRUTO,
                pedido + BkpPedido.DB_FIELD_PESO_LIQUIDO,
                pedido + BkpPedido.DB_FIELD_NUMEROORDEM_COMPRA,
                pedido + BkpPedido.DB_FIELD_OBSERVACAO_PEDIDO,
                pedido + BkpPedido.DB_FIELD_OBSERVACAO_NF,
                pedido + BkpPedido.DB_FIELD_DATA_HORA_INICIAL_CRIACAO,
                pedido + BkpPedido.DB_FIELD_DATA_HORA_FINAL_CRIACAO,
                pedido + BkpPedido.DB_FIELD_TIPO_FRETE,
                pedido + BkpPedido.DB_FIELD_PERCENTUAL_FATURAMENTO,
                pedido + BkpPedido.DB_FIELD_PERMITE_ENVIO_PARCIAL,
                pedido + BkpPedido.DB_FIELD_NUMERO_PEDIDO_SALDO,
                pedido + BkpPedido.DB_FIELD_VALOR_FRETE,
                pedido + BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO_BRUTO,
                pedido + BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO_LIQUIDO,
                pedido + BkpPedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA,
                pedido + BkpPedido.DB_FIELD_ENVIAR_PEDIDO_EMAIL,
                pedido + BkpPedido.DB_FIELD_DESCONTO_PADRAO_ITEM,
                pedido + BkpPedido.DB_FIELD_DESCONTO_A_VISTA,
                pedido + BkpPedido.DB_FIELD_FATOR_AJUSTE_PRECO,
                pedido + BkpPedido.DB_FIELD_FATOR_AJUSTE_CLIENTE,
                pedido + BkpPedido.DB_FIELD_LOCALIZACAO_GPS,
                pedido + BkpPedido.DB_FIELD_APLICA_FATOR,
                pedido + BkpPedido.DB_FIELD_APLICA_VOLUME,
                pedido + BkpPedido.DB_FIELD_APLICA_QUANTIDADE,
                pedido + BkpPedido.DB_FIELD_CNPJ_CLIENTE,
                cliente + Cliente.DB_FIELD_RAZAO_SOCIAL
        };

        // This join states its condition with ON, so backed-up orders whose client code has no row
        // in the client table are left out.
        sql.append(BkpPedido.DB_NAME).append(" INNER JOIN ").append(Cliente.DB_NAME).append(" ON ");
        // The join, filter and sort name their columns through Pedido's constants while qualifying
        // them with the backup table name, so those constants have to spell the same column names
        // as BkpPedido's.
        sql.append(cliente + Cliente.DB_FIELD_CODIGO).append(" = ").append(pedido + Pedido.DB_FIELD_CODIGO_CLIENTE);

        // Both bounds are inclusive and are inserted unquoted, so they must be numeric text in the
        // same unit as the stored emission value, e.g. "1000" and "2000" keep only emission values
        // from 1000 through 2000.
        String where = pedido + Pedido.DB_FIELD_DATA_EMISSAO + " >= " + dataInicial
                + " AND " + pedido + Pedido.DB_FIELD_DATA_EMISSAO + " <= " + dataFinal;

        // Rows come back in ascending order-number order.
        Cursor c = absSelect(sql.toString(), colunas, where, pedido + Pedido.DB_FIELD_NUMERO_PEDIDO);


        if (c != null && c.getCount() > 0) {
            int codigoEmpresaIndex = c.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_EMPRESA);
            int numeroPedidoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_NUMERO_PEDIDO);
            int situacaoPedidoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_SITUACAO_PEDIDO);
            int codigoTipoPedidoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_TIPO_PEDIDO);
            int codigoClienteIndex = c.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_CLIENTE);
            int dataEmissaoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_DATA_EMISSAO);
            int dataFaturaIndex = c.getColumnIndex(BkpPedido.DB_FIELD_DATA_FATURAMENTO);
            int valorTotalPedidoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO);
            int valorTotalTrocaIndex = c.getColumnIndex(BkpPedido.DB_FIELD_VALOR_TOTAL_TROCA);
            int codigoTransportadoraIndex = c.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_TRANSPORTADORA);
            int codigoMeioPagamentoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_MEIO_PAGAMENTO);
            int codigoPrazoPagamentoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_PRAZO_PAGAMENTO);
            int codigoTabelaPrecosIndex = c.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_TABELA_PRECOS);
            int descontoPadraoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_DESCONTO_PADRAO_PEDIDO);
            int numeroTotalItensIndex = c.getColumnIndex(BkpPedido.DB_FIELD_NUMERO_TOTAL_ITENS);
            int percentualItensFaturadosIndex = c.getColumnIndex(BkpPedido.DB_FIELD_PERCENTUAL_ITENS_FATURADOS);
            int pesoBrutoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_PESO_BRUTO);
            int pesoLiquidoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_PESO_LIQUIDO);
            int numeroOrdemCompraIndex = c.getColumnIndex(BkpPedido.DB_FIELD_NUMEROORDEM_COMPRA);
            int obsPedidoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_OBSERVACAO_PEDIDO);
            int obsNFeIndex = c.getColumnIndex(BkpPedido.DB_FIELD_OBSERVACAO_NF);
            int dataHoraInicialCriacaoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_DATA_HORA_INICIAL_CRIACAO);
            int dataHoraFinalCriacaoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_DATA_HORA_FINAL_CRIACAO);
            int tipoFreteIndex = c.getColumnIndex(BkpPedido.DB_FIELD_TIPO_FRETE);
            int percentualFaturamentoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_PERCENTUAL_FATURAMENTO);
            int permiteEnvioParcialIndex = c.getColumnIndex(BkpPedido.DB_FIELD_PERMITE_ENVIO_PARCIAL);
            int numeroPedidoSaldoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_NUMERO_PEDIDO_SALDO);
            int valorFreteIndex = c.getColumnIndex(BkpPedido.DB_FIELD_VALOR_FRETE);
            int valorTotalPedidoBrutoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO_BRUTO);
            int valorTotalPedidoLiquidoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_VALOR_TOTAL_PEDIDO_LIQUIDO);
            int enviarPedidoEmpresaIndex = c.getColumnIndex(BkpPedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA);
            int enviarPedidoEmailIndex = c.getColumnIndex(BkpPedido.DB_FIELD_ENVIAR_PEDIDO_EMAIL);
            int descontoPadraoItemIndex = c.getColumnIndex(BkpPedido.DB_FIELD_DESCONTO_PADRAO_ITEM);
            int descontoAVistaIndex = c.getColumnIndex(BkpPedido.DB_FIELD_DESCONTO_A_VISTA);
            int fatorAjustePrecoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_FATOR_AJUSTE_PRECO);
            int fatorAjusteClienteIndex = c.getColumnIndex(BkpPedido.DB_FIELD_FATOR_AJUSTE_CLIENTE);
            int localizacaoGPSIndex = c.getColumnIndex(BkpPedido.DB_FIELD_LOCALIZACAO_GPS);
            int aplicaFatorIndex = c.getColumnIndex(BkpPedido.DB_FIELD_APLICA_FATOR);
            int aplicaVolumeIndex = c.getColumnIndex(BkpPedido.DB_FIELD_APLICA_VOLUME);
            int aplicaQuantidadeIndex = c.getColumnIndex(BkpPedido.DB_FIELD_APLICA_QUANTIDADE);
            int cnpjIndex = c.getColumnIndex(BkpPedido.DB_FIELD_CNPJ_CLIENTE);
            int razaoSocialIndex = c.getColumnIndex(Cliente.DB_FIELD_RAZAO_SOCIAL);
            BkpPedido ped;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ped = new BkpPedido();
                ped.codigoEmpresa = c.getLong(codigoEmpresaIndex);
                ped.numeroPedido = c.getLong(numeroPedidoIndex);
                ped.situacaoPedido = c.getInt(situacaoPedidoIndex);
                ped.codigoTipoPedido = c.getLong(codigoTipoPedidoIndex);
                ped.codigoCliente = c.getLong(codigoClienteIndex);
                ped.dataEmissao = c.getLong(dataEmissaoIndex);
                ped.dataFaturamento = c.getLong(dataFaturaIndex);
                ped.valorTotalPedido = c.getDouble(valorTotalPedidoIndex);
                ped.valorTotalTroca = c.getDouble(valorTotalTrocaIndex);
                ped.codigoTransportadora = c.getLong(codigoTransportadoraIndex);
                ped.codigoMeioPagamento = c.getLong(codigoMeioPagamentoIndex);
                ped.codigoPrazoPagamento = c.getLong(codigoPrazoPagamentoIndex);
                ped.codigoTabelaPreco = c.getLong(codigoTabelaPrecosIndex);
                ped.descontoPadraoPedido = c.getDouble(descontoPadraoIndex);
                ped.numeroTotalItens = c.getLong(numeroTotalItensIndex);
                ped.percentualItensFaturados = c.getDouble(percentualItensFaturadosIndex);
                ped.pesoBruto = c.getDouble(pesoBrutoIndex);
                ped.pesoLiquido = c.getDouble(pesoLiquidoIndex);
                ped.numeroOrdemCompra = c.getString(numeroOrdemCompraIndex);
                ped.observacaoPedido = c.getString(obsPedidoIndex);
                ped.observacaoNF = c.getString(obsNFeIndex);
                ped.dataHoraInicialCriacao = c.getLong(dataHoraInicialCriacaoIndex);
                ped.dataHoraFinalCriacao = c.getLong(dataHoraFinalCriacaoIndex);
                ped.tipoFrete = c.getInt(tipoFreteIndex);
                ped.percentualFaturamento = c.getDouble(percentualFaturamentoIndex);
                ped.permiteEnvioParcial = c.getString(permiteEnvioParcialIndex);
                ped.numeroPedidoSaldo = c.getLong(numeroPedidoSaldoIndex);
                ped.valorFrete = c.getDouble(valorFreteIndex);
                ped.valorTotalPedidoBruto = c.getDouble(valorTotalPedidoBrutoIndex);
                ped.valorTotalPedidoLiquido = c.getDouble(valorTotalPedidoLiquidoIndex);
                ped.enviarPedidoEmpresa = c.getInt(enviarPedidoEmpresaIndex);
                ped.enviarPedidoEmail = c.getInt(enviarPedidoEmailIndex);
                ped.descontoPadraoItem = c.getDouble(descontoPadraoItemIndex);
                ped.descontoAVista = c.getDouble(descontoAVistaIndex);
                ped.fatorAjustePreco = c.getDouble(fatorAjustePrecoIndex);
                ped.fatorAjusteCliente = c.getDouble(fatorAjusteClienteIndex);
                ped.localizacaoGps = c.getString(localizacaoGPSIndex);
                ped.aplicarFator = c.getInt(aplicaFatorIndex);
                ped.aplicarVolume = c.getInt(aplicaVolumeIndex);
                ped.aplicarQuantidade = c.getInt(aplicaQuantidadeIndex);
                ped.cnpjCliente = c.getString(cnpjIndex);
                // razaoSocial is filled only here; BkpPedido objects from findByKey and the other
                // methods leave it unset.
                ped.razaoSocial = c.getString(razaoSocialIndex);

                bkp.add(ped);
                c.moveToNext();
            }
        }


        cursorClose(c);

        return bkp;
    }

    /**
     * Returns the key fields of backed-up orders emitted before a cutoff numeroDias days back from
     * the current moment, or null when none are that old.
     */
    public List<BkpPedido> getBkpPedidoDias(int numeroDias) throws DaoException {
        List<BkpPedido> lista = null;

        String tabela = BkpPedido.DB_NAME;
        String[] colunas = {BkpPedido.DB_FIELD_CODIGO_EMPRESA, BkpPedido.DB_FIELD_CODIGO_CLIENTE, BkpPedido.DB_FIELD_NUMERO_PEDIDO};

        // The cutoff keeps the current time of day, e.g. numeroDias 30 sets it to exactly 30 days
        // before now, so an order emitted 30 days ago but later in the day is not included; a
        // negative value moves the cutoff into the future.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -numeroDias);

        // The comparison is strict and against epoch milliseconds from Calendar, so stored
        // emission values must use that same unit for the cutoff to mean days.
        StringBuilder where = new StringBuilder();
        where.append(BkpPedido.DB_FIELD_DATA_EMISSAO).append(" < ").append(cal.getTimeInMillis());

        // No ordering is requested, so the rows are in whatever order SQLite returns them.
        Cursor c = absSelect(tabela, colunas, where.toString(), null);
        if (c != null && c.getCount() > 0) {
            BkpPedido bkpPedido;
            int codigoEmpresaIndex = c.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_EMPRESA);
            int codigoClienteIndex = c.getColumnIndex(BkpPedido.DB_FIELD_CODIGO_CLIENTE);
            int numeroPedidoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_NUMERO_PEDIDO);

            lista = new ArrayList<BkpPedido>();
            c.moveToFirst();
            // Only company code, client code and order number are filled in each object; every
            // other field is left at its default value.
            while (!c.isAfterLast()) {
                bkpPedido = new BkpPedido();
                bkpPedido.codigoCliente = c.getLong(codigoClienteIndex);
                bkpPedido.codigoEmpresa = c.getLong(codigoEmpresaIndex);
                bkpPedido.numeroPedido = c.getLong(numeroPedidoIndex);
                lista.add(bkpPedido);
                c.moveToNext();
            }
        }
        cursorClose(c);

        return lista;
    }

    /**
     * Returns each distinct emission day as a day/month/year string, newest first, or null when
     * the backup table is empty.
     */
    public List<String> getBkpPedidoData() throws DaoException {
        List<String> lista = null;

        String tabela = BkpPedido.DB_NAME;
        String[] colunas = {BkpPedido.DB_FIELD_DATA_EMISSAO};
        String orderBy = BkpPedido.DB_FIELD_DATA_EMISSAO + " DESC";
        // The boolean passed first to absSelect is an inherited helper option; the descending sort
        // on the raw emission value is what makes the day grouping below work.
        Cursor c = absSelect(true, tabela, colunas, null, orderBy);
        if (c != null && c.getCount() > 0) {
            lista = new ArrayList<String>();
            c.moveToFirst();
            int dataEmissaoIndex = c.getColumnIndex(BkpPedido.DB_FIELD_DATA_EMISSAO);
            String dataAtual;
            String dataAnterior = "";

            while (!c.isAfterLast()) {
                // Several orders on one day have different timestamps but format to the same day
                // string, and the descending sort keeps them next to each other, so comparing with
                // the previous string is enough to drop repeats; e.g. two orders emitted on one
                // day and one on the day before give two strings, the later day first.
                dataAtual = AbstractFormatter.formataDataDDMMYYYY(c.getLong(dataEmissaoIndex));
                if (!dataAnterior.equals(dataAtual)) {
                    lista.add(dataAtual);
                    dataAnterior = dataAtual;
                }
                c.moveToNext();

            }

        }
        cursorClose(c);

        // Null here means the table had no rows; otherwise the list has at least one day string.
        return lista;
    }


}

/*
 * Stores sales orders (Pedido) in a SQLite table and reads them back, using the database, cursor
 * and table helpers inherited from AbstractDao. createTable defines the table with a composite
 * primary key of company code plus order number. insert and update take their column values from
 * the entity's createContentValues, and update and delete find the row by that same pair. The
 * readers build Pedido objects column by column from cursors: findByKey fills one order,
 * listPedidos(String) fills every order matching a caller-built condition, and listPedidos()
 * returns a summary joined with the client table. findByKey and the write methods rewrap
 * SQLException as DaoException; the two list methods and getNumeroUltimoPedidoNovo have no catch
 * of their own.
 */
package br.com.selvinia.lidamob.dao.pedido;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.selvinia.lidamob.business.pedido.PedidoBusiness;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.pedido.Pedido;

import java.util.ArrayList;
import java.util.List;

/**
 * Usado para trabalhar com objetos do tipo {@link Pedido}.
 */
public class PedidoDao extends AbstractDao {

    /**
     * Construtor padrão.
     *
     * @param context Utilizado para a abertura do banco de dados.
     */
    public PedidoDao(Context context) {
        super(context);
    }

    /**
     * No extra indexes are created here; SQLite builds the index for the composite primary key
     * (company code, order number) by itself, and that index serves the key lookups in update and
     * delete.
     */
    @Override
    public void createIndex(SQLiteDatabase db) {

    }

    @Override
    public void createTable(SQLiteDatabase db, boolean destroy) {
        // A plain CREATE TABLE, so execSQL throws if the table already exists. SQLite treats the
        // declared types by affinity rather than enforcing them. CURRENCY(11,2) contains none of
        // INT, CHAR, TEXT, BLOB, REAL, FLOA or DOUB, so those columns get NUMERIC affinity and the
        // (11,2) is not applied as a precision. VARCHAR(n) gets TEXT affinity, and its length is
        // not checked, so a 30-character purchase order number is stored whole. Dates and
        // date-times are INTEGER columns, and the readers load them with getLong. Column order
        // here does not matter to the readers, because they find each column by name.
        db.execSQL("CREATE TABLE " + Pedido.DB_NAME + " (" + Pedido.DB_FIELD_CODIGO_EMPRESA + " INTEGER NOT NULL" + ", "
                + Pedido.DB_FIELD_NUMERO_PEDIDO + " INTEGER NOT NULL" + ", " + Pedido.DB_FIELD_SITUACAO_PEDIDO + " INTEGER" + ", "
                + Pedido.DB_FIELD_CODIGO_TIPO_PEDIDO + " INTEGER" + ", " + Pedido.DB_FIELD_CODIGO_CLIENTE + " INTEGER" + ", "
                + Pedido.DB_FIELD_DATA_EMISSAO + " INTEGER" + ", " + Pedido.DB_FIELD_DATA_FATURAMENTO + " INTEGER" + ", "
                + Pedido.DB_FIELD_VALOR_TOTAL_PEDIDO + " CURRENCY(11,2)" + ", " + Pedido.DB_FIELD_VALOR_TOTAL_TROCA
                + " CURRENCY(11,2)" + ", " + Pedido.DB_FIELD_CODIGO_TRANSPORTADORA + " INTEGER" + ", "
                + Pedido.DB_FIELD_CODIGO_MEIO_PAGAMENTO + " INTEGER" + ", " + Pedido.DB_FIELD_CODIGO_PRAZO_PAGAMENTO + " INTEGER"
                + ", " + Pedido.DB_FIELD_CODIGO_TABELA_PRECOS + " INTEGER" + ", " + Pedido.DB_FIELD_DESCONTO_PADRAO_PEDIDO
                + " CURRENCY(11,2)" + ", " + Pedido.DB_FIELD_NUMERO_TOTAL_ITENS + " INTEGER" + ", "
                + Pedido.DB_FIELD_PERCENTUAL_ITENS_FATURADOS + " CURRENCY(11,2)" + ", " + Pedido.DB_FIELD_PESO_BRUTO
                + " CURRENCY(11,2)" + ", " + Pedido.DB_FIELD_PESO_LIQUIDO + " CURRENCY(11,2)" + ", "
                + Pedido.DB_FIELD_NUMEROORDEM_COMPRA + " VARCHAR(20)" + ", " + Pedido.DB_FIELD_OBSERVACAO_PEDIDO
                + " VARCHAR(200)" + ", " + Pedido.DB_FIELD_OBSERVACAO_NF + " VARCHAR(200)" + ", "
                + Pedido.DB_FIELD_DATA_HORA_INICIAL_CRIACAO + " INTEGER" + ", " + Pedido.DB_FIELD_DATA_HORA_FINAL_CRIACAO
                + " INTEGER" + ", " + Pedido.DB_FIELD_TIPO_FRETE + " INTEGER" + ", " + Pedido.DB_FIELD_PERCENTUAL_FATURAMENTO
                + " CURRENCY(11,2)" + ", " + Pedido.DB_FIELD_PERMITE_ENVIO_PARCIAL + " VARCHAR(1)" + ", "
                + Pedido.DB_FIELD_NUMERO_PEDIDO_SALDO + " INTEGER" + ", " + Pedido.DB_FIELD_VALOR_FRETE + " CURRENCY(11,2)" + ", "
                + Pedido.DB_FIELD_VALOR_TOTAL_PEDIDO_BRUTO + " CURRENCY(11,2)" + ", " + Pedido.DB_FIELD_VALOR_TOTAL_PEDIDO_LIQUIDO
                + " CURRENCY(11,2)" + ", " + Pedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA + " INTEGER" + ", "
                + Pedido.DB_FIELD_ENVIAR_PEDIDO_EMAIL + " INTEGER" + ", " + Pedido.DB_FIELD_DESCONTO_PADRAO_ITEM
                + " CURRENCY(11,2)" + ", " + Pedido.DB_FIELD_DESCONTO_A_VISTA + " CURRENCY(11,2)" + ", "
                + Pedido.DB_FIELD_FATOR_AJUSTE_PRECO + " CURRENCY(11,2)" + ", " + Pedido.DB_FIELD_LOCALIZACAO_GPS + " VARCHAR(25)"
                + ", " + Pedido.DB_FIELD_APLICA_FATOR + " INTEGER" + ", " + Pedido.DB_FIELD_APLICA_VOLUME + " INTEGER" + ", "
                + Pedido.DB_FIELD_APLICA_QUANTIDADE + " INTEGER" + ", " + Pedido.DB_FIELD_CNPJ_CLIENTE + " VARCHAR(14)" + ", "
                + Pedido.DB_FIELD_FATOR_AJUSTE_CLIENTE + " CURRENCY(11,2), PRIMARY KEY (" + Pedido.DB_FIELD_CODIGO_EMPRESA + ", "
                + Pedido.DB_FIELD_NUMERO_PEDIDO + "));");
    }

    @Override
    public AbstractEntity findByKey(String whereClause) throws DaoException {
        Pedido ret = null;
        Cursor c = null;
        try {
            c = getDatabase().query(Pedido.DB_NAME, new String[]{"*"}, whereClause, null, null, null, null);
            if ((c != null) && (c.getCount() > 0)) {
                // Each column position is looked up once, before the row is read. The lookup is by
                // name, so it still works if the table's column order changes.
                int codigoEmpresa = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_EMPRESA);
                int numeroPedido = c.getColumnIndex(Pedido.DB_FIELD_NUMERO_PEDIDO);
                int situacaoPedido = c.getColumnIndex(Pedido.DB_FIELD_SITUACAO_PEDIDO);
                int codigoTipoPedido = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_TIPO_PEDIDO);
                int codigoCliente = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_CLIENTE);
                int dataEmissao = c.getColumnIndex(Pedido.DB_FIELD_DATA_EMISSAO);
                int dataFaturamento = c.getColumnIndex(Pedido.DB_FIELD_DATA_FATURAMENTO);
                int valorTotalPedido = c.getColumnIndex(Pedido.DB_FIELD_VALOR_TOTAL_PEDIDO);
                int valorTotalTroca = c.getColumnIndex(Pedido.DB_FIELD_VALOR_TOTAL_TROCA);
                int codigoTransportadora = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_TRANSPORTADORA);
                int codigoMeioPagamento = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_MEIO_PAGAMENTO);
                int codigoPrazoPagamento = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_PRAZO_PAGAMENTO);
                int codigoTabelaPrecos = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_TABELA_PRECOS);
                int descontoPadraoPedido = c.getColumnIndex(Pedido.DB_FIELD_DESCONTO_PADRAO_PEDIDO);
                int numeroTotalItens = c.getColumnIndex(Pedido.DB_FIELD_NUMERO_TOTAL_ITENS);
                int percentualItensFaturados = c.getColumnIndex(Pedido.DB_FIELD_PERCENTUAL_ITENS_FATURADOS);
                int pesoBruto = c.getColumnIndex(Pedido.DB_FIELD_PESO_BRUTO);
                int pesoLiquido = c.getColumnIndex(Pedido.DB_FIELD_PESO_LIQUIDO);
                int numeroOrdenacompra = c.getColumnIndex(Pedido.DB_FIELD_NUMEROORDEM_COMPRA);
                int observacaoPedido = c.getColumnIndex(Pedido.DB_FIELD_OBSERVACAO_PEDIDO);
                int observacaoNF = c.getColumnIndex(Pedido.DB_FIELD_OBSERVACAO_NF);
                int dataHoraInicialCriacao = c.getColumnIndex(Pedido.DB_FIELD_DATA_HORA_INICIAL_CRIACAO);
                int dataHoraFinalCriacao = c.getColumnIndex(Pedido.DB_FIELD_DATA_HORA_FINAL_CRIACAO);
                int tipoFrete = c.getColumnIndex(Pedido.DB_FIELD_TIPO_FRETE);
                int percentualFaturamento = c.getColumnIndex(Pedido.DB_FIELD_PERCENTUAL_FATURAMENTO);
                int permiteEnvioParcial = c.getColumnIndex(Pedido.DB_FIELD_PERMITE_ENVIO_PARCIAL);
                int numeroPedidoSaldo = c.getColumnIndex(Pedido.DB_FIELD_NUMERO_PEDIDO_SALDO);
                int valorFrete = c.getColumnIndex(Pedido.DB_FIELD_VALOR_FRETE);
                int valorTotalPedidoBruto = c.getColumnIndex(Pedido.DB_FIELD_VALOR_TOTAL_PEDIDO_BRUTO);
                int valorTotalPedidoLiquido = c.getColumnIndex(Pedido.DB_FIELD_VALOR_TOTAL_PEDIDO_LIQUIDO);
                int enviarPedidoEmpresa = c.getColumnIndex(Pedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA);
                int enviarPedidoEmail = c.getColumnIndex(Pedido.DB_FIELD_ENVIAR_PEDIDO_EMAIL);
                int descontoPadraoItem = c.getColumnIndex(Pedido.DB_FIELD_DESCONTO_PADRAO_ITEM);
                int descontoAVista = c.getColumnIndex(Pedido.DB_FIELD_DESCONTO_A_VISTA);
                int fatorAjustePreco = c.getColumnIndex(Pedido.DB_FIELD_FATOR_AJUSTE_PRECO);
                int fatorAjusteCliente = c.getColumnIndex(Pedido.DB_FIELD_FATOR_AJUSTE_CLIENTE);
                int localizacaoGps = c.getColumnIndex(Pedido.DB_FIELD_LOCALIZACAO_GPS);
                int aplicarFator = c.getColumnIndex(Pedido.DB_FIELD_APLICA_FATOR);
                int aplicarVolume = c.getColumnIndex(Pedido.DB_FIELD_APLICA_VOLUME);
                int aplicarQuantidade = c.getColumnIndex(Pedido.DB_FIELD_APLICA_QUANTIDADE);
                int cnpjCliente = c.getColumnIndex(Pedido.DB_FIELD_CNPJ_CLIENTE);
                // A fresh cursor sits before the first row, so it must be moved before any getX
                // call. The getCount check above guarantees there is a row to move to.
                c.moveToFirst();
                ret = new Pedido();
                // Integer codes and dates are read as long, flags and enumerated values as int,
                // money, percentages and weights as double, and free text as String, matching the
                // declared type of each column.
                ret.codigoEmpresa = c.getLong(codigoEmpresa);
                ret.numeroPedido = c.getLong(numeroPedido);
                ret.situacaoPedido = c.getInt(situacaoPedido);
                ret.codigoTipoPedido = c.getLong(codigoTipoPedido);
                ret.codigoCliente = c.getLong(codigoCliente);
                ret.dataEmissao = c.getLong(dataEmissao);
                ret.dataFaturamento = c.getLong(dataFaturamento);
                ret.valorTotalPedido = c.getDouble(valorTotalPedido);
                ret.valorTotalTroca = c.getDouble(valorTotalTroca);
                ret.codigoTransportadora = c.getLong(codigoTransportadora);
                ret.codigoMeioPagamento = c.getLong(codigoMeioPagamento);
                ret.codigoPrazoPagamento = c.getLong(codigoPrazoPagamento);
                ret.codigoTabelaPreco = c.getLong(codigoTabelaPrecos);
                ret.descontoPadraoPedido = c.getDouble(descontoPadraoPedido);
                ret.numeroTotalItens = c.getLong(numeroTotalItens);
                ret.percentualItensFaturados = c.getDouble(percentualItensFaturados);
                ret.pesoBruto = c.getDouble(pesoBruto);
                ret.pesoLiquido = c.getDouble(pesoLiquido);
                ret.numeroOrdemCompra = c.getString(numeroOrdenacompra);
                ret.observacaoPedido = c.getString(observacaoPedido);
                ret.observacaoNF = c.getString(observacaoNF);
                ret.dataHoraInicialCriacao = c.getLong(dataHoraInicialCriacao);
                ret.dataHoraFinalCriacao = c.getLong(dataHoraFinalCriacao);
                ret.tipoFrete = c.getInt(tipoFrete);
                ret.percentualFaturamento = c.getDouble(percentualFaturamento);
                ret.permiteEnvioParcial = c.getString(permiteEnvioParcial);
                ret.numeroPedidoSaldo = c.getLong(numeroPedidoSaldo);
                ret.valorFrete = c.getDouble(valorFrete);
                ret.valorTotalPedidoBruto = c.getDouble(valorTotalPedidoBruto);
                ret.valorTotalPedidoLiquido = c.getDouble(valorTotalPedidoLiquido);
                ret.enviarPedidoEmpresa = c.getInt(enviarPedidoEmpresa);
                ret.enviarPedidoEmail = c.getInt(enviarPedidoEmail);
                ret.descontoPadraoItem = c.getDouble(descontoPadraoItem);
                ret.descontoAVista = c.getDouble(descontoAVista);
                ret.fatorAjustePreco = c.getDouble(fatorAjustePreco);
                ret.fatorAjusteCliente = c.getDouble(fatorAjusteCliente);
                ret.localizacaoGps = c.getString(localizacaoGps);
                ret.aplicarFator = c.getInt(aplicarFator);
                ret.aplicarVolume = c.getInt(aplicarVolume);
                ret.aplicarQuantidade = c.getInt(aplicarQuantidade);
                ret.cnpjCliente = c.getString(cnpjCliente);
            }
        } catch (SQLException e) {
            // The original SQLException is kept as the cause, so callers that only handle
            // DaoException still get the underlying database message and stack.
            throw new DaoException(e.getMessage(), e);
        } finally {
            // Placed in finally so the cursor is released both after a normal read and when the
            // query or a getX call throws.
            cursorClose(c);
        }
        return ret;
    }

    @Override
    public long insert(AbstractEntity entity) throws DaoException {
        try {
            Pedido clienteEntity = (Pedido) entity;
            ContentValues values = clienteEntity.createContentValues();
            return getDatabase().insertOrThrow(Pedido.DB_NAME, null, values);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            Pedido pedidoEntity = (Pedido) entity;
            SQLiteDatabase db = getDatabase();
            String whereClause =
                    Pedido.DB_FIELD_CODIGO_EMPRESA + " = " + pedidoEntity.codigoEmpresa + " AND " + Pedido.DB_FIELD_NUMERO_PEDIDO + " = "
                            + pedidoEntity.numeroPedido;
            ContentValues values = pedidoEntity.createContentValues();
            db.update(Pedido.DB_NAME, values, whereClause, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Troca o cliente de todos os pedidos do cliente atual.
     *
     * @param codigoClienteAtual Codigo atual do cliente.
     * @param novoCodigoCliente Novo codigo do cliente
     */
    public void updatePedidoClienteNovo(long codigoClienteAtual, long novoCodigoCliente) throws DaoException {
        // Reassigns orders in bulk. With current code 10 and new code 25, every order whose client
        // code is 10 gets 25, and orders of other clients are untouched. Only the client code
        // column is written, so each order's stored client CNPJ keeps its old value. No row
        // matching is not an error.
        try {
            SQLiteDatabase db = getDatabase();
            String whereClause = Pedido.DB_FIELD_CODIGO_CLIENTE + " = " + codigoClienteAtual;
            ContentValues values = new ContentValues();
            values.put(Pedido.DB_FIELD_CODIGO_CLIENTE, novoCodigoCliente);
            db.update(Pedido.DB_NAME, values, whereClause, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void delete(AbstractEntity entity) throws DaoException {
        try {
            SQLiteDatabase db = getDatabase();
            Pedido pedidoEntity = (Pedido) entity;
            String whereClause =
                    Pedido.DB_FIELD_CODIGO_EMPRESA + " = " + pedidoEntity.codigoEmpresa + " AND " + Pedido.DB_FIELD_NUMERO_PEDIDO + " = "
                            + pedidoEntity.numeroPedido;
            db.delete(Pedido.DB_NAME, whereClause, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void deleteTable() throws DaoException {
        // Delegates to the AbstractDao helper, passing this DAO's table name.
        super.deleteTable(Pedido.DB_NAME);
    }

    /**
     * Obtem o numero do ultimo pedido gravado.
     */
    public long getNumeroUltimoPedidoNovo() throws DaoException {
        // The highest order number in the table, taken from the first row of a query with no
        // filter, sorted by order number descending. For stored numbers 3, 7 and 5 the result is
        // 7. The maximum spans all companies because no company filter is applied. An empty table
        // yields 0, so a caller adding one would start numbering at 1.
        long ret = 0;
        Cursor c = absSelect(Pedido.DB_NAME, new String[]{Pedido.DB_FIELD_NUMERO_PEDIDO}, null,
                Pedido.DB_FIELD_NUMERO_PEDIDO + " DESC");
        // moveToFirst is also checked, so the read happens only when the cursor is really on a
        // row.
        if ((c != null) && (c.getCount() > 0) && (c.moveToFirst())) {
            int num = c.getColumnIndex(Pedido.DB_FIELD_NUMERO_PEDIDO);
            ret = c.getLong(num);
        }
        cursorClose(c);
        return ret;
    }

    /**
     * Summary list for display. The inner join keeps only orders whose client code matches a row
     * in the client table, so an order with no client row is left out. Rows come in ascending
     * order number. Unlike listPedidos(String), this method returns null, not an empty list, when
     * no row matches.
     */
    public List<PedidoBusiness.PedidoDados> listPedidos() throws DaoException {
        List<PedidoBusiness.PedidoDados> list = null;
        // The join condition goes in the where argument of absSelect, which turns the comma-free
        // "A INNER JOIN B" table string into a join filtered on client code.
        String join = Pedido.DB_NAME + "." + Pedido.DB_FIELD_CODIGO_CLIENTE + " = " + Cliente.DB_NAME + "."
                + Cliente.DB_FIELD_CODIGO;
        // Each projected column is qualified with its table name because both tables are in the
        // FROM clause. The CNPJ comes from the client table, not from the order's own stored CNPJ
        // column.
        String[] campos = new String[]{
                Pedido.DB_NAME + "." + Pedido.DB_FIELD_NUMERO_PEDIDO, Pedido.DB_NAME + "." + Pedido.DB_FIELD_CODIGO_EMPRESA,
                Pedido.DB_NAME + "." + Pedido.DB_FIELD_CODIGO_CLIENTE, Pedido.DB_NAME + "." + Pedido.DB_FIELD_VALOR_TOTAL_PEDIDO,
                Pedido.DB_NAME + "." + Pedido.DB_FIELD_DATA_EMISSAO, Pedido.DB_NAME + "." + Pedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA,
                Cliente.DB_NAME + "." + Cliente.DB_FIELD_RAZAO_SOCIAL,
                Cliente.DB_NAME + "." + Cliente.DB_FIELD_CNPJ};
        Cursor c = absSelect(Pedido.DB_NAME + " INNER JOIN " + Cliente.DB_NAME, campos, join,
                Pedido.DB_NAME + "." + Pedido.DB_FIELD_NUMERO_PEDIDO);
        if ((c != null) && (c.getCount() > 0)) {
            // The lookups use bare column names, which relies on SQLite naming a projected
            // expression such as table.column by the column name alone. If a bare name ever
            // occurred in both tables, getColumnIndex could pick the wrong one.
            int numeroPedido = c.getColumnIndex(Pedido.DB_FIELD_NUMERO_PEDIDO);
            int codigoEmpresa = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_EMPRESA);
            int codigoCliente = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_CLIENTE);
            int valorTotal = c.getColumnIndex(Pedido.DB_FIELD_VALOR_TOTAL_PEDIDO);
            int dataEmissao = c.getColumnIndex(Pedido.DB_FIELD_DATA_EMISSAO);
            int enviar = c.getColumnIndex(Pedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA);
            int razaoSocial = c.getColumnIndex(Cliente.DB_FIELD_RAZAO_SOCIAL);
            int cnpjCliente = c.getColumnIndex(Cliente.DB_FIELD_CNPJ);
            // The list is created only after at least one row is known to exist, which is why the
            // empty case returns null.
            list = new ArrayList<PedidoBusiness.PedidoDados>();
            c.moveToFirst();
            while (!c.isAfterLast()) {
                PedidoBusiness.PedidoDados entity = new PedidoBusiness.PedidoDados();
                entity.numero = c.getLong(numeroPedido);
                entity.codigoEmpresa = c.getLong(codigoEmpresa);
                entity.codigoCliente = c.getLong(codigoCliente);
                entity.cnpjCliente = c.getString(cnpjCliente);
                entity.valorTotal = c.getDouble(valorTotal);
                entity.razaoSocial = c.getString(razaoSocial);
                entity.dataEmissao = c.getLong(dataEmissao);
                entity.enviar = c.getInt(enviar);
                // Every summary starts unselected; the selection flag is not stored in the
                // database.
                entity.selecionado = false;
                list.add(entity);
                c.moveToNext();
            }
        }
        cursorClose(c);
        return list;
    }

    /**
     * Loads every order that matches the caller's condition, or the whole table when where is
     * null. The condition is used as is, with no arguments, like in findByKey. The result is never
     * null: no match gives an empty list. Unlike findByKey there is no catch, so a SQLException
     * reaches the caller unwrapped.
     */
    public List<Pedido> listPedidos(String where) throws DaoException {
        List<Pedido> ret = new ArrayList<Pedido>();
        Cursor c = getDatabase().query(Pedido.DB_NAME, new String[]{"*"}, where, null, null, null, null);
        if ((c != null) && (c.getCount() > 0)) {
            int codigoEmpresa = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_EMPRESA);
            int numeroPedido = c.getColumnIndex(Pedido.DB_FIELD_NUMERO_PEDIDO);
            int situacaoPedido = c.getColumnIndex(Pedido.DB_FIELD_SITUACAO_PEDIDO);
            int codigoTipoPedido = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_TIPO_PEDIDO);
            int codigoCliente = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_CLIENTE);
            // Here the CNPJ is read from the order's own column, unlike the joined listPedidos(),
            // which reads it from the client table.
            int cnpjCliente = c.getColumnIndex(Pedido.DB_FIELD_CNPJ_CLIENTE);
            int dataEmissao = c.getColumnIndex(Pedido.DB_FIELD_DATA_EMISSAO);
            int dataFaturamento = c.getColumnIndex(Pedido.DB_FIELD_DATA_FATURAMENTO);
            int valorTotalPedido = c.getColumnIndex(Pedido.DB_FIELD_VALOR_TOTAL_PEDIDO);
            int valorTotalTroca = c.getColumnIndex(Pedido.DB_FIELD_VALOR_TOTAL_TROCA);
            int codigoTransportadora = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_TRANSPORTADORA);
            int codigoMeioPagamento = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_MEIO_PAGAMENTO);
            int codigoPrazoPagamento = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_PRAZO_PAGAMENTO);
            int codigoTabelaPrecos = c.getColumnIndex(Pedido.DB_FIELD_CODIGO_TABELA_PRECOS);
            int descontoPadraoPedido = c.getColumnIndex(Pedido.DB_FIELD_DESCONTO_PADRAO_PEDIDO);
            int numeroTotalItens = c.getColumnIndex(Pedido.DB_FIELD_NUMERO_TOTAL_ITENS);
            int percentualItensFaturados = c.getColumnIndex(Pedido.DB_FIELD_PERCENTUAL_ITENS_FATURADOS);
            int pesoBruto = c.getColumnIndex(Pedido.DB_FIELD_PESO_BRUTO);
            int pesoLiquido = c.getColumnIndex(Pedido.DB_FIELD_PESO_LIQUIDO);
            int numeroOrdenacompra = c.getColumnIndex(Pedido.DB_FIELD_NUMEROORDEM_COMPRA);
            int observacaoPedido = c.getColumnIndex(Pedido.DB_FIELD_OBSERVACAO_PEDIDO);
            int observacaoNF = c.getColumnIndex(Pedido.DB_FIELD_OBSERVACAO_NF);
            int dataHoraInicialCriacao = c.getColumnIndex(Pedido.DB_FIELD_DATA_HORA_INICIAL_CRIACAO);
            int dataHoraFinalCriacao = c.getColumnIndex(Pedido.DB_FIELD_DATA_HORA_FINAL_CRIACAO);
            int tipoFrete = c.getColumnIndex(Pedido.DB_FIELD_TIPO_FRETE);
            int percentualFaturamento = c.getColumnIndex(Pedido.DB_FIELD_PERCENTUAL_FATURAMENTO);
            int permiteEnvioParcial = c.getColumnIndex(Pedido.DB_FIELD_PERMITE_ENVIO_PARCIAL);
            int numeroPedidoSaldo = c.getColumnIndex(Pedido.DB_FIELD_NUMERO_PEDIDO_SALDO);
            int valorFrete = c.getColumnIndex(Pedido.DB_FIELD_VALOR_FRETE);
            int valorTotalPedidoBruto = c.getColumnIndex(Pedido.DB_FIELD_VALOR_TOTAL_PEDIDO_BRUTO);
            int valorTotalPedidoLiquido = c.getColumnIndex(Pedido.DB_FIELD_VALOR_TOTAL_PEDIDO_LIQUIDO);
            int enviarPedidoEmpresa = c.getColumnIndex(Pedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA);
            int enviarPedidoEmail = c.getColumnIndex(Pedido.DB_FIELD_ENVIAR_PEDIDO_EMAIL);
            int descontoPadraoItem = c.getColumnIndex(Pedido.DB_FIELD_DESCONTO_PADRAO_ITEM);
            int descontoAVista = c.getColumnIndex(Pedido.DB_FIELD_DESCONTO_A_VISTA);
            int fatorAjustePreco = c.getColumnIndex(Pedido.DB_FIELD_FATOR_AJUSTE_PRECO);
            int fatorAjusteCliente = c.getColumnIndex(Pedido.DB_FIELD_FATOR_AJUSTE_CLIENTE);
            int localizacaoGps = c.getColumnIndex(Pedido.DB_FIELD_LOCALIZACAO_GPS);
            int aplicarFator = c.getColumnIndex(Pedido.DB_FIELD_APLICA_FATOR);
            int aplicarVolume = c.getColumnIndex(Pedido.DB_FIELD_APLICA_VOLUME);
            int aplicarQuantidade = c.getColumnIndex(Pedido.DB_FIELD_APLICA_QUANTIDADE);
            // Moves to the first row, reads until the cursor passes the last one, and advances
            // with moveToNext at the end of each pass. A Pedido is added for every row in the
            // cursor's order, because the query has no ORDER BY.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Pedido pedidoEntity = new Pedido();
                pedidoEntity.codigoEmpresa = c.getLong(codigoEmpresa);
                pedidoEntity.numeroPedido = c.getLong(numeroPedido);
                pedidoEntity.situacaoPedido = c.getInt(situacaoPedido);
                pedidoEntity.codigoTipoPedido = c.getLong(codigoTipoPedido);
                pedidoEntity.codigoCliente = c.getLong(codigoCliente);
                pedidoEntity.cnpjCliente = c.getString(cnpjCliente);
                pedidoEntity.dataEmissao = c.getLong(dataEmissao);
                pedidoEntity.dataFaturamento = c.getLong(dataFaturamento);
                pedidoEntity.valorTotalPedido = c.getDouble(valorTotalPedido);
                pedidoEntity.valorTotalTroca = c.getDouble(valorTotalTroca);
                pedidoEntity.codigoTransportadora = c.getLong(codigoTransportadora);
                pedidoEntity.codigoMeioPagamento = c.getLong(codigoMeioPagamento);
                pedidoEntity.codigoPrazoPagamento = c.getLong(codigoPrazoPagamento);
                pedidoEntity.codigoTabelaPreco = c.getLong(codigoTabelaPrecos);
                pedidoEntity.descontoPadraoPedido = c.getDouble(descontoPadraoPedido);
                pedidoEntity.numeroTotalItens = c.getLong(numeroTotalItens);
                pedidoEntity.percentualItensFaturados = c.getDouble(percentualItensFaturados);
                pedidoEntity.pesoBruto = c.getDouble(pesoBruto);
                pedidoEntity.pesoLiquido = c.getDouble(pesoLiquido);
                pedidoEntity.numeroOrdemCompra = c.getString(numeroOrdenacompra);
                pedidoEntity.observacaoPedido = c.getString(observacaoPedido);
                pedidoEntity.observacaoNF = c.getString(observacaoNF);
                pedidoEntity.dataHoraInicialCriacao = c.getLong(dataHoraInicialCriacao);
                pedidoEntity.dataHoraFinalCriacao = c.getLong(dataHoraFinalCriacao);
                pedidoEntity.tipoFrete = c.getInt(tipoFrete);
                pedidoEntity.percentualFaturamento = c.getDouble(percentualFaturamento);
                pedidoEntity.permiteEnvioParcial = c.getString(permiteEnvioParcial);
                pedidoEntity.numeroPedidoSaldo = c.getLong(numeroPedidoSaldo);
                pedidoEntity.valorFrete = c.getDouble(valorFrete);
                pedidoEntity.valorTotalPedidoBruto = c.getDouble(valorTotalPedidoBruto);
                pedidoEntity.valorTotalPedidoLiquido = c.getDouble(valorTotalPedidoLiquido);
                pedidoEntity.enviarPedidoEmpresa = c.getInt(enviarPedidoEmpresa);
                pedidoEntity.enviarPedidoEmail = c.getInt(enviarPedidoEmail);
                pedidoEntity.descontoPadraoItem = c.getDouble(descontoPadraoItem);
                pedidoEntity.descontoAVista = c.getDouble(descontoAVista);
                pedidoEntity.fatorAjustePreco = c.getDouble(fatorAjustePreco);
                pedidoEntity.fatorAjusteCliente = c.getDouble(fatorAjusteCliente);
                pedidoEntity.localizacaoGps = c.getString(localizacaoGps);
                pedidoEntity.aplicarFator = c.getInt(aplicarFator);
                pedidoEntity.aplicarVolume = c.getInt(aplicarVolume);
                pedidoEntity.aplicarQuantidade = c.getInt(aplicarQuantidade);
                ret.add(pedidoEntity);
                c.moveToNext();
            }
        }
        // Only reached when nothing above throws. An exception while reading leaves this cursor
        // open.
        cursorClose(c);
        return ret;
    }

}

/*
 * Stores client records in one SQLite table and reads them back, either as full Cliente entities
 * or as lighter list rows for screens and visit routes. Writes go through the database handle from
 * AbstractDao and turn SQLException into DaoException. Reads run through absSelect and pass the
 * cursor to cursorClose before they return. Client codes split into two ranges at 1000000:
 * getCodigoClienteNovo hands out codes from the upper range, deleteAll clears only the lower one,
 * and the three sync lists combine a range with the enviado flag. Most list methods return null
 * rather than an empty list when nothing matches; getClientesRoteiros returns an empty list
 * instead.
 */
package br.com.selvinia.lidamob.dao.cliente;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.cliente.ClienteBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidosRotasBusiness;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Cidade;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.pedido.Pedido;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends AbstractDao, which supplies getDatabase, absSelect, formatString, cursorClose and
 * deleteTable(String) as used throughout. This class adds the client schema, the row-to-object
 * mappings and the rules tied to the 1000000 code boundary.
 */
public class ClienteDao extends AbstractDao {

    public ClienteDao(Context context) {
        super(context);
    }

    /**
     * Builds the client table with codigo as INTEGER PRIMARY KEY, which in SQLite makes it the
     * alias of the rowid. The plain CREATE TABLE statement throws SQLException when the table
     * already exists, so this must run only against a database where the table is absent.
     */
    @Override
    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // SQLite ignores the sizes in VARCHAR(n) and REAL(p,s), so they neither cut stored text
        // nor round numbers. CURRENCY is not a SQLite type name and gets NUMERIC affinity under
        // SQLite's affinity rules. Column names come from Cliente constants, so renaming one there
        // changes this schema and the constant-based queries together, but not the raw SQL in
        // getClientesRoteiros, which spells names out.
        String query = "CREATE TABLE " + Cliente.DB_NAME + " ("
                + Cliente.DB_FIELD_CODIGO + " INTEGER PRIMARY KEY, "
                + Cliente.DB_FIELD_NOME_FANTASIA + " VARCHAR(50),"
                + Cliente.DB_FIELD_RAZAO_SOCIAL + " VARCHAR(50),"
                + Cliente.DB_FIELD_SITUACAO + " VARCHAR(1),"
                + Cliente.DB_FIELD_CNPJ + " VARCHAR(14),"
                + Cliente.DB_FIELD_TIPO_CLIENTE + " VARCHAR(1),"
                + Cliente.DB_FIELD_INSCRICAO_ESTADUAL + " VARCHAR(20),"
                + Cliente.DB_FIELD_CODIGO_RAMO + " INTEGER,"
                + Cliente.DB_FIELD_ENDERECO + " VARCHAR(50),"
                + Cliente.DB_FIELD_BAIRRO + " VARCHAR(30),"
                + Cliente.DB_FIELD_CODIGO_CIDADE + " INTEGER,"
                + Cliente.DB_FIELD_UF + " VARCHAR(2),"
                + Cliente.DB_FIELD_CEP + " VARCHAR(10),"
                + Cliente.DB_FIELD_TELEFONE + " VARCHAR(20),"
                + Cliente.DB_FIELD_FAX + " VARCHAR(20),"
                + Cliente.DB_FIELD_EMAIL + " VARCHAR(50),"
                + Cliente.DB_FIELD_CODIGO_MEIO_PAGAMENTO + " INTEGER,"
                + Cliente.DB_FIELD_CODIGO_PRAZO_PAGAMENTO + " INTEGER,"
                + Cliente.DB_FIELD_CODIGO_TABELA_DEPRECO + " INTEGER,"
                + Cliente.DB_FIELD_DESCONTO_PADRAO_1_ITEM + " REAL(6,2),"
                + Cliente.DB_FIELD_LIMITE_CREDITO_TOTAL + " CURRENCY(11,2),"
                + Cliente.DB_FIELD_LIMITE_CREDITO_DISPONIVEL + " CURRENCY(11,2),"
                + Cliente.DB_FIELD_SITUACAO_CREDITO + " INTEGER,"
                + Cliente.DB_FIELD_SITUACAO_FINANCEIRA + " INTEGER,"
                + Cliente.DB_FIELD_DATA_FUNDACAO + " INTEGER,"
                + Cliente.DB_FIELD_CAPITAL_SOCIAL + " CURRENCY(11,2),"
                + Cliente.DB_FIELD_ESTABELECIMENTO + " INTEGER,"
                + Cliente.DB_FIELD_VALOR_ESTABELECIMENTO + " CURRENCY(11,2),"
                + Cliente.DB_FIELD_TEMPO_ESTABELECIMENTO + " VARCHAR(10),"
                + Cliente.DB_FIELD_OBSERVACAO + " VARCHAR(4096),"
                + Cliente.DB_FIELD_DESTACA_IPI + " INTEGER,"
                + Cliente.DB_FIELD_DESTACA_SITUACAO_TRIBUTARIA + " INTEGER,"
                + Cliente.DB_FIELD_DESCONTO_AVISTA_ITEM + " REAL(6,2),"
                + Cliente.DB_FIELD_CODIGO_PREPOSTO + " INTEGER,"
                + Cliente.DB_FIELD_DESCONTO_PADRAO_2_PEDIDO + " REAL(6,2),"
                + Cliente.DB_FIELD_CODIGO_TRANSPORTADORA + " INTEGER,"
                + Cliente.DB_FIELD_OBRIGA_CONTAGEM_ESTOQUE + " INTEGER,"
                + Cliente.DB_FIELD_CICLO_COMPRAS + " INTEGER,"
                + Cliente.DB_FIELD_TIPO_DESCONTO_VOLUME + " INTEGER,"
                + Cliente.DB_FIELD_DESCONTO_MAXIMO_VOLUME + " REAL(11,2),"
                + Cliente.DB_FIELD_POLITICA + " VARCHAR(256),"
                + Cliente.DB_FIELD_DATA_ULTIMA_COMPRA + " INTEGER,"
                + Cliente.DB_FIELD_ENVIADO + " INTEGER, "
                + Cliente.DB_FIELD_FATOR_AJUSTE_PRECO + " REAL(6,2), "
                + Cliente.DB_FIELD_DESCONTO_MAXIMO_QTDE + " REAL(6,2));";

        // execSQL runs the single statement and returns nothing; a failure surfaces as
        // SQLException, not DaoException, because this method does not wrap it.
        db.execSQL(query);
    }

    @Override
    public long insert(AbstractEntity entity) throws DaoException {
        long id;
        try {
            // The cast throws ClassCastException for any entity that is not a Cliente, and that
            // exception is not caught here.
            Cliente cliente = (Cliente) entity;
            // insertOrThrow raises SQLException instead of returning -1, so a duplicate codigo or
            // another constraint failure reaches the caller as DaoException. Because codigo is the
            // rowid alias, the returned id is the stored row's codigo.
            id = getDatabase().insertOrThrow(Cliente.DB_NAME, null, cliente.createContentValues());
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
        return id;
    }


    @Override
    public void update(AbstractEntity entity) throws DaoException {
        try {
            Cliente cliente = (Cliente) entity;
            // The key is concatenated as a number, so it needs no quoting. All columns from
            // createContentValues are rewritten for that row. If no row has this code, nothing
            // changes and no error is raised, because the affected-row count returned by update is
            // discarded.
            String where = Cliente.DB_FIELD_CODIGO + " = " + cliente.getCodigo();
            getDatabase().update(Cliente.DB_NAME, cliente.createContentValues(), where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void createIndex(SQLiteDatabase db) {
    }

    @Override
    public void delete(AbstractEntity entity) throws DaoException {

    }

    /**
     * where is passed to absSelect unchanged, so the caller supplies a complete SQL condition with
     * any quoting it needs. Only the first matching row is mapped, and null is returned when the
     * cursor is null or empty.
     */
    @Override
    public AbstractEntity findByKey(String where) throws DaoException {
        String tableName = Cliente.DB_NAME;
        String[] colunas = {"*"};
        Cliente cliente = null;
        final Cursor c = absSelect(tableName, colunas, where, null);
        // Both getCount() > 0 and the result of moveToFirst are required, so an empty cursor
        // leaves cliente null and skips all mapping.
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            cliente = new Cliente();
            // Each column is found by getColumnIndex with its Cliente constant, which is why the
            // select asks for "*"; getColumnIndex returns -1 for a column the select does not
            // include.
            cliente.setCodigo(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO)));
            cliente.setNomeFantasia(c.getString(c.getColumnIndex(Cliente.DB_FIELD_NOME_FANTASIA)));
            cliente.setRazaoSocial(c.getString(c.getColumnIndex(Cliente.DB_FIELD_RAZAO_SOCIAL)));
            // charAt(0) requires situacao to be a non-empty string. A null or empty value throws
            // here, before the cursor reaches cursorClose. tipoCliente two lines below has the
            // same requirement.
            cliente.setSituacao(c.getString(c.getColumnIndex(Cliente.DB_FIELD_SITUACAO)).charAt(0));
            cliente.setCnpj(c.getString(c.getColumnIndex(Cliente.DB_FIELD_CNPJ)));
            cliente.setTipoCliente(c.getString(c.getColumnIndex(Cliente.DB_FIELD_TIPO_CLIENTE)).charAt(0));
            cliente.setInscricaoEstadual(c.getString(c.getColumnIndex(Cliente.DB_FIELD_INSCRICAO_ESTADUAL)));
            cliente.setCodigoRamo(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_RAMO)));
            cliente.setEndereco(c.getString(c.getColumnIndex(Cliente.DB_FIELD_ENDERECO)));
            cliente.setBairro(c.getString(c.getColumnIndex(Cliente.DB_FIELD_BAIRRO)));
            cliente.setCodigoCidade(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_CIDADE)));
            cliente.setUf(c.getString(c.getColumnIndex(Cliente.DB_FIELD_UF)));
            cliente.setCep(c.getString(c.getColumnIndex(Cliente.DB_FIELD_CEP)));
            cliente.setTelefone(c.getString(c.getColumnIndex(Cliente.DB_FIELD_TELEFONE)));
            cliente.setFax(c.getString(c.getColumnIndex(Cliente.DB_FIELD_FAX)));
            cliente.setEmail(c.getString(c.getColumnIndex(Cliente.DB_FIELD_EMAIL)));
            cliente.setCodigoMeioPagamento(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_MEIO_PAGAMENTO)));
            cliente.setCodigoPrazoPagamento(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_PRAZO_PAGAMENTO)));
            cliente.setCodigoTabelaDePreco(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_TABELA_DEPRECO)));
            cliente.setDescontoItem(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_PADRAO_1_ITEM)));
            cliente.setLimiteCreditoTotal(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_LIMITE_CREDITO_TOTAL)));
            cliente.setLimiteCreditoDisponivel(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_LIMITE_CREDITO_DISPONIVEL)));
            cliente.setSituacaoCredito(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_SITUACAO_CREDITO)));
            cliente.setSituacaoFinanceira(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_SITUACAO_FINANCEIRA)));
            cliente.setDataFundacao(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_DATA_FUNDACAO)));
            cliente.setCapitalSocial(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_CAPITAL_SOCIAL)));
            cliente.setEstabelecimento(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_ESTABELECIMENTO)));
            cliente.setValorEstabelecimento(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_VALOR_ESTABELECIMENTO)));
            cliente.setTempoEstabelecimento(c.getString(c.getColumnIndex(Cliente.DB_FIELD_TEMPO_ESTABELECIMENTO)));
            cliente.setObservacao(c.getString(c.getColumnIndex(Cliente.DB_FIELD_OBSERVACAO)));
            cliente.setDestacaIpi(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_DESTACA_IPI)));
            cliente.setDestacaSituacaoTributaria(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_DESTACA_SITUACAO_TRIBUTARIA)));
            cliente.setDescontoAvistaItem(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_AVISTA_ITEM)));
            cliente.setCodigoPreposto(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_PREPOSTO)));
            cliente.setDescontoPadraoPedido(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_PADRAO_2_PEDIDO)));
            cliente.setCodigoTransportadora(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_TRANSPORTADORA)));
            cliente.setObrigaContagemEstoque(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_OBRIGA_CONTAGEM_ESTOQUE)));
            cliente.setCicloCompras(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_CICLO_COMPRAS)));
            cliente.setTipoDescontoVolume(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_TIPO_DESCONTO_VOLUME)));
            cliente.setDescontoMaximoVolume(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_MAXIMO_VOLUME)));
            cliente.setPolitica(c.getString(c.getColumnIndex(Cliente.DB_FIELD_POLITICA)));
            // dataUltimaCompra and fatorAjustePreco are mapped here. The three sync list methods
            // below do not set them, so their Cliente objects keep whatever a new Cliente holds
            // for these two fields.
            cliente.setDataUltimaCompra(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_DATA_ULTIMA_COMPRA)));
            cliente.setEnviado(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_ENVIADO)));
            cliente.setFatorAjustePreco(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_FATOR_AJUSTE_PRECO)));
            cliente.setDescontoMaximoQtde(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_MAXIMO_QTDE)));

        }
        // Runs whether or not a row was mapped, so the cursor is released on both the found and
        // not-found paths.
        cursorClose(c);

        return cliente;
    }

    /**
     * Removes only clients with codes below 1000000. Rows in the upper range that
     * getCodigoClienteNovo allocates from are kept, whatever their enviado value.
     */
    public void deleteAll() throws DaoException {
        try {
            getDatabase().delete(Cliente.DB_NAME, Cliente.DB_FIELD_CODIGO + " < 1000000", null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * where is a raw SQL condition. SQLiteDatabase.delete removes every row when it is null, and
     * unlike deleteAll nothing here protects codes at or above 1000000.
     */
    public void delete(String where) throws DaoException {
        try {
            getDatabase().delete(Cliente.DB_NAME, where, null);
        } catch (SQLException e) {
            throw new DaoException(e.getMessage(), e);
        }

    }

    /**
     * Delegates to AbstractDao with this table's name.
     */
    @Override
    public void deleteTable() throws DaoException {
        super.deleteTable(Cliente.DB_NAME);
    }


    /**
     * Lists every client, whatever its situacao, that has a matching city row, ordered by razao
     * social. Clients whose codigoCidade matches no city are left out by the inner join. Returns
     * null when no row matches.
     */
    public List<ClienteBusiness.ClienteDados> listClientes() throws DaoException {
        String nomeTabelaCliente = Cliente.DB_NAME + ".";
        String nomeTabelaCidade = Cidade.DB_NAME + ".";
        // Each column is prefixed with its table name, so a column name shared by both joined
        // tables cannot be ambiguous.
        String[] colunas = {nomeTabelaCliente + Cliente.DB_FIELD_RAZAO_SOCIAL,
                nomeTabelaCliente + Cliente.DB_FIELD_NOME_FANTASIA,
                nomeTabelaCliente + Cliente.DB_FIELD_CODIGO,
                nomeTabelaCliente + Cliente.DB_FIELD_BAIRRO,
                nomeTabelaCliente + Cliente.DB_FIELD_CNPJ,
                nomeTabelaCidade + Cidade.DB_FIELD_DESCRICAO};

        // The join carries no ON clause; the equality in where links the two tables, which for an
        // inner join selects the same rows.
        String nomeTabelas = Cliente.DB_NAME + " INNER JOIN " + Cidade.DB_NAME;
        String where = nomeTabelaCliente + Cliente.DB_FIELD_CODIGO_CIDADE + " = " + nomeTabelaCidade + Cidade.DB_FIELD_CODIGO;

        // Ordering is the table-qualified razao social column with no direction, so the list sorts
        // ascending.
        final Cursor c = absSelect(nomeTabelas, colunas, where, nomeTabelaCliente + Cliente.DB_FIELD_RAZAO_SOCIAL);
        // clientes stays null unless at least one row is read, so callers must check for null
        // before iterating.
        List<ClienteBusiness.ClienteDados> clientes = null;
        ClienteBusiness.ClienteDados clienteDados;

        // Column indexes are looked up once before the loop instead of once per row.
        if (c != null && c.getCount() > 0) {
            int indexClienteRazaoSocial = c.getColumnIndex(nomeTabelaCliente + Cliente.DB_FIELD_RAZAO_SOCIAL);
            int indexClienteNomeFantasia = c.getColumnIndex(nomeTabelaCliente + Cliente.DB_FIELD_NOME_FANTASIA);
            int indexClienteCodigo = c.getColumnIndex(nomeTabelaCliente + Cliente.DB_FIELD_CODIGO);
            int indexClienteBairro = c.getColumnIndex(nomeTabelaCliente + Cliente.DB_FIELD_BAIRRO);
            int indexClienteCnpj = c.getColumnIndex(nomeTabelaCliente + Cliente.DB_FIELD_CNPJ);
            int indexCidadeDescricao = c.getColumnIndex(nomeTabelaCidade + Cidade.DB_FIELD_DESCRICAO);

            clientes = new ArrayList<>();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                clienteDados = new ClienteBusiness.ClienteDados();

                clienteDados.razaoSocial = c.getString(indexClienteRazaoSocial);
                clienteDados.nomeFantasia = c.getString(indexClienteNomeFantasia);
                // The numeric code is turned into its decimal text, so 1000002 becomes "1000002".
                clienteDados.codigo = String.valueOf(c.getLong(indexClienteCodigo));
                clienteDados.bairro = c.getString(indexClienteBairro);
                clienteDados.cnpj = c.getString(indexClienteCnpj);
                clienteDados.cidade = c.getString(indexCidadeDescricao);

                clientes.add(clienteDados);
            }
        }

        cursorClose(c);

        return clientes;
    }

    /**
     * Lists active clients (situacao 'A') joined with their city and, through a left join, with
     * the latest emission date of their orders, so each client appears once. A client with no
     * order has no emission date. ordenacao picks the
     * sort column as follows: 0 means financial status, then credit status, then razao social; 1
     * means code; 2 means razao social; 3 means nome fantasia; 4 means city; 5 means bairro; 6
     * means CNPJ. The filter is applied to that same column. Returns null when no row matches.
     */
    public List<ClienteBusiness.ClienteDados> listClientes(int ordenacao, boolean crescente,
                                           String filtro, boolean palavraInteira) throws DaoException {
        String nomeTabelaCliente = Cliente.DB_NAME + ".";
        String nomeTabelaPedido = "PED.";
        // order and cursorOrder start null and are set only by the switch below.
        String order = null;
        String cursorOrder = null;
        // crescente true appends DESC, while false leaves SQLite's default ascending order. For
        // example, ordenacao 3 with crescente true orders by the nome fantasia column DESC.
        // cursorOrder keeps the bare column for the filter. An ordenacao outside 0 to 6 leaves
        // both values null.
        switch (ordenacao) {
            case 0:
                // The direction applies only to the two status columns; razao social always sorts
                // ascending as the tie-breaker, and it is also the column the filter searches.
                order = nomeTabelaCliente + Cliente.DB_FIELD_SITUACAO_FINANCEIRA + (crescente ? " DESC, " : ", ");
                order += nomeTabelaCliente + Cliente.DB_FIELD_SITUACAO_CREDITO + (crescente ? " DESC, " : ", ");
                order += nomeTabelaCliente + Cliente.DB_FIELD_RAZAO_SOCIAL;
                cursorOrder = nomeTabelaCliente + Cliente.DB_FIELD_RAZAO_SOCIAL;
                break;

            case 1:
                order = nomeTabelaCliente + Cliente.DB_FIELD_CODIGO + (crescente ? " DESC" : "");
                cursorOrder = nomeTabelaCliente + Cliente.DB_FIELD_CODIGO;
                break;

            case 2:
                order = nomeTabelaCliente + Cliente.DB_FIELD_RAZAO_SOCIAL + (crescente ? " DESC" : "");
                cursorOrder = nomeTabelaCliente + Cliente.DB_FIELD_RAZAO_SOCIAL;
                break;

            case 3:
                order = nomeTabelaCliente + Cliente.DB_FIELD_NOME_FANTASIA + (crescente ? " DESC" : "");
                cursorOrder = nomeTabelaCliente + Cliente.DB_FIELD_NOME_FANTASIA;
                break;

            case 4:
                // CID is the alias the join string gives the city table, so this order and the
                // filter only work while that alias is kept.
                order = "CID." + Cidade.DB_FIELD_DESCRICAO + (crescente ? " DESC" : "");
                cursorOrder = "CID." + Cidade.DB_FIELD_DESCRICAO;
                break;

            case 5:
                order = nomeTabelaCliente + Cliente.DB_FIELD_BAIRRO + (crescente ? " DESC" : "");
                cursorOrder = nomeTabelaCliente + Cliente.DB_FIELD_BAIRRO;
                break;

            case 6:
                order = nomeTabelaCliente + Cliente.DB_FIELD_CNPJ + (crescente ? " DESC" : "");
                cursorOrder = nomeTabelaCliente + Cliente.DB_FIELD_CNPJ;
                break;
        }

        // where stays null for a null or empty filter, leaving the situacao condition as the only
        // restriction.
        String where = null;
        if (filtro != null && !TextUtils.isEmpty(filtro)) {
            // Spaces become % wildcards and each single quote is doubled so it stays inside the
            // SQL string literal; for example "casa d'agua" becomes "casa%d''agua". A % or _ typed
            // in the filter remains a wildcard.
            filtro = filtro.replace(" ", "%").replace("'", "''");
            // With palavraInteira the pattern is anchored to the start of the column, otherwise it
            // may match anywhere. SQLite's LIKE ignores case for ASCII letters by default, so a
            // lower-case filter still matches the upper() of the column. When ordenacao is out of
            // range, cursorOrder is null, the text reads upper(null), and no row matches.
            if (palavraInteira)
                where = "upper(" + cursorOrder + ") like " + "'" + filtro + "%'"; // procura somente no inicio do campo
            else
                where = "upper(" + cursorOrder + ") like " + "'%" + filtro + "%'"; // procura em todo o conteudo
        }

        String[] colunas = {nomeTabelaCliente + Cliente.DB_FIELD_RAZAO_SOCIAL,
                nomeTabelaCliente + Cliente.DB_FIELD_NOME_FANTASIA,
                nomeTabelaCliente + Cliente.DB_FIELD_CODIGO,
                nomeTabelaCliente + Cliente.DB_FIELD_BAIRRO,
                nomeTabelaCliente + Cliente.DB_FIELD_CNPJ,
                nomeTabelaCliente + Cliente.DB_FIELD_SITUACAO_FINANCEIRA,
                nomeTabelaCliente + Cliente.DB_FIELD_SITUACAO_CREDITO,
                nomeTabelaCliente + Cliente.DB_FIELD_DATA_ULTIMA_COMPRA,
                "CID." + Cidade.DB_FIELD_DESCRICAO,
                nomeTabelaPedido + Pedido.DB_FIELD_DATA_EMISSAO};

        // The city table is aliased CID, so any order, filter or column naming the city must use
        // CID rather than Cidade.DB_NAME.
        String nomeTabelas = Cliente.DB_NAME + " INNER JOIN " + Cidade.DB_NAME + " AS CID ON ";
        nomeTabelas += nomeTabelaCliente + Cliente.DB_FIELD_CODIGO_CIDADE + " = " + "CID." + Cidade.DB_FIELD_CODIGO;
        // Orders are grouped by client inside the subquery before the left join. Joining the order
        // table directly would repeat a client once per order. The MAX column is named after the
        // emission-date field so the PED-prefixed entry in colunas resolves.
        nomeTabelas += " LEFT JOIN (SELECT " + Pedido.DB_FIELD_CODIGO_CLIENTE + ", MAX(" + Pedido.DB_FIELD_DATA_EMISSAO + ") AS " + Pedido.DB_FIELD_DATA_EMISSAO + " FROM " + Pedido.DB_NAME + " GROUP BY " + Pedido.DB_FIELD_CODIGO_CLIENTE + ") AS PED ON " + nomeTabelaCliente + Cliente.DB_FIELD_CODIGO + " = " + "PED." + Pedido.DB_FIELD_CODIGO_CLIENTE;

        where = (where != null ? where + " AND " : "") + nomeTabelaCliente + Cliente.DB_FIELD_SITUACAO + " = " + formatString("A");

        // The situacao condition added just above is ANDed after any filter, so a filter never
        // brings back clients whose situacao is not active.
        ClienteBusiness.ClienteDados clienteDados;
        ArrayList<ClienteBusiness.ClienteDados> clientes = null;
        // The whole join string goes to absSelect as the table argument, with where and order
        // built above.
        final Cursor c = absSelect(nomeTabelas, colunas, where, order);
        if (c != null && c.getCount() > 0) {
            int indexClienteRazaoSocial = c.getColumnIndex(Cliente.DB_FIELD_RAZAO_SOCIAL);
            int indexClienteNomeFantasia = c.getColumnIndex(Cliente.DB_FIELD_NOME_FANTASIA);
            int indexClienteCodigo = c.getColumnIndex(Cliente.DB_FIELD_CODIGO);
            int indexClienteBairro = c.getColumnIndex(Cliente.DB_FIELD_BAIRRO);
            int indexClienteCnpj = c.getColumnIndex(Cliente.DB_FIELD_CNPJ);
            int indexClienteSituacaoFinanceira = c.getColumnIndex(Cliente.DB_FIELD_SITUACAO_FINANCEIRA);
            int indexClienteSituacaoCredito = c.getColumnIndex(Cliente.DB_FIELD_SITUACAO_CREDITO);
            int indexClienteDataUltimaCompra = c.getColumnIndex(Cliente.DB_FIELD_DATA_ULTIMA_COMPRA);
            int indexClienteDataUltimoPedido = c.getColumnIndex(Pedido.DB_FIELD_DATA_EMISSAO);
            int indexCidadeDescricao = c.getColumnIndex(Cidade.DB_FIELD_DESCRICAO);

            clientes = new ArrayList<>();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                clienteDados = new ClienteBusiness.ClienteDados();

                // ClienteDados.situacao receives the financial status here, not the client's
                // situacao letter, which is always the active value in this list.
                clienteDados.situacao = c.getInt(indexClienteSituacaoFinanceira);
                clienteDados.situacaoCredito = c.getInt(indexClienteSituacaoCredito);
                clienteDados.razaoSocial = c.getString(indexClienteRazaoSocial);
                clienteDados.nomeFantasia = c.getString(indexClienteNomeFantasia);
                clienteDados.codigo = String.valueOf(c.getLong(indexClienteCodigo));
                clienteDados.bairro = c.getString(indexClienteBairro);
                clienteDados.cnpj = c.getString(indexClienteCnpj);
                clienteDados.cidade = c.getString(indexCidadeDescricao);
                // dataUltimaCompra is the value stored on the client row, independent of the order
                // table that feeds the next field.
                clienteDados.dataUltimaCompra = c.getLong(indexClienteDataUltimaCompra);
                // The client's latest order, or 0 when there is none.
                clienteDados.dataUltimoPedido = c.getLong(indexClienteDataUltimoPedido);

                clientes.add(clienteDados);
            }
        }

        cursorClose(c);

        return clientes;
    }

    /**
     * Counts clients with situacao 'A'. It returns 0 both when there are none and when the cursor
     * is null. The cursor is closed before the count is returned.
     */
    public int clientesAtivos() throws DaoException {
        String where = Cliente.DB_FIELD_SITUACAO + " = " + formatString("A");

        // Only the situacao column is fetched, since the row count is the only thing used.
        final Cursor c = absSelect(Cliente.DB_NAME, new String[]{Cliente.DB_FIELD_SITUACAO}, where, null);
        if (c != null && c.getCount() > 0) {
            int total = c.getCount();
            cursorClose(c);
            return total;
        }

        cursorClose(c);

        return 0;

    }

    /**
     * Counts clients with situacao 'I', returning 0 for none or a null cursor, the same way
     * clientesAtivos does. Clients with any other situacao value are counted by neither method, so
     * the two totals need not add up to all clients.
     */
    public int clientesInativos() throws DaoException {
        String where = Cliente.DB_FIELD_SITUACAO + " = " + formatString("I");

        final Cursor c = absSelect(Cliente.DB_NAME, new String[]{Cliente.DB_FIELD_SITUACAO}, where, null);
        if (c != null && c.getCount() > 0) {
            int total = c.getCount();
            cursorClose(c);
            return total;
        }

        cursorClose(c);

        return 0;

    }

    /**
     * Returns the razao social of the first row matching the caller's raw where condition, or an
     * empty string when nothing matches or the cursor is null.
     */
    public String getClienteRazaoSocial(String where) throws DaoException {
        String razaoSocial = "";

        final Cursor c = absSelect(Cliente.DB_NAME, new String[]{Cliente.DB_FIELD_RAZAO_SOCIAL}, where, null);
        if (c != null && c.getCount() > 0 && c.moveToFirst())
            razaoSocial = c.getString(c.getColumnIndex(Cliente.DB_FIELD_RAZAO_SOCIAL));

        cursorClose(c);

        return razaoSocial;

    }

    /**
     * Lists upper-range clients whose enviado is 0, highest code first. With listClientesAlterado
     * and listClientesNovoJaEnviados it splits rows by code range and enviado value. Rows whose
     * enviado is neither 0 nor 1 appear in none of them, and lower-range rows with enviado 1 are
     * listed by none.
     */
    public List<Cliente> listClientesNovo() throws DaoException {
        String[] colunas = {"*"};
        // Codes at or above 1000000 form the range getCodigoClienteNovo allocates from.
        String where = Cliente.DB_FIELD_CODIGO + " >= 1000000 AND " + Cliente.DB_FIELD_ENVIADO + " = 0";
        String order = Cliente.DB_FIELD_CODIGO + " DESC";

        Cliente cliente;
        List<Cliente> clientes = null;
        final Cursor c = absSelect(Cliente.DB_NAME, colunas, where, order);
        if (c != null && c.getCount() > 0) {
            clientes = new ArrayList<>();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                cliente  = new Cliente();
                cliente.setCodigo(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO)));
                cliente.setNomeFantasia(c.getString(c.getColumnIndex(Cliente.DB_FIELD_NOME_FANTASIA)));
                cliente.setRazaoSocial(c.getString(c.getColumnIndex(Cliente.DB_FIELD_RAZAO_SOCIAL)));
                // Same requirement as in findByKey: situacao and tipoCliente must be non-empty
                // strings, or mapping throws before the cursor is closed.
                cliente.setSituacao(c.getString(c.getColumnIndex(Cliente.DB_FIELD_SITUACAO)).charAt(0));
                cliente.setCnpj(c.getString(c.getColumnIndex(Cliente.DB_FIELD_CNPJ)));
                cliente.setTipoCliente(c.getString(c.getColumnIndex(Cliente.DB_FIELD_TIPO_CLIENTE)).charAt(0));
                cliente.setInscricaoEstadual(c.getString(c.getColumnIndex(Cliente.DB_FIELD_INSCRICAO_ESTADUAL)));
                cliente.setCodigoRamo(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_RAMO)));
                cliente.setEndereco(c.getString(c.getColumnIndex(Cliente.DB_FIELD_ENDERECO)));
                cliente.setBairro(c.getString(c.getColumnIndex(Cliente.DB_FIELD_BAIRRO)));
                cliente.setCodigoCidade(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_CIDADE)));
                cliente.setUf(c.getString(c.getColumnIndex(Cliente.DB_FIELD_UF)));
                cliente.setCep(c.getString(c.getColumnIndex(Cliente.DB_FIELD_CEP)));
                cliente.setTelefone(c.getString(c.getColumnIndex(Cliente.DB_FIELD_TELEFONE)));
                cliente.setFax(c.getString(c.getColumnIndex(Cliente.DB_FIELD_FAX)));
                cliente.setEmail(c.getString(c.getColumnIndex(Cliente.DB_FIELD_EMAIL)));
                cliente.setCodigoMeioPagamento(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_MEIO_PAGAMENTO)));
                cliente.setCodigoPrazoPagamento(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_PRAZO_PAGAMENTO)));
                cliente.setCodigoTabelaDePreco(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_TABELA_DEPRECO)));
                cliente.setDescontoItem(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_PADRAO_1_ITEM)));
                cliente.setLimiteCreditoTotal(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_LIMITE_CREDITO_TOTAL)));
                cliente.setLimiteCreditoDisponivel(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_LIMITE_CREDITO_DISPONIVEL)));
                cliente.setSituacaoCredito(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_SITUACAO_CREDITO)));
                cliente.setSituacaoFinanceira(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_SITUACAO_FINANCEIRA)));
                cliente.setDataFundacao(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_DATA_FUNDACAO)));
                cliente.setCapitalSocial(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_CAPITAL_SOCIAL)));
                cliente.setEstabelecimento(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_ESTABELECIMENTO)));
                cliente.setValorEstabelecimento(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_VALOR_ESTABELECIMENTO)));
                cliente.setTempoEstabelecimento(c.getString(c.getColumnIndex(Cliente.DB_FIELD_TEMPO_ESTABELECIMENTO)));
                cliente.setObservacao(c.getString(c.getColumnIndex(Cliente.DB_FIELD_OBSERVACAO)));
                cliente.setDestacaIpi(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_DESTACA_IPI)));
                cliente.setDestacaSituacaoTributaria(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_DESTACA_SITUACAO_TRIBUTARIA)));
                cliente.setDescontoAvistaItem(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_AVISTA_ITEM)));
                cliente.setCodigoPreposto(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_PREPOSTO)));
                cliente.setDescontoPadraoPedido(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_PADRAO_2_PEDIDO)));
                cliente.setCodigoTransportadora(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_TRANSPORTADORA)));
                cliente.setObrigaContagemEstoque(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_OBRIGA_CONTAGEM_ESTOQUE)));
                cliente.setCicloCompras(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_CICLO_COMPRAS)));
                cliente.setTipoDescontoVolume(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_TIPO_DESCONTO_VOLUME)));
                cliente.setDescontoMaximoVolume(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_MAXIMO_VOLUME)));
                cliente.setPolitica(c.getString(c.getColumnIndex(Cliente.DB_FIELD_POLITICA)));
                cliente.setEnviado(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_ENVIADO)));
                cliente.setDescontoMaximoQtde(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_MAXIMO_QTDE)));

                clientes.add(cliente);
            }
        }
        cursorClose(c);

        return clientes;
    }

    /**
     * Lists lower-range clients whose enviado is 0, highest code first. The mapping matches
     * listClientesNovo, so adding or removing a column means editing all three list methods and
     * findByKey.
     */
    public List<Cliente> listClientesAlterado() throws DaoException {
        String[] colunas = {"*"};
        String where = Cliente.DB_FIELD_CODIGO + " < 1000000 AND " + Cliente.DB_FIELD_ENVIADO + " = 0";
        String order = Cliente.DB_FIELD_CODIGO + " DESC";

        Cliente cliente;
        List<Cliente> clientes = null;
        final Cursor c = absSelect(Cliente.DB_NAME, colunas, where, order);
        if (c != null && c.getCount() > 0) {
            clientes = new ArrayList<>();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                cliente  = new Cliente();
                cliente.setCodigo(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO)));
                cliente.setNomeFantasia(c.getString(c.getColumnIndex(Cliente.DB_FIELD_NOME_FANTASIA)));
                cliente.setRazaoSocial(c.getString(c.getColumnIndex(Cliente.DB_FIELD_RAZAO_SOCIAL)));
                cliente.setSituacao(c.getString(c.getColumnIndex(Cliente.DB_FIELD_SITUACAO)).charAt(0));
                cliente.setCnpj(c.getString(c.getColumnIndex(Cliente.DB_FIELD_CNPJ)));
                cliente.setTipoCliente(c.getString(c.getColumnIndex(Cliente.DB_FIELD_TIPO_CLIENTE)).charAt(0));
                cliente.setInscricaoEstadual(c.getString(c.getColumnIndex(Cliente.DB_FIELD_INSCRICAO_ESTADUAL)));
                cliente.setCodigoRamo(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_RAMO)));
                cliente.setEndereco(c.getString(c.getColumnIndex(Cliente.DB_FIELD_ENDERECO)));
                cliente.setBairro(c.getString(c.getColumnIndex(Cliente.DB_FIELD_BAIRRO)));
                cliente.setCodigoCidade(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_CIDADE)));
                cliente.setUf(c.getString(c.getColumnIndex(Cliente.DB_FIELD_UF)));
                cliente.setCep(c.getString(c.getColumnIndex(Cliente.DB_FIELD_CEP)));
                cliente.setTelefone(c.getString(c.getColumnIndex(Cliente.DB_FIELD_TELEFONE)));
                cliente.setFax(c.getString(c.getColumnIndex(Cliente.DB_FIELD_FAX)));
                cliente.setEmail(c.getString(c.getColumnIndex(Cliente.DB_FIELD_EMAIL)));
                cliente.setCodigoMeioPagamento(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_MEIO_PAGAMENTO)));
                cliente.setCodigoPrazoPagamento(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_PRAZO_PAGAMENTO)));
                cliente.setCodigoTabelaDePreco(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_TABELA_DEPRECO)));
                cliente.setDescontoItem(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_PADRAO_1_ITEM)));
                cliente.setLimiteCreditoTotal(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_LIMITE_CREDITO_TOTAL)));
                cliente.setLimiteCreditoDisponivel(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_LIMITE_CREDITO_DISPONIVEL)));
                cliente.setSituacaoCredito(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_SITUACAO_CREDITO)));
                cliente.setSituacaoFinanceira(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_SITUACAO_FINANCEIRA)));
                cliente.setDataFundacao(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_DATA_FUNDACAO)));
                cliente.setCapitalSocial(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_CAPITAL_SOCIAL)));
                cliente.setEstabelecimento(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_ESTABELECIMENTO)));
                cliente.setValorEstabelecimento(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_VALOR_ESTABELECIMENTO)));
                cliente.setTempoEstabelecimento(c.getString(c.getColumnIndex(Cliente.DB_FIELD_TEMPO_ESTABELECIMENTO)));
                cliente.setObservacao(c.getString(c.getColumnIndex(Cliente.DB_FIELD_OBSERVACAO)));
                cliente.setDestacaIpi(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_DESTACA_IPI)));
                cliente.setDestacaSituacaoTributaria(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_DESTACA_SITUACAO_TRIBUTARIA)));
                cliente.setDescontoAvistaItem(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_AVISTA_ITEM)));
                cliente.setCodigoPreposto(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_PREPOSTO)));
                cliente.setDescontoPadraoPedido(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_PADRAO_2_PEDIDO)));
                cliente.setCodigoTransportadora(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_TRANSPORTADORA)));
                cliente.setObrigaContagemEstoque(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_OBRIGA_CONTAGEM_ESTOQUE)));
                cliente.setCicloCompras(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_CICLO_COMPRAS)));
                cliente.setTipoDescontoVolume(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_TIPO_DESCONTO_VOLUME)));
                cliente.setDescontoMaximoVolume(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_MAXIMO_VOLUME)));
                cliente.setPolitica(c.getString(c.getColumnIndex(Cliente.DB_FIELD_POLITICA)));
                cliente.setEnviado(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_ENVIADO)));
                cliente.setDescontoMaximoQtde(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_MAXIMO_QTDE)));

                clientes.add(cliente);
            }
        }
        cursorClose(c);

        return clientes;
    }

    /**
     * Lists upper-range clients whose enviado is 1, highest code first, mapped the same way as
     * listClientesNovo.
     */
    public List<Cliente> listClientesNovoJaEnviados() throws DaoException {
        String[] colunas = {"*"};
        String where = Cliente.DB_FIELD_CODIGO + " >= 1000000 AND " + Cliente.DB_FIELD_ENVIADO + " = 1";
        String order = Cliente.DB_FIELD_CODIGO + " DESC";

        Cliente cliente;
        List<Cliente> clientes = null;
        final Cursor c = absSelect(Cliente.DB_NAME, colunas, where, order);
        if (c != null && c.getCount() > 0) {
            clientes = new ArrayList<>();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                cliente  = new Cliente();
                cliente.setCodigo(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO)));
                cliente.setNomeFantasia(c.getString(c.getColumnIndex(Cliente.DB_FIELD_NOME_FANTASIA)));
                cliente.setRazaoSocial(c.getString(c.getColumnIndex(Cliente.DB_FIELD_RAZAO_SOCIAL)));
                cliente.setSituacao(c.getString(c.getColumnIndex(Cliente.DB_FIELD_SITUACAO)).charAt(0));
                cliente.setCnpj(c.getString(c.getColumnIndex(Cliente.DB_FIELD_CNPJ)));
                cliente.setTipoCliente(c.getString(c.getColumnIndex(Cliente.DB_FIELD_TIPO_CLIENTE)).charAt(0));
                cliente.setInscricaoEstadual(c.getString(c.getColumnIndex(Cliente.DB_FIELD_INSCRICAO_ESTADUAL)));
                cliente.setCodigoRamo(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_RAMO)));
                cliente.setEndereco(c.getString(c.getColumnIndex(Cliente.DB_FIELD_ENDERECO)));
                cliente.setBairro(c.getString(c.getColumnIndex(Cliente.DB_FIELD_BAIRRO)));
                cliente.setCodigoCidade(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_CIDADE)));
                cliente.setUf(c.getString(c.getColumnIndex(Cliente.DB_FIELD_UF)));
                cliente.setCep(c.getString(c.getColumnIndex(Cliente.DB_FIELD_CEP)));
                cliente.setTelefone(c.getString(c.getColumnIndex(Cliente.DB_FIELD_TELEFONE)));
                cliente.setFax(c.getString(c.getColumnIndex(Cliente.DB_FIELD_FAX)));
                cliente.setEmail(c.getString(c.getColumnIndex(Cliente.DB_FIELD_EMAIL)));
                cliente.setCodigoMeioPagamento(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_MEIO_PAGAMENTO)));
                cliente.setCodigoPrazoPagamento(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_PRAZO_PAGAMENTO)));
                cliente.setCodigoTabelaDePreco(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_TABELA_DEPRECO)));
                cliente.setDescontoItem(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_PADRAO_1_ITEM)));
                cliente.setLimiteCreditoTotal(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_LIMITE_CREDITO_TOTAL)));
                cliente.setLimiteCreditoDisponivel(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_LIMITE_CREDITO_DISPONIVEL)));
                cliente.setSituacaoCredito(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_SITUACAO_CREDITO)));
                cliente.setSituacaoFinanceira(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_SITUACAO_FINANCEIRA)));
                cliente.setDataFundacao(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_DATA_FUNDACAO)));
                cliente.setCapitalSocial(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_CAPITAL_SOCIAL)));
                cliente.setEstabelecimento(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_ESTABELECIMENTO)));
                cliente.setValorEstabelecimento(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_VALOR_ESTABELECIMENTO)));
                cliente.setTempoEstabelecimento(c.getString(c.getColumnIndex(Cliente.DB_FIELD_TEMPO_ESTABELECIMENTO)));
                cliente.setObservacao(c.getString(c.getColumnIndex(Cliente.DB_FIELD_OBSERVACAO)));
                cliente.setDestacaIpi(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_DESTACA_IPI)));
                cliente.setDestacaSituacaoTributaria(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_DESTACA_SITUACAO_TRIBUTARIA)));
                cliente.setDescontoAvistaItem(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_AVISTA_ITEM)));
                cliente.setCodigoPreposto(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_PREPOSTO)));
                cliente.setDescontoPadraoPedido(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_PADRAO_2_PEDIDO)));
                cliente.setCodigoTransportadora(c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO_TRANSPORTADORA)));
                cliente.setObrigaContagemEstoque(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_OBRIGA_CONTAGEM_ESTOQUE)));
                cliente.setCicloCompras(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_CICLO_COMPRAS)));
                cliente.setTipoDescontoVolume(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_TIPO_DESCONTO_VOLUME)));
                cliente.setDescontoMaximoVolume(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_MAXIMO_VOLUME)));
                cliente.setPolitica(c.getString(c.getColumnIndex(Cliente.DB_FIELD_POLITICA)));
                cliente.setEnviado(c.getInt(c.getColumnIndex(Cliente.DB_FIELD_ENVIADO)));
                cliente.setDescontoMaximoQtde(c.getDouble(c.getColumnIndex(Cliente.DB_FIELD_DESCONTO_MAXIMO_QTDE)));

                clientes.add(cliente);
            }
        }
        cursorClose(c);

        return clientes;
    }

    /**
     * Returns one more than the highest code at or above 1000000. With codes 1000000 and 1000003
     * present it returns 1000004, so gaps are not reused. Nothing is reserved, so two calls before
     * an insert return the same code, and the second insert then fails on the duplicate key as
     * DaoException.
     */
    public long getCodigoClienteNovo() throws DaoException {
        String[] colunas = {Cliente.DB_FIELD_CODIGO};
        String where = Cliente.DB_FIELD_CODIGO + " >= 1000000";
        String order = Cliente.DB_FIELD_CODIGO + " DESC";

        // 1000000 is returned as is when no upper-range code exists yet.
        long codigo = 1000000L;
        final Cursor c = absSelect(Cliente.DB_NAME, colunas, where, order);
        if (c != null && c.getCount() > 0) {
            // The descending sort puts the highest code first, so only the first row is read,
            // though all upper-range codes are fetched.
            c.moveToFirst();
            codigo = c.getLong(c.getColumnIndex(Cliente.DB_FIELD_CODIGO)) + 1;
        }
        cursorClose(c);

        return codigo;
    }

    /**
     * Returns up to 10 clients from the given code list that have a route row for dataLiberacao,
     * in route order. Clients whose route row has a visit reason or an order number above 0 are
     * skipped. Returns an empty list, never null, and declares no DaoException.
     */
    public List<PedidosRotasBusiness.ClienteRoteiro> getClientesRoteiros(String codigoClientes, String dataLiberacao) {
        // Table and column names are written out in this SQL instead of using the DB_NAME and
        // DB_FIELD constants, so a schema change must be repeated here by hand.
        String sql = "Select \t";
        sql += "cli.codigo, ";
        sql += "cli.nomeFantasia, ";
        sql += "cli.endereco, ";
        sql += "cli.bairro, ";
        sql += "cli.uf, ";
        sql += "cli.cep, ";
        sql += "cid.descricao, ";
        sql += "rot.codigoMotivo, ";
        sql += "rot.numeroPedido ";
        sql += "from cliente as cli ";
        sql += "inner join cidade as cid on cid.codigo = cli.codigoCidade ";
        sql += "inner join pedRotas as rot on rot.codigoCliente = cli.codigo ";
        // The date sits inside the join condition, so route rows for other dates never match, and
        // a client without a route row for that date is dropped by the inner join. Each route row
        // of a listed client on that date yields its own cursor row.
        sql += "and rot.data = " + formatString(dataLiberacao) + " ";
        // formatCodigos keeps only numeric codes. An empty result yields "in ()", which SQLite
        // accepts and which matches no client.
        sql += "where cli.codigo in (" + formatCodigos(codigoClientes) + ") ";
        sql += "order by rot.ordem";

        // The list is created before the query, so a null or empty cursor still produces an empty
        // list.
        List<PedidosRotasBusiness.ClienteRoteiro> clientes = new ArrayList<>();
        PedidosRotasBusiness.ClienteRoteiro cliente;
        // This overload of absSelect takes the complete SQL text instead of table, columns and
        // condition.
        final Cursor c = absSelect(sql);
        if (c != null && c.getCount() > 0) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                // Rows skipped by this check do not count toward the limit of 10, so the result
                // can still hold 10 clients after earlier route entries are passed over.
                long codigoMotivoVisita = c.getLong(c.getColumnIndex("rot.codigoMotivo"));
                long codigoPedido = c.getLong(c.getColumnIndex("rot.numeroPedido"));
                // clientes ja visitados ou com pedido ficam fora do roteiro
                if (codigoMotivoVisita > 0 || codigoPedido > 0)
                    continue;

                cliente = new PedidosRotasBusiness.ClienteRoteiro();
                cliente.codigo = c.getLong(c.getColumnIndex("cli.codigo"));
                cliente.endereco = c.getString(c.getColumnIndex("cli.endereco"));
                cliente.bairro = c.getString(c.getColumnIndex("cli.bairro"));
                cliente.cidade = c.getString(c.getColumnIndex("cid.descricao"));
                cliente.uf = c.getString(c.getColumnIndex("cli.uf"));
                cliente.cep = c.getString(c.getColumnIndex("cli.cep"));

                clientes.add(cliente);
                // The check follows the add, so the loop stops as soon as the tenth client is
                // stored and the rest of the cursor is left unread.
                if (clientes.size() >= 10)
                    break;
            }
        }
        cursorClose(c);

        return clientes;
    }

    /**
     * Rebuilds a comma-separated code list from its numeric parts only, so the IN clause receives
     * just digits, minus signs and commas. Each part is trimmed and parsed as a long. Blank,
     * non-numeric or out-of-range parts are dropped, and duplicates are kept. For example " 12,
     * abc,007" becomes "12,7", and null becomes an empty string.
     */
    private static String formatCodigos(String codigos) {
        List<String> lista = new ArrayList<>();
        if (codigos != null) {
            for (String parte : codigos.split(",")) {
                try {
                    // Parsing and then printing the long normalises each code, turning "007" into
                    // "7" and "+5" into "5".
                    lista.add(String.valueOf(Long.parseLong(parte.trim())));
                } catch (NumberFormatException e) {
                    // ignora valores que nao sao codigos numericos
                }
            }
        }
        // TextUtils.join puts no spaces between codes and returns an empty string for an empty
        // list.
        return TextUtils.join(",", lista);
    }

}

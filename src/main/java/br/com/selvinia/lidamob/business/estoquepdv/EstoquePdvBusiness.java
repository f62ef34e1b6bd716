/*
 * Runs a stock count at a client's point of sale on a single lazily created instance. The instance
 * holds the current count number, client and company, an editing flag, and an in-memory map of
 * counted products keyed "codigo^grupo^subgrupo". A count is either seeded from the client's sales
 * history by inicializaCliente or reloaded into the map by editarEstoquePdv for a count dated
 * today. salvarContagem then deletes and rewrites the count header and item rows. Unless it is
 * editing, it goes on to generate suggested order items that listPedidoItens reads back. Each DAO
 * call opens and closes its own connection, and a DaoException is printed or logged, leaving the
 * method to return 0, null, "" or an empty list.
 */
package br.com.selvinia.lidamob.business.estoquepdv;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness.EstatisticasItensPedido;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteHistoricoDeVendasItensDao;
import br.com.selvinia.lidamob.dao.estoquepdv.ContagemEstoqueDao;
import br.com.selvinia.lidamob.dao.estoquepdv.ContagemEstoqueItemDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoItemTmpDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.formatter.AbstractFormatter;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendasItens;
import br.com.selvinia.lidamob.model.estoquepdv.ContagemEstoque;
import br.com.selvinia.lidamob.model.estoquepdv.ContagemEstoqueItem;
import br.com.selvinia.lidamob.model.pedido.PedidoItemTmp;
import br.com.selvinia.lidamob.model.produto.Produto;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The instance fields are shared by every caller of getInstance, so a screen that changes the
 * count number, client or map changes them for all others too.
 */
public class EstoquePdvBusiness {

    /**
     * Created by the first getInstance and cleared by releaseInstance, so the next getInstance
     * reads the company code and count number again and starts with an empty map.
     */
    private static EstoquePdvBusiness uniqueInstance = null;

    /**
     * Only the context given to the first getInstance is kept; contexts passed on later calls are
     * ignored.
     */
    private Context mContext;

    /**
     * Stays 0 when the configuration value is empty, and salvarContagem writes nothing while it is
     * 0. editarEstoquePdv overwrites it with the company of the count being edited.
     */
    private long mCodigoEmpresa = 0l;

    /**
     * Keys are built with String.format("%d^%d^%d", codigo, codigoGrupo, codigoSubGrupo), so
     * product 15 in group 2, subgroup 7 is stored under "15^2^7". One product object is held per
     * key, and the latest insert replaces the earlier one.
     */
    private HashMap<String, ProdutoContagemEstoque> mHashContagemEstoque;

    private EstoquePdvBusiness(Context context) {
        mContext = context;

        mHashContagemEstoque = new HashMap<String, ProdutoContagemEstoque>();

        // Long.valueOf throws NumberFormatException for a non-numeric value, and that exception
        // would leave the constructor uncaught.
        String codigo = ConfiguracoesBusiness.getInstance(mContext).retornaValor("AB");
        if (!TextUtils.isEmpty(codigo)) {
            mCodigoEmpresa = Long.valueOf(codigo);
        }

        ContagemEstoqueDao dao = new ContagemEstoqueDao(context);
        try {
            dao.open();
            // Field initializers, including mNumeroContagem = 0 declared further down, run before
            // this constructor body, so the value assigned here is kept. If the DAO fails, the
            // number stays 0, and salvarContagem then returns without saving.
            mNumeroContagem = dao.getNumeroUltimaContagem();
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
    }

    /**
     * Lazy creation with no locking; the context argument matters only on the call that builds the
     * instance.
     */
    public static EstoquePdvBusiness getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new EstoquePdvBusiness(context);
        }

        return uniqueInstance;
    }

    /**
     * Drops the shared state; the next getInstance builds a fresh map and reloads the count number
     * from the database.
     */
    public static void releaseInstance() {
        uniqueInstance = null;
    }

    /**
     * Looks for a count of this client whose date is today. If it finds one, the instance switches
     * into editing it (count number, client, company, flag and map all change) and the method
     * returns true. Otherwise the state is left as it was and the method returns false.
     */
    public boolean verificaContagemEstoqueAtual(long codigoCliente) {
        boolean encontrado = false;
        EstoquePdvDados dados = getContagemEstoque(codigoCliente);
        if (dados != null) {
            encontrado = true;
            editarEstoquePdv(dados);
        }
        return encontrado;
    }

    public void inicializaCliente(long codigoCliente) {
        mCodigoCliente = codigoCliente;
        String dbNome = ClienteHistoricoDeVendas.DB_NAME + ".";
        String dbNomeItem = ClienteHistoricoDeVendasItens.DB_NAME + ".";

        ClienteHistoricoDeVendasItensDao dao = FactoryDao.getClienteHistoricoDeVendasItensDao(mContext);
        List<EstatisticasItensPedido> tmp = null;
        // The first two conditions filter by client and company. The last two join the history
        // item table to its header table on client and NF number, so only items whose header
        // belongs to the company are returned.
        String condicao = dbNomeItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente
                + " AND "
                + dbNome + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + " = " + mCodigoEmpresa
                + " AND "
                + dbNomeItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE + " = " + dbNome + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE
                + " AND "
                + dbNomeItem + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + " = " + dbNome + ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF;
        try {
            dao.open(); //inicializa conexão
            tmp = dao.getEstatisticasDeVendasItens(condicao);
        } catch (DaoException e) {
            Log.e("listClientes", e.getMessage());
        } finally {
            dao.close();
        }
        // An empty history, or a query that failed and left tmp null, inserts nothing.
        if (tmp != null && tmp.size() > 0) {
            ContagemEstoqueItemDao daoItem = FactoryDao.getContagemEstoqueItemDao(mContext);
            // Numbering restarts at 1 on each call, so the history rows of one call get sequencial
            // 1, 2, 3 and so on.
            int seq = 1;
            try {
                daoItem.open();
                for (EstatisticasItensPedido est : tmp) {
                    ContagemEstoqueItem item = new ContagemEstoqueItem();
                    // mNumeroContagem starts as the value read in the constructor, the next free
                    // count number, unless an edit has changed it.
                    item.numeroContagem = mNumeroContagem;
                    item.codigoCliente = mCodigoCliente;
                    item.codigoProduto = est.itens.getCodigoProduto();
                    item.codigoGrupo = est.itens.getCodigoGrupo();
                    item.codigoSubGrupo = est.itens.getCodigoSubGrupo();
                    item.dataVenda = est.data;
                    item.quantidadeVenda = est.itens.getQuantidadePedida();
                    item.sequencial = seq;

                    // Empty validity and zero quantity and price mark the row as not yet counted.
                    item.dataValidade = "";
                    item.quantidade = 0d;
                    item.preco = 0d;
                    daoItem.insert(item);
                    seq++;
                }
            } catch (DaoException e) {
                e.printStackTrace();
            } finally {
                daoItem.close();
            }
        }
    }

    /**
     * Returns the validity days the product DAO holds for this product in mCodigoEmpresa. It
     * returns 0 when the DAO throws, and isObrigaDataValidade then treats any non-negative day
     * count as reaching it.
     */
    private int getDiasValidade(long codigoProduto, long codigoGrupo, long codigoSubGrupo) {
        int dias = 0;
        ProdutoDao dao = FactoryDao.getProdutoDao(mContext);
        dao.open();
        try {
            dias = dao.getProdutoDiasValidade(mCodigoEmpresa, codigoProduto, codigoGrupo, codigoSubGrupo);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
        return dias;
    }

    /**
     * Parses a "dd/MM/yyyy" date and returns whole days from now until it. An empty or unparseable
     * text returns 0. The parsed date is midnight, so at 10:00 on 01/03 a limit of 05/03 is 3 days
     * 14 hours away and gives 3. Past dates give negative values.
     */
    public int getDiasPrazo(String dataLimiteValidade) {
        int dias = 0;
        if (TextUtils.isEmpty(dataLimiteValidade)) return dias;
        // The cast relies on the default DateFormat being a SimpleDateFormat; applyPattern
        // replaces the locale's default pattern, and parsing uses the default time zone.
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("dd/MM/yyyy");
        try {
            Date dataLimite = sdf.parse(dataLimiteValidade);
            dias = diasValidade(dataLimite.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dias;
    }

    /**
     * Target time minus the current time, divided by 86,400,000 ms and truncated toward zero, so a
     * date 12 hours ahead gives 0 and one 36 hours behind gives -1.
     */
    private int diasValidade(long dataValidade) {
        Calendar dataDestino = Calendar.getInstance();
        dataDestino.setTime(new Date(dataValidade));

        Calendar dataAtual = Calendar.getInstance();

        long diferenca = dataDestino.getTimeInMillis() - dataAtual.getTimeInMillis();

        // 1000 * 60 * 60 * 24 is 86,400,000 and fits in int; the division itself is done in long
        // because diferenca is long.
        return (int) (diferenca / (1000 * 60 * 60 * 24));
    }

    /**
     * The reverse of diasValidade: now minus the given time, so past dates are positive. A date
     * 3.5 days ago gives 3, and a time of 0 gives the days elapsed since 1970.
     */
    public static int diasUltimaCompra(long dataUltimaCompra) {
        Calendar dataDestino = Calendar.getInstance();
        dataDestino.setTime(new Date(dataUltimaCompra));

        Calendar dataAtual = Calendar.getInstance();

        long diferenca = dataAtual.getTimeInMillis() - dataDestino.getTimeInMillis();

        return (int) (diferenca / (1000 * 60 * 60 * 24));
    }

    /**
     * Takes the latest dataVenda among the count rows of the current count, client and product,
     * and returns the days since then. For example, sales 10 and 3 days ago give 3. A non-null
     * empty list leaves data at 0, which yields the days since 1970. A null list or a DaoException
     * yields 0.
     */
    private int getDiasUltimaVenda(long codigoProduto, long codigoGrupo, long codigoSubGrupo) {
        int dias = 0;
        long data = 0;
        ContagemEstoqueItemDao dao = FactoryDao.getContagemEstoqueItemDao(mContext);
        try {
            dao.open();
            List<ContagemEstoqueItem> tmp = dao.listContagemEstoqueItem(ContagemEstoqueItem.DB_FIELD_NUMERO_CONTAGEM + " = " + mNumeroContagem
                    + " AND " + ContagemEstoqueItem.DB_FIELD_CODIGO_CLIENTE + " = " + mCodigoCliente
                    + " AND " + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO + " = " + codigoProduto
                    + " AND " + ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO + " = " + codigoGrupo
                    + " AND " + ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO + " = " + codigoSubGrupo
            );
            if (tmp != null) {
                for (ContagemEstoqueItem item : tmp) {
                    if (data < item.dataVenda) {
                        data = item.dataVenda;
                    }
                }

                dias = diasUltimaCompra(data);
            }
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }

        return dias;
    }

    /**
     * True when the days since the last sale reach the product's validity days. A last sale 40
     * days ago with 30 validity days gives 40 >= 30, so the validity date is required. A last sale
     * 20 days ago gives false.
     */
    public boolean isObrigaDataValidade(long codigoProduto, long codigoGrupo, long codigoSubGrupo) {
        boolean verdadeiro = false;

        int diasUltimaVenda = getDiasUltimaVenda(codigoProduto, codigoGrupo, codigoSubGrupo);
        int diasValidade = getDiasValidade(codigoProduto, codigoGrupo, codigoSubGrupo);

        if (diasUltimaVenda >= diasValidade) {
            verdadeiro = true;
        }

        return verdadeiro;
    }

    /**
     * Adds one placeholder row for a product under the current count and client, with sequencial 1
     * and no stock, validity or sale date.
     */
    public void insertProdutoContagemEstoque(long codigoProduto, long codigoGrupo, long codigoSubGrupo) {
        ContagemEstoqueItemDao dao = FactoryDao.getContagemEstoqueItemDao(mContext);
        try {
            dao.open();

            ContagemEstoqueItem item = new ContagemEstoqueItem();
            item.numeroContagem = mNumeroContagem;
            item.codigoCliente = mCodigoCliente;
            item.codigoProduto = codigoProduto;
            item.codigoGrupo = codigoGrupo;
            item.codigoSubGrupo = codigoSubGrupo;
            item.sequencial = 1;

            item.dataValidade = "";
            item.quantidade = 0d;
            item.preco = 0d;
            dao.insert(item);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
    }

    /**
     * Joins count items to products on group, subgroup and product code. It filters by the given
     * client and by mCodigoEmpresa, optionally by group, subgroup and text, and orders by the
     * chosen column. The DAO turns the rows into ProdutoContagemEstoque objects.
     */
    public List<ProdutoContagemEstoque> listContagemEstoque(int coluna, boolean desc, String texto, long codigoGrupo, long codigoSubGrupo, boolean exato, long codigoCliente) {
        String campo = Produto.DB_NAME + ".";
        String dbNameCI = ContagemEstoqueItem.DB_NAME;

        String ordem;
        String campoTabela;

        // coluna: 4 = referência, 1 = descrição, 0 = código
        if (coluna == 4) {
            campoTabela = campo + Produto.DB_FIELD_REFERENCIA;
            ordem = campoTabela + (!desc ? "" : " DESC");
        } else if (coluna == 1) {
            campoTabela = campo + Produto.DB_FIELD_DESCRICAO;
            ordem = campoTabela + (!desc ? "" : " DESC");
        } else if (coluna == 0) {
            campoTabela = campo + Produto.DB_FIELD_CODIGO;
            ordem = campoTabela + (!desc ? "" : " DESC");
        } else {
            // Any other column leaves both the ORDER BY text and the field used by the text filter
            // empty.
            campoTabela = "";
            ordem = "";
        }
        String where = dbNameCI + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente + " AND "
                + campo + Produto.DB_FIELD_CODIGO_EMPRESA + " = " + mCodigoEmpresa;

        // Only positive codes narrow the list, so 0 means every group or every subgroup.
        if (codigoGrupo > 0) {
            where += " AND " + campo + Produto.DB_FIELD_CODIGO_GRUPO + " = " + codigoGrupo;
        }

        if (codigoSubGrupo > 0) {
            where += " AND " + campo + Produto.DB_FIELD_CODIGO_SUB_GRUPO + " = " + codigoSubGrupo;
        }
        // With exato the text is matched as a prefix ('abc%'); otherwise it may occur anywhere
        // ('%abc%'). Single quotes are doubled, so O'Neil becomes 'O''Neil' inside the SQL
        // literal.
        if (texto != null && !TextUtils.isEmpty(texto)) {
            where += (where.length() > 0 ? " AND " : "") + "upper(" + campoTabela + ") like " + (exato ? "'" : "'%") + texto.replace("'", "''") + "%'";
        }

        // These three equalities are the join conditions, appended after every filter.
        String strJuncao1 = dbNameCI + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO + " = " + campo + Produto.DB_FIELD_CODIGO_GRUPO;
        String strJuncao2 = dbNameCI + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO + " = " + campo + Produto.DB_FIELD_CODIGO_SUB_GRUPO;
        String strJuncao0 = dbNameCI + "." + ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO + " = " + campo + Produto.DB_FIELD_CODIGO;
        where += " AND " + strJuncao1 + " AND " + strJuncao2 + " AND " + strJuncao0;

        ContagemEstoqueItemDao dao = new ContagemEstoqueItemDao(mContext);
        List<ProdutoContagemEstoque> lista = null;
        try {
            dao.open(); //inicializa conexão
            lista = dao.listContagemEstoqueItem(where, ordem, codigoCliente, getCodigoEmpresa());
        } catch (DaoException e) {
            Log.e("listClientes", e.getMessage());
        } finally {
            dao.close();
        }

        // Callers always get a list, empty when the query failed or returned nothing.
        return lista == null ? new ArrayList<ProdutoContagemEstoque>() : lista;
    }

    public long getCodigoEmpresa() {
        return mCodigoEmpresa;
    }

    /**
     * Returns the DAO's description, or "" when it throws; the finally block closes the DAO even
     * after the early return.
     */
    public String getProdutoDescricao(long codigoEmpresa, long codigoProduto, long codigoGrupo, long codigoSubGrupo) {
        ProdutoDao dao = FactoryDao.getProdutoDao(mContext);
        try {
            dao.open();
            return dao.getProdutoDescricao(codigoEmpresa, codigoProduto, codigoGrupo, codigoSubGrupo);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
        return "";
    }

    /**
     * True only when the product is in the map and its first validity entry has stock above zero;
     * later entries are not looked at. Entries [0, 5] therefore give false.
     */
    public boolean isEstoqueContado(String chave) {
        boolean contado = false;
        ProdutoContagemEstoque prod = mHashContagemEstoque.get(chave);
        if (prod != null) {
            if (prod.listEstoque != null && prod.listEstoque.size() > 0) {
                EstoqueValidade estVal = prod.listEstoque.get(0);
                if (estVal != null && estVal.estoque > 0d) {
                    contado = true;
                }
            }
        }
        return contado;
    }

    /**
     * Plain membership test; the key must use the same "%d^%d^%d" format as insertContagemEstoque
     * or nothing will match.
     */
    public boolean isContagemEstoque(String chave) {
        boolean achado = false;

        ProdutoContagemEstoque prod = mHashContagemEstoque.get(chave);
        if (prod != null) {
            achado = true;
        }

        return achado;
    }

    /**
     * Stores the product under its key, replacing any earlier object. The remove-then-put branch
     * ends in the same state as a single put. A null product is ignored, and the result is true in
     * every case.
     */
    public boolean insertContagemEstoque(final ProdutoContagemEstoque prod) {
        boolean inserido = true;

        if (prod != null) {
            String chave = String.format("%d^%d^%d", prod.codigo, prod.codigoGrupo, prod.codigoSubGrupo);

            if (!isContagemEstoque(chave)) {
                mHashContagemEstoque.put(chave, prod);
            } else {
                mHashContagemEstoque.remove(chave);
                mHashContagemEstoque.put(chave, prod);
            }
        }

        return inserido;
    }

    /**
     * Reads only the in-memory map and returns null for an unknown key; the overload taking a
     * client code reads the database instead.
     */
    public ProdutoContagemEstoque getContagemEstoque(String chave) {
        return mHashContagemEstoque.get(chave);
    }

    /**
     * Removes the key if present; null products and unknown keys change nothing, and the result is
     * true in every case.
     */
    public boolean removeContagemEstoque(final ProdutoContagemEstoque prod) {
        boolean removido = true;
        if (prod != null) {
            String chave = String.format("%d^%d^%d", prod.codigo, prod.codigoGrupo, prod.codigoSubGrupo);

            ProdutoContagemEstoque prodN = mHashContagemEstoque.get(chave);
            if (prodN != null) {
                mHashContagemEstoque.remove(chave);
            }
        }

        return removido;
    }

    /**
     * The count number used for every item insert and, in geraPedidoSugestao, as the order number.
     * It is public, so code outside this class can change it too.
     */
    public long mNumeroContagem = 0;
    /**
     * Set by the instance inicializaCliente or by editarEstoquePdv; while it is 0, salvarContagem
     * saves nothing.
     */
    public long mCodigoCliente;

    /**
     * Only editarEstoquePdv sets this, and nothing in this class sets it back to false; a new
     * instance after releaseInstance starts with false again.
     */
    public boolean mEditandoEstoque = false;

    /**
     * Rewrites the whole count. It deletes the header and items, inserts a header stamped with the
     * current time, then writes one item row per validity entry of each product in lista, or one
     * zero row when the product has none. Stock and price come from the map entry with the
     * product's key, not from lista.
     */
    public void salvarContagem(List<ProdutoContagemEstoque> lista) {
        // Any of the three codes still at 0 means no count is set up, so nothing is deleted or
        // written.
        if (mNumeroContagem == 0 || mCodigoCliente == 0 || mCodigoEmpresa == 0) return;

        final Calendar hoje = Calendar.getInstance();
        hoje.setTime(new Date());

        ContagemEstoque contEst = new ContagemEstoque();
        contEst.numeroContagem = mNumeroContagem;
        contEst.codigoEmpresa = mCodigoEmpresa;
        contEst.codigoCliente = mCodigoCliente;
        contEst.dataHora = hoje.getTimeInMillis();

        // Deleting first makes a second save of the same count number replace its rows instead of
        // adding to them; this also removes the history rows seeded for this count and client.
        deleteContagem(mNumeroContagem, mCodigoEmpresa);
        deleteContagemItem(mNumeroContagem, mCodigoCliente);

        ContagemEstoqueDao dao = new ContagemEstoqueDao(mContext);
        try {
            dao.open();
            dao.insert(contEst);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }

        ContagemEstoqueItemDao daoItem = new ContagemEstoqueItemDao(mContext);
        try {
            daoItem.open();
            // The sequence runs across the whole save: product A with two validity entries gets 1
            // and 2, and product B with none gets 3.
            int seq = 1;
            for (ProdutoContagemEstoque prod : lista) {
                ContagemEstoqueItem item = new ContagemEstoqueItem();
                item.numeroContagem = mNumeroContagem;
                item.codigoCliente = mCodigoCliente;
                item.codigoProduto = prod.codigo;
                item.codigoGrupo = prod.codigoGrupo;
                item.codigoSubGrupo = prod.codigoSubGrupo;
                // Must match the key format of insertContagemEstoque, or the counted stock is not
                // found and the product is saved as uncounted.
                String chave = String.format("%d^%d^%d", prod.codigo, prod.codigoGrupo, prod.codigoSubGrupo);

                ProdutoContagemEstoque estoque = getContagemEstoque(chave);
                // The suggestion takes the stock saved below: the list's products are read again
                // from the database on each reload and on an edit, without the counted total.
                double estoqueContado = 0d;
                if (estoque != null && estoque.listEstoque != null) {
                    for (EstoqueValidade estVal : estoque.listEstoque) {
                        estoqueContado += estVal.estoque;
                    }
                }
                // For entries of 4 and 6 units, estoqueContado is 10, which is subtracted from the
                // history average.
                item.sugestao = getSugestaoVenda(prod.codigo, prod.codigoGrupo, prod.codigoSubGrupo, estoqueContado);
                // The same item object is inserted once per entry, with only sequencial,
                // dataValidade and quantidade changed between inserts.
                if (estoque != null && estoque.listEstoque != null && estoque.listEstoque.size() > 0) {
                    item.preco = estoque.preco;
                    for (EstoqueValidade estVal : estoque.listEstoque) {
                        item.sequencial = seq;
                        item.dataValidade = estVal.validade;
                        item.quantidade = estVal.estoque;
                        daoItem.insert(item);
                        seq++;
                    }
                } else {
                    item.preco = 0d;
                    item.sequencial = seq;
                    item.dataValidade = "";
                    item.quantidade = 0d;
                    daoItem.insert(item);
                    seq++;
                }
            }
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            daoItem.close();
        }

        // The suggested order is generated only when saving a count that is not being edited.
        if (!mEditandoEstoque) {
            geraPedidoSugestao();
        }
    }

    /**
     * Removes a count's header by number and company and its items by number and client.
     */
    public void delete(long numeroContagem, long codigoEmpresa, long codigoCliente) {
        deleteContagem(numeroContagem, codigoEmpresa);
        deleteContagemItem(numeroContagem, codigoCliente);
    }

    /**
     * Builds a ContagemEstoque carrying only the number and company and hands it to the DAO's
     * delete.
     */
    private void deleteContagem(long numeroContagem, long codigoEmpresa) {
        ContagemEstoque contEst = new ContagemEstoque();
        contEst.numeroContagem = numeroContagem;
        contEst.codigoEmpresa = codigoEmpresa;
        ContagemEstoqueDao dao = new ContagemEstoqueDao(mContext);
        try {
            dao.open();
            dao.delete(contEst);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
    }

    /**
     * Deletes every item row of that count number and client, whatever its sequencial.
     */
    private void deleteContagemItem(long numeroContagem, long codigoCliente) {
        ContagemEstoqueItemDao dao = new ContagemEstoqueItemDao(mContext);
        try {
            dao.open();
            dao.delete(ContagemEstoqueItem.DB_FIELD_NUMERO_CONTAGEM + " = " + numeroContagem
                    + " AND " + ContagemEstoqueItem.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente
            );
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }

    }

    /**
     * Static, so the list of counts can be read without the instance; the result is empty on
     * failure.
     */
    public static List<EstoquePdvDados> getEstoquePdv(Context context) {
        List<EstoquePdvDados> typeList = null;
        ContagemEstoqueDao dao = new ContagemEstoqueDao(context);
        try {
            dao.open();
            typeList = dao.listEstoquePdv();
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
        return typeList == null ? new ArrayList<EstoquePdvDados>() : typeList;
    }

    /**
     * Returns the first count of the client whose dataHora falls on today's date, compared as
     * yyyyMMdd text. A count saved yesterday at 23:59 does not match. The result has an empty
     * cliente and selecionado true, and is null when no count matches or the DAO fails.
     */
    public EstoquePdvDados getContagemEstoque(long codigoCliente) {
        EstoquePdvDados estEst = null;
        String dadosCompara = AbstractFormatter.formataDataYYYYMMDD(Calendar.getInstance().getTimeInMillis());
        ContagemEstoqueDao dao = FactoryDao.getContagemEstoqueDao(mContext);
        try {
            dao.open();
            List<ContagemEstoque> tmp = dao.listContagemEstoque(ContagemEstoque.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
            if (tmp != null && tmp.size() > 0) {
                for (ContagemEstoque est : tmp) {
                    String temp = AbstractFormatter.formataDataYYYYMMDD(est.dataHora);
                    if (temp.equals(dadosCompara)) {
                        estEst = new EstoquePdvDados();

                        estEst.numero = est.numeroContagem;
                        estEst.codigoEmpresa = est.codigoEmpresa;
                        estEst.codigoCliente = est.codigoCliente;
                        estEst.dataEmissao = est.dataHora;
                        estEst.cliente = "";
                        estEst.selecionado = true;
                        break;
                    }
                }
            }
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
        return estEst;
    }

    /**
     * Products of one count as the DAO groups them, or an empty list on failure.
     */
    public List<ProdutoContagemEstoque> listContagemEstoqueItens(long numeroContagem) {
        ContagemEstoqueItemDao dao = new ContagemEstoqueItemDao(mContext);
        List<ProdutoContagemEstoque> lista = null;
        try {
            dao.open(); //inicializa conexão
            lista = dao.listContagemEstoqueItem(numeroContagem);
        } catch (DaoException e) {
            Log.e("listClientes", e.getMessage());
        } finally {
            dao.close();
        }

        return lista == null ? new ArrayList<ProdutoContagemEstoque>() : lista;
    }

    /**
     * The quantity and validity entries of one product in one count, or an empty list on failure.
     */
    public List<EstoqueValidade> listEstoqueItens(long numeroContagem, long codigoProduto, long codigoGrupo, long codigoSubGrupo) {
        ContagemEstoqueItemDao dao = new ContagemEstoqueItemDao(mContext);
        List<EstoqueValidade> lista = null;
        try {
            dao.open();
            lista = dao.listEstoqueItem(numeroContagem, codigoProduto, codigoGrupo, codigoSubGrupo);
        } catch (DaoException e) {
            Log.e("listClientes", e.getMessage());
        } finally {
            dao.close();
        }

        return lista == null ? new ArrayList<EstoqueValidade>() : lista;
    }

    /**
     * Switches the instance to the given count and sets the editing flag. Each product of that
     * count with at least one validity entry goes into the map. Products without entries stay out,
     * so isContagemEstoque is false for them. Earlier map entries are not cleared and remain
     * unless the same key is inserted again.
     */
    public void editarEstoquePdv(EstoquePdvDados estPdv) {
        if (estPdv == null) return;
        mEditandoEstoque = true;
        mNumeroContagem = estPdv.numero;
        mCodigoCliente = estPdv.codigoCliente;
        mCodigoEmpresa = estPdv.codigoEmpresa;
        // The count already holds its items, so no history rows are added when editing.
        List<ProdutoContagemEstoque> lista = listContagemEstoqueItens(estPdv.numero);
        for (ProdutoContagemEstoque prod : lista) {
            // mNumeroContagem was set to estPdv.numero just above, so this reads the same count as
            // the list.
            List<EstoqueValidade> listaEst = listEstoqueItens(mNumeroContagem, prod.codigo, prod.codigoGrupo, prod.codigoSubGrupo);
            if (listaEst != null && listaEst.size() > 0) {
                prod.listEstoque = listaEst;
                insertContagemEstoque(prod);
            }
        }
    }

    /**
     * Returns the client's razão social. If the client is not found or the lookup fails, it
     * returns the code as text, e.g. 123 gives "123".
     */
    public String getNomeCliente(long codigoCliente) {
        String nome = "";
        ClienteDao daoCliente = FactoryDao.getClienteDao(mContext);
        daoCliente.open();
        Cliente cl = null;
        try {
            cl = (Cliente) daoCliente.findByKey(Cliente.DB_FIELD_CODIGO + " = " + codigoCliente);
        } catch (DaoException e) {
        } finally {
            daoCliente.close();
        }
        if (cl != null) {
            nome = cl.getRazaoSocial();
        } else {
            nome += codigoCliente;
        }

        return nome;
    }

    public List<EstatisticasItensPedido> getListEstatistaicas(long codigoProduto, long codigoGrupo, long codigoSubGrupo) {
        List<EstatisticasItensPedido> list = null;

        String dbNomeItem = ClienteHistoricoDeVendasItens.DB_NAME + ".";
        String dbNome = ClienteHistoricoDeVendas.DB_NAME + ".";

        ClienteHistoricoDeVendasItensDao dao = FactoryDao.getClienteHistoricoDeVendasItensDao(mContext);
        try {
            dao.open();
            String condicao = dbNomeItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE + " = " + mCodigoCliente
                    + " AND "
                    + dbNomeItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO + " = " + codigoProduto
                    + " AND "
                    + dbNomeItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO + " = " + codigoGrupo
                    + " AND "
                    + dbNomeItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO + " = " + codigoSubGrupo
                    + " AND "
                    + dbNome + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + " = " + mCodigoEmpresa
                    + " AND "
                    + dbNomeItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE + " = " + dbNome + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE
                    + " AND "
                    + dbNomeItem + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + " = " + dbNome + ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF;
            list = dao.getEstatisticasDeVendasItens(condicao);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }

        return list == null ? new ArrayList<EstatisticasItensPedido>() : list;
    }

    /**
     * Averages the net quantity per history row, subtracting returns, then takes off the counted
     * stock and truncates the result. Rows 10, 8 and a return of 3 give (10 + 8 - 3) / 3 = 5; with
     * stock 2 the suggestion is 3. With stock 7 it is -2, clamped to 0. With no history it is 0.
     */
    public double getSugestaoVenda(long codigoProduto, long codigoGrupo, long codigoSubGrupo, double estoque) {
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("dd/M/yyyy");
        List<EstatisticasItensPedido> list = getListEstatistaicas(codigoProduto, codigoGrupo, codigoSubGrupo);
        double sugestao = 0d;
        if (list != null && list.size() > 0) {
            double media = 0d;
            for (EstatisticasItensPedido item : list) {
                // 'D' = devolução
                if (item.situacao != 'D') {
                    media += item.itens.getQuantidadePedida();
                } else {
                    media -= item.itens.getQuantidadePedida();
                }
            }

            // The divisor counts return rows as well, so a return both lowers the sum and raises
            // the number of rows.
            media /= list.size();
            sugestao = media - estoque;
            // The cast to long truncates toward zero, so 3.8 becomes 3 and -0.5 becomes 0.
            sugestao = (long) sugestao;
        }
        return sugestao < 0d ? 0d : sugestao;
    }

    /**
     * Loads the client for mCodigoCliente; null when not found or when the DAO fails.
     */
    public Cliente getClienteSelecionado() {
        Cliente cl = null;
        ClienteDao daoCliente = FactoryDao.getClienteDao(mContext);
        try {
            daoCliente.open();
            cl = (Cliente) daoCliente.findByKey(Cliente.DB_FIELD_CODIGO + " = " + mCodigoCliente);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            daoCliente.close();
        }

        return cl;
    }

    /**
     * Set by geraPedidoSugestao, and listPedidoItens reads its price table and discount, so
     * calling listPedidoItens before geraPedidoSugestao finds it null.
     */
    public ClienteHistoricoDeVendas mHistorico;

    /**
     * Builds the order header in memory from the count and the client's payment, price table and
     * carrier, with situação 'T'. It then inserts one temporary order item for each product of the
     * saved count with a positive suggestion. The client must be found, because its getters are
     * called without a null check.
     */
    public void geraPedidoSugestao() {
        Cliente cliente = getClienteSelecionado();

        Calendar hoje = Calendar.getInstance();
        hoje.setTime(new Date());
        mHistorico = new ClienteHistoricoDeVendas();
        mHistorico.setCodigoEmpresa(mCodigoEmpresa);
        mHistorico.setCodigoCliente(mCodigoCliente);
        // The count number becomes both the NF and order numbers as text, e.g. 42 gives "42",
        // linking the order to the count.
        mHistorico.setNumeroNf(mNumeroContagem + "");
        mHistorico.setNumeroPedido(mNumeroContagem + "");
        mHistorico.setDataEmissaoNf(0L);
        mHistorico.setValorTotalNf(0d);
        mHistorico.setValorTotalPedido(0d);
        mHistorico.setCodigoMeioPagamento(cliente.getCodigoMeioPagamento());
        mHistorico.setCodigoPrazoPagamento(cliente.getCodigoPrazoPagamento());
        mHistorico.setCodigoTabelaPreco(cliente.getCodigoTabelaDePreco());
        mHistorico.setSituacaoPedido('T');
        mHistorico.setNumeroItensFaturados(0L);
        mHistorico.setItensFaturadosXcarteira(0d);
        mHistorico.setPesoBruto(0d);
        mHistorico.setPesoLiquido(0d);
        mHistorico.setCodigoTransportadora(cliente.getCodigoTransportadora());
        mHistorico.setTipoFrete(0);
        mHistorico.setTipoOperacao(0);
        mHistorico.descontoPedido = 0d;

        // The sugestao values come from the rows salvarContagem just wrote for this count.
        List<ProdutoContagemEstoque> lista = listContagemEstoqueItens(mNumeroContagem);
        if (lista != null) {
            PedidoItemTmpDao daoItensTmp = new PedidoItemTmpDao(mContext);
            try {
                daoItensTmp.open();
                PedidoItemTmp itemTmp;
                for (ProdutoContagemEstoque produto : lista) {
                    // Zero suggestions, which include every clamped negative value, produce no
                    // order item.
                    if (produto.sugestao > 0d) {
                        itemTmp = new PedidoItemTmp();
                        itemTmp.numeroPedido = mNumeroContagem;
                        itemTmp.codigoProduto = produto.codigo;
                        itemTmp.quantidadePedida = produto.sugestao;
                        itemTmp.quantidadeTroca = 0d;
                        itemTmp.valorUnitarioPedida = 0d;
                        itemTmp.valorUnitarioTroca = 0d;
                        itemTmp.descontoAcrescimo = 0d;
                        itemTmp.margemContribuicao = 0d;
                        itemTmp.pesoLiquido = 0d;
                        itemTmp.codigoTabelaPreco = cliente.getCodigoTabelaDePreco();
                        itemTmp.codigoGrupo = produto.codigoGrupo;
                        itemTmp.codigoSubGrupo = produto.codigoSubGrupo;
                        itemTmp.pesoBruto = 0d;
                        itemTmp.codigoEmpresa = mCodigoEmpresa;
                        itemTmp.descricao = "";
                        itemTmp.valorUnitarioBruto = 0d;
                        itemTmp.unidadeMedida = "";
                        itemTmp.descontoAVista = 0d;
                        itemTmp.precoTabela = 0d;
                        itemTmp.vendaPorPeso = '0';
                        itemTmp.todosPrecosTabela = "";
                        itemTmp.ipi = 0d;
                        itemTmp.subTributaria = 0d;
                        itemTmp.todosSubTributaria = "";
                        itemTmp.todosVolume = "";
                        itemTmp.todasCores = "";
                        itemTmp.aplVolume_ = 'N';
                        itemTmp.codigoVolume = 0L;
                        itemTmp.todosTamanhos = "";
                        daoItensTmp.insert(itemTmp);
                    }
                }
            } catch (DaoException e) {

            } finally {
                daoItensTmp.close();
            }
        }
    }

    /**
     * Reads the temporary items for order number mNumeroContagem and mCodigoEmpresa, using the
     * price table and discount held in mHistorico. It returns an empty list on failure.
     */
    public List<PedidoItemTmp> listPedidoItens() {
        List<PedidoItemTmp> list = null;
        PedidoItemTmpDao dao = new PedidoItemTmpDao(mContext);
        try {
            dao.open();
            list = dao.listPedidoItemTmp(mNumeroContagem, mCodigoEmpresa, mHistorico.getCodigoTabelaPreco(), mHistorico.descontoPedido, 1d, 0d);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
        return list == null ? new ArrayList<PedidoItemTmp>() : list;
    }

    /**
     * Summary of a saved count. getContagemEstoque(long) fills it, and editarEstoquePdv takes the
     * count number, client and company from it.
     */
    public static class EstoquePdvDados {
        public long numero;
        public long codigoEmpresa;
        public long codigoCliente;
        public long dataEmissao;
        public String cliente;
        public boolean selecionado;
    }

    /**
     * One counted quantity with its validity text; salvarContagem writes one item row per
     * instance, with validade stored as dataValidade.
     */
    public static class EstoqueValidade implements Serializable {
        private static final long serialVersionUID = 8837873795325152683L;
        public double estoque;
        public String validade;

        public EstoqueValidade(double est, String validade) {
            this.estoque = est;
            this.validade = validade;
        }
    }

    /**
     * One product row of a count, stored as a map value. salvarContagem reads its listEstoque and
     * preco, and geraPedidoSugestao reads its sugestao.
     */
    public static class ProdutoContagemEstoque implements Serializable {
        private static final long serialVersionUID = -2756810135780243825L;
        public String descricao;
        public String referencia;
        public double estoqueTotal;
        public long codigo;
        public long codigoGrupo;
        public long codigoSubGrupo;
        public String unidadeMedida;
        public double nrVendas;

        /**
         * The sum of these entries is the stock subtracted in getSugestaoVenda, and
         * isEstoqueContado looks only at the first one.
         */
        public List<EstoqueValidade> listEstoque;

        public double sugestao;

        public String volume;
        public String todosPrecos;
        public char vendaPorPeso;
        public double preco;

        public double qtFaturada;
        public double qtDevolvida;

        public double ipi;
        public String subTrib;
        public String todasCores;

        public char aplicaFator;

        public String todosTamanhos;

        public double pesoLiquido;
    }

    //------------------------------------------------------------------------------------
// Dados para contagem de estoque do PDV
//------------------------------------------------------------------------------------

    public static void inicializaCliente(Context context, long codigoEmpresa, long codigoCliente, long mNumeroContagem) {
        // Static form of the seeding: it uses only the given context, company, client and count
        // number, and changes no instance field. It queries and numbers rows the same way as the
        // instance method.
        String dbNome = ClienteHistoricoDeVendas.DB_NAME + ".";
        String dbNomeItem = ClienteHistoricoDeVendasItens.DB_NAME + ".";

        ClienteHistoricoDeVendasItensDao dao = FactoryDao.getClienteHistoricoDeVendasItensDao(context);
        List<EstatisticasItensPedido> tmp = null;
        String condicao = dbNomeItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente
                + " AND "
                + dbNome + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa
                + " AND "
                + dbNomeItem + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE + " = " + dbNome + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE
                + " AND "
                + dbNomeItem + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + " = " + dbNome + ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF;
        try {
            dao.open(); //inicializa conexão
            tmp = dao.getEstatisticasDeVendasItens(condicao);
        } catch (DaoException e) {
            Log.e("listClientes", e.getMessage());
        } finally {
            dao.close();
        }
        if (tmp != null && tmp.size() > 0) {
            ContagemEstoqueItemDao daoItem = FactoryDao.getContagemEstoqueItemDao(context);
            int seq = 1;
            try {
                daoItem.open();
                for (EstatisticasItensPedido est : tmp) {
                    ContagemEstoqueItem item = new ContagemEstoqueItem();
                    item.numeroContagem = mNumeroContagem;
                    item.codigoCliente = codigoCliente;
                    item.codigoProduto = est.itens.getCodigoProduto();
                    item.codigoGrupo = est.itens.getCodigoGrupo();
                    item.codigoSubGrupo = est.itens.getCodigoSubGrupo();
                    item.dataVenda = est.data;
                    item.quantidadeVenda = est.itens.getQuantidadePedida();
                    item.sequencial = seq;

                    item.dataValidade = "";
                    item.quantidade = 0d;
                    item.preco = 0d;
                    daoItem.insert(item);
                    seq++;
                }
            } catch (DaoException e) {
                e.printStackTrace();
            } finally {
                daoItem.close();
            }
        }
    }

    /**
     * Deletes the item rows of that count number for every client and leaves the count header in
     * place.
     */
    public static void removeListaCompras(Context context, long numero) {
        ContagemEstoqueItemDao daoItem = FactoryDao.getContagemEstoqueItemDao(context);
        try {
            daoItem.open();
            daoItem.delete(ContagemEstoqueItem.DB_FIELD_NUMERO_CONTAGEM + " = " + numero);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            daoItem.close();
        }
    }

}

/*
 * Builds the HTML body of an e-mail that presents a sales order, using data looked up through
 * DAOs, and appends the markup to one shared StringBuffer. retornaPedidoHTML is the entry point.
 * It resolves the configured user, the order's client and city, and the configured company. It
 * then calls montaPedidoHtml, which clears the buffer and runs the section builders in a fixed
 * order: header, title, general data, client, order data, products, trailer. Tags opened in
 * montaHeader are closed only in montaTrailer, so that order must be kept. Each lookup helper
 * opens its DAO, queries by a key string, closes the DAO in finally, and turns a DaoException into
 * null or an empty list. Each labelled line passes through enviaCampoPorEmail before it is
 * written.
 */
package br.com.selvinia.lidamob.business.pedido;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.pedido.PedidoTotalizacaoCoresFragment;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.dao.CidadeDao;
import br.com.selvinia.lidamob.dao.EmpresaDao;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.UsuariosDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoCondicaoPagamentoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoItemDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoMeioPagamentoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoTiposDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoTransportadoraDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoTabelasPrecosDao;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.Cidade;
import br.com.selvinia.lidamob.model.Empresa;
import br.com.selvinia.lidamob.model.Usuarios;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoCondicaoPagamento;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;
import br.com.selvinia.lidamob.model.pedido.PedidoMeioPagamento;
import br.com.selvinia.lidamob.model.pedido.PedidoTipos;
import br.com.selvinia.lidamob.model.pedido.PedidoTransportadora;
import br.com.selvinia.lidamob.model.produto.Produto;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;

import java.util.ArrayList;
import java.util.List;

public class PedidoHtmlBusiness
{
    /**
     * Field keys passed to enviaCampoPorEmail to decide whether a labelled line is written; each
     * value is the same text as its constant name without the CAMPOS_EMAIL_ prefix.
     */
    public static final String CAMPOS_EMAIL_REP_NOME               = "REP_NOME";
    public static final String CAMPOS_EMAIL_PED_NUMERO_PEDIDO      = "PED_NUMERO_PEDIDO";
    public static final String CAMPOS_EMAIL_PED_ORDEM_COMPRA       = "PED_ORDEM_COMPRA";
    public static final String CAMPOS_EMAIL_CLI_NOME               = "CLI_NOME";
    public static final String CAMPOS_EMAIL_CLI_ENDERECO           = "CLI_ENDERECO";
    public static final String CAMPOS_EMAIL_CLI_BAIRRO             = "CLI_BAIRRO";
    public static final String CAMPOS_EMAIL_CLI_CIDADE             = "CLI_CIDADE";
    public static final String CAMPOS_EMAIL_CLI_CNPJ               = "CLI_CNPJ";
    public static final String CAMPOS_EMAIL_PED_TIPO               = "PED_TIPO";
    public static final String CAMPOS_EMAIL_PED_TAB_PRECO          = "PED_TAB_PRECO";
    public static final String CAMPOS_EMAIL_PED_CONDICAO_PAGTO     = "PED_CONDICAO_PAGTO";
    public static final String CAMPOS_EMAIL_PED_MEIO_PAGTO         = "PED_MEIO_PAGTO";
    public static final String CAMPOS_EMAIL_PED_TRANSPORTADORA     = "PED_TRANSPORTADORA";
    public static final String CAMPOS_EMAIL_PED_OBS                = "PED_OBS";
    public static final String CAMPOS_EMAIL_PED_DATA_EMISSAO       = "PED_DATA_EMISSAO";
    public static final String CAMPOS_EMAIL_PED_DATA_FATURAMENTO   = "PED_DATA_FATURAMENTO";
    public static final String CAMPOS_EMAIL_PED_PREVISAO_ENTREGA   = "PED_PREVISAO_ENTREGA";
    public static final String CAMPOS_EMAIL_PED_UNIDADE            = "PED_UNIDADE";
    public static final String CAMPOS_EMAIL_PED_TOTAL_BRUTO        = "PED_TOTAL_BRUTO";
    public static final String CAMPOS_EMAIL_PED_TOTAL_LIQUIDO      = "PED_TOTAL_LIQUIDO";

    /**
     * Lazily created single instance returned by getInstance and cleared by releaseInstance.
     */
    private static PedidoHtmlBusiness uniqueInstance               = null;

    /**
     * Static buffer holding the markup of the most recent build; montaPedidoHtml resets it before
     * each build, so only the last order's HTML is ever in it.
     */
    private static StringBuffer       sbPedidoHtml                 = null;
    private Context                   mContext                     = null;
    /**
     * Supplies the number and currency formatting used for quantities, unit values and totals in
     * the product tables.
     */
    private PedidoMainBusiness        mPedidoMainBusiness          = null;

    private PedidoHtmlBusiness(Context aContext)
    {
        // Initial capacity of 2048 characters; the buffer grows on its own when an order with many
        // items needs more.
        sbPedidoHtml = new StringBuffer(2048);
        mContext = aContext;
        // Taken once at construction, so the formatting helper is bound to the Context given on
        // the first getInstance call.
        mPedidoMainBusiness = PedidoMainBusiness.getInstance(mContext);
    }

    /**
     * Creates the instance on the first call only; later calls return the same object and ignore
     * their Context argument.
     */
    public static PedidoHtmlBusiness getInstance(Context aContext)
    {
        if (uniqueInstance == null)
        {
            uniqueInstance = new PedidoHtmlBusiness(aContext);
        }
        return uniqueInstance;
    }

    /**
     * Clears both the instance and the shared buffer; the next getInstance builds a new instance,
     * which allocates a fresh buffer in its constructor.
     */
    public static void releaseInstance()
    {
        uniqueInstance = null;
        sbPedidoHtml = null;
    }

    /**
     * Looks up a client by code; returns null for codes of zero or below, for a missing record and
     * for a DaoException, which is printed and swallowed.
     */
    public Cliente getCliente(long aCodigoCliente)
    {
        Cliente cliente = null;
        ClienteDao clienteDao = FactoryDao.getClienteDao(mContext);
        try
        {
            clienteDao.open();
            // A non-positive code skips the query, but the DAO is still opened here and closed in
            // finally.
            if (aCodigoCliente > 0)
            {
                cliente = (Cliente) clienteDao.findByKey(Cliente.DB_FIELD_CODIGO + "=" + aCodigoCliente);
            }
        }
        catch (DaoException e)
        {
            e.printStackTrace();
            cliente = null;
        }
        finally
        {
            clienteDao.close();
        }

        return cliente;
    }

    /**
     * Looks up a city by code with the same rules as getCliente: null for non-positive codes,
     * missing rows or DAO errors.
     */
    private Cidade getCidade(long aCodigoCidade)
    {
        Cidade cidade = null;
        CidadeDao cidadeDao = FactoryDao.getCidadeDao(mContext);
        try
        {
            cidadeDao.open();
            if (aCodigoCidade > 0)
            {
                cidade = (Cidade) cidadeDao.findByKey(Cidade.DB_FIELD_CODIGO + "=" + aCodigoCidade);
            }
        }
        catch (DaoException e)
        {
            e.printStackTrace();
            cidade = null;
        }
        finally
        {
            cidadeDao.close();
        }

        return cidade;
    }

    /**
     * Resolves the representative from the long value stored in configuration under key "AA";
     * returns null when that value is zero or negative, when no row matches, or when the DAO
     * fails.
     */
    private Usuarios getUsuario()
    {
        ConfiguracoesBusiness configBusiness = ConfiguracoesBusiness.getInstance(mContext);
        long usuario = configBusiness.retornaValorLong("AA");
        if (usuario > 0)
        {
            UsuariosDao usuariosDao = FactoryDao.getUsuariosDao(mContext);
            try
            {
                usuariosDao.open();
                // Returning from inside try still runs the finally block, so the DAO is closed
                // before the user reaches the caller.
                return (Usuarios) usuariosDao.findByKey(Usuarios.DB_FIELD_CODIGO + "=" + usuario);
            }
            catch (DaoException e)
            {
                e.printStackTrace();
            }
            finally
            {
                usuariosDao.close();
            }
        }

        return null;
    }

    /**
     * Loads all items of an order and never returns null: a DaoException is logged and, like a
     * null result from the DAO, becomes an empty list, so callers iterate zero times.
     */
    private List<PedidoItem> getResultSetPedidoItem(long aCodigoPedido) throws BusinessException
    {
        PedidoItemDao pedidoItemDao = FactoryDao.getPedidoItemDao(mContext);
        List<PedidoItem> list = null;

        try
        {
            pedidoItemDao.open();
            list = pedidoItemDao.listPedidoItem(aCodigoPedido);
        }
        catch (DaoException e)
        {
            Log.e("listClientes", e.getMessage());
            list = null;
        }
        finally
        {
            pedidoItemDao.close();
        }

        if (list == null)
        {
            list = new ArrayList<PedidoItem>();
        }

        return list;
    }

    /**
     * Finds a product by its four-part key: company, product code, group and subgroup must all
     * match. Unlike the other lookups there is no positive-code guard, so zero codes are queried
     * as given. It returns null on a missing row or a DaoException.
     */
    public Produto getProduto(long aCodigoEmpresa, long aCodigoProduto, long aCodigoGrupo, long aCodigoSubGrupo)
    {
        Produto produto = null;
        ProdutoDao produtoDao = FactoryDao.getProdutoDao(mContext);
        try
        {
            produtoDao.open();

            // Monta o filtro pela chave do produto
            String where = Produto.DB_FIELD_CODIGO_EMPRESA + " = " + aCodigoEmpresa + " AND "
                            + Produto.DB_FIELD_CODIGO + " = " + aCodigoProduto + " AND "
                            + Produto.DB_FIELD_CODIGO_GRUPO + " = " + aCodigoGrupo + " AND "
                            + Produto.DB_FIELD_CODIGO_SUB_GRUPO + " = " + aCodigoSubGrupo;

            // For company 1, product 100, group 2 and subgroup 3, the filter reads: company field
            // = 1 AND code field = 100 AND group field = 2 AND subgroup field = 3.
            produto = (Produto) produtoDao.findByKey(where);
        }
        catch (DaoException e)
        {
            e.printStackTrace();
            produto = null;
        }
        finally
        {
            produtoDao.close();
        }

        return produto;
    }

    /**
     * Looks up a payment condition by code. It returns null for codes of zero or below, a missing
     * row or a DaoException; montaDadosPedido then prints the label with an empty value.
     */
    public PedidoCondicaoPagamento getCondicaoPagamento(long aCodigoCondicaoPagamento)
    {
        PedidoCondicaoPagamento condicaoPagamento = null;
        PedidoCondicaoPagamentoDao pedidoCondicaoPagamentoDao = FactoryDao.getPedidoCondicaoPagamentoDao(mContext);
        try
        {
            pedidoCondicaoPagamentoDao.open();
            if (aCodigoCondicaoPagamento > 0)
            {
                condicaoPagamento = (PedidoCondicaoPagamento) pedidoCondicaoPagamentoDao
                                .findByKey(PedidoCondicaoPagamento.DB_FIELD_CODIGO + "=" + aCodigoCondicaoPagamento);
            }
        }
        catch (DaoException e)
        {
            e.printStackTrace();
            condicaoPagamento = null;
        }
        finally
        {
            pedidoCondicaoPagamentoDao.close();
        }

        return condicaoPagamento;
    }

    /**
     * Looks up the carrier by code, following the same null rules as the other single-key lookups.
     */
    private PedidoTransportadora getTransportadora(long aCodigoTransportadora)
    {
        PedidoTransportadora transportadora = null;
        PedidoTransportadoraDao pedidoTransportadoraDao = FactoryDao.getPedidoTransportadoraDao(mContext);
        try
        {
            pedidoTransportadoraDao.open();
            if (aCodigoTransportadora > 0)
            {
                transportadora = (PedidoTransportadora) pedidoTransportadoraDao
                                .findByKey(PedidoTransportadora.DB_FIELD_CODIGO + "=" + aCodigoTransportadora);
            }
        }
        catch (DaoException e)
        {
            e.printStackTrace();
            transportadora = null;
        }
        finally
        {
            pedidoTransportadoraDao.close();
        }

        return transportadora;
    }

    /**
     * Looks up the order type by code; a non-positive code yields null without a query.
     */
    private PedidoTipos getTipoPedido(long aCodigoTipoPedido)
    {
        PedidoTipos tipoPedido = null;
        PedidoTiposDao pedidoTiposDao = FactoryDao.getPedidoTiposDao(mContext);
        try
        {
            pedidoTiposDao.open();
            if (aCodigoTipoPedido > 0)
            {
                tipoPedido = (PedidoTipos) pedidoTiposDao.findByKey(PedidoTipos.DB_FIELD_CODIGO + "="
                                + aCodigoTipoPedido);
            }
        }
        catch (DaoException e)
        {
            e.printStackTrace();
            tipoPedido = null;
        }
        finally
        {
            pedidoTiposDao.close();
        }

        return tipoPedido;
    }

    /**
     * Looks up the price table by code; the DAO is opened and closed even when the code is not
     * positive.
     */
    private ProdutoTabelaPreco getTabelasPrecos(long aCodigoTabelaPreco)
    {
        ProdutoTabelaPreco produtoTabelaPreco = null;
        ProdutoTabelasPrecosDao produtoTabelasPrecosDao = FactoryDao.getProdutoTabelasPrecosDao(mContext);
        try
        {
            produtoTabelasPrecosDao.open();
            if (aCodigoTabelaPreco > 0)
            {
                produtoTabelaPreco = (ProdutoTabelaPreco) produtoTabelasPrecosDao
                                .findByKey(ProdutoTabelaPreco.DB_FIELD_CODIGO + "=" + aCodigoTabelaPreco);
            }
        }
        catch (DaoException e)
        {
            e.printStackTrace();
            produtoTabelaPreco = null;
        }
        finally
        {
            produtoTabelasPrecosDao.close();
        }

        return produtoTabelaPreco;
    }

    /**
     * Looks up the payment method by code. It returns null for non-positive codes, a missing row
     * or a DaoException.
     */
    private PedidoMeioPagamento getMeioPagamento(long aCodigoMeioPagamento)
    {
        PedidoMeioPagamento meioPagamento = null;
        PedidoMeioPagamentoDao pedidoMeioPagamentoDao = FactoryDao.getPedidoMeioPagamentoDao(mContext);
        try
        {
            pedidoMeioPagamentoDao.open();
            if (aCodigoMeioPagamento > 0)
            {
                meioPagamento = (PedidoMeioPagamento) pedidoMeioPagamentoDao.findByKey(PedidoMeioPagamento.DB_FIELD_CODIGO
                                + "=" + aCodigoMeioPagamento);
            }
        }
        catch (DaoException e)
        {
            e.printStackTrace();
            meioPagamento = null;
        }
        finally
        {
            pedidoMeioPagamentoDao.close();
        }

        return meioPagamento;
    }

    /**
     * Runs the section builders in document order; each appends to sbPedidoHtml, so reordering
     * them would misplace sections or close the outer DIV early.
     */
    private void montaPedidoHtml(Pedido aPedido, Cliente aCliente, Cidade aCidade, Usuarios aUsuario, Empresa aEmpresa)
                    throws BusinessException
    {
        // Truncates the shared buffer; without it a second call would append a new order after the
        // markup of the previous one.
        sbPedidoHtml.setLength(0);
        montaHeader();
        montaTitulo();
        montaDadosGerais(aPedido, aUsuario, aEmpresa);
        montaDadosCliente(aPedido, aCliente, aCidade);
        montaDadosPedido(aPedido);
        montaProdutos(aPedido);
        montaTrailer();
    }

    /**
     * Opens HTML, HEAD and BODY and the outer bordered DIV; montaTrailer closes the DIV, BODY and
     * HTML, so every build must end with it.
     */
    private void montaHeader()
    {
        // CABECALHO
        sbPedidoHtml.append("<HTML>\r\n");
        sbPedidoHtml.append("	<HEAD>\r\n");
        sbPedidoHtml.append("		<META http-equiv=\"Content-Type\" content=\"text/html\" charset=\"iso-8859-1\"/>\r\n");
        sbPedidoHtml.append("		<META http-equiv=\"Content-Type\" content=\"text/html\" charset=\"utf-8\"/>\r\n");
        sbPedidoHtml.append("		<META content=\"MSHTML 6.00.2800.1400\" name=\"GENERATOR\"/>\r\n");
        sbPedidoHtml.append("	</HEAD>\r\n");
        sbPedidoHtml.append("<BODY>\r\n");
        sbPedidoHtml.append("<DIV style=\"WIDTH=95%;BORDER-RIGHT: Black 3px solid;BORDER-LEFT: Black 1px solid;;BORDER-BOTTOM: Black 3px solid;;BORDER-TOP: Black 1px solid\">\r\n");
    }

    /**
     * Writes the centered bold title block with a fixed caption.
     */
    private void montaTitulo()
    {
        // TITULO
        sbPedidoHtml.append("<DIV style=\"text-align:center; PADDING-LEFT: 0px; PADDING-TOP: 10px; PADDING-BOTTOM: 5px; PADDING-RIGHT: 0px\">\r\n");
        sbPedidoHtml.append("		<B>\r\n");
        sbPedidoHtml.append("	<font size=\"4\">\r\n");
        sbPedidoHtml.append("PEDIDO");
        sbPedidoHtml.append("	</font>\r\n");
        sbPedidoHtml.append("		</B>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
    }

    /**
     * Converts null or empty text to "" so that a missing value prints as nothing instead of the
     * word null in the HTML.
     */
    private String getText(String aValor)
    {
        if (TextUtils.isEmpty(aValor))
        {
            return "";
        }
        return aValor;
    }

    /**
     * Writes the company, representative, order number and purchase order lines. A null company or
     * user omits its line entirely rather than printing an empty label. Both the company line and
     * the representative line are gated by the CAMPOS_EMAIL_REP_NOME key.
     */
    private void montaDadosGerais(Pedido aPedido, Usuarios aUsuario, Empresa aEmpresa)
                    throws BusinessException
    {
        // DADOS GERAIS DO PEDIDO
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 0px; PADDING-RIGHT: 0px\"></DIV>\r\n");
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 0px; PADDING-RIGHT: 10px\">\r\n");
        sbPedidoHtml.append("	<font size=\"3\">\r\n");
        if (aEmpresa != null)
        {
            if (enviaCampoPorEmail(CAMPOS_EMAIL_REP_NOME))
            {
                sbPedidoHtml.append("		<B>EMPRESA: </B> " + getText(aEmpresa.getDescricao()) + " <br/>\r\n");
            }
        }
        if (aUsuario != null)
        {
            if (enviaCampoPorEmail(CAMPOS_EMAIL_REP_NOME))
            {
                sbPedidoHtml.append("		<B>REPRESENTANTE: </B> " + getText(aUsuario.getNome()) + " <br/>\r\n");
            }
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_NUMERO_PEDIDO))
        {
            // The order number is a raw field concatenated as is, without getText, so it always
            // prints something when this key is enabled.
            sbPedidoHtml.append("		<B>PEDIDO NUMERO: </B> " + aPedido.numeroPedido + " <br/>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_ORDEM_COMPRA))
        {
            sbPedidoHtml.append("		<B>ORDEM DE COMPRA: </B> " + getText(aPedido.numeroOrdemCompra) + " <br/>\r\n");
        }
        sbPedidoHtml.append("	</font>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
    }

    /**
     * Writes the client section. Unlike montaDadosGerais, a null client or city still writes each
     * enabled label, with an empty value after it.
     */
    private void montaDadosCliente(Pedido aPedido, Cliente aCliente, Cidade aCidade)
                    throws BusinessException
    {
        // DADOS DO CLIENTE
        sbPedidoHtml.append("<DIV style=\"text-align:center; PADDING-LEFT: 0px; PADDING-TOP: 10px; PADDING-BOTTOM: 5px; PADDING-RIGHT: 0px\">\r\n");
        sbPedidoHtml.append("<B><font size=\"4\">DADOS DO CLIENTE</font></B>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 0px; PADDING-RIGHT: 10px\">\r\n");
        sbPedidoHtml.append("	<font size=\"3\">\r\n");
        if (enviaCampoPorEmail(CAMPOS_EMAIL_CLI_NOME))
        {
            sbPedidoHtml.append("		<B>CLIENTE: </B> " + (aCliente != null ? getText(aCliente.getRazaoSocial()) : "") + " <br/>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_CLI_ENDERECO))
        {
            // The label text uses a Unicode escape for the accented letter, so the source file's
            // encoding does not affect it.
            sbPedidoHtml.append("		<B>ENDERE\u00C7O: </B> " + (aCliente != null ? getText(aCliente.getEndereco()) : "") + " <br/>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_CLI_BAIRRO))
        {
            sbPedidoHtml.append("		<B>BAIRRO: </B> " + (aCliente != null ? getText(aCliente.getBairro()) : "") + " <br/>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_CLI_CIDADE))
        {
            // The city name comes from the separate Cidade lookup, not from the client object, so
            // a client without a valid city code gets a blank city.
            sbPedidoHtml.append("		<B>CIDADE: </B> " + (aCidade != null ? getText(aCidade.getDescricao()) : "") + " <br/>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_CLI_CNPJ))
        {
            sbPedidoHtml.append("		<B>CNPJ (CPF): </B> " + (aCliente != null ? getText(aCliente.getCnpj()) : "") + " <br/>\r\n");
        }
        sbPedidoHtml.append("	</font>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
    }

    /**
     * Writes the order's type, price table, payment terms, payment method, carrier, notes and
     * dates. Each enabled coded line triggers its own DAO lookup, so a full build opens up to five
     * DAOs here.
     */
    private void montaDadosPedido(Pedido aPedido) throws BusinessException
    {
        // DADOS DO PEDIDO
        sbPedidoHtml.append("<DIV style=\"text-align:center; PADDING-LEFT: 0px; PADDING-TOP: 10px; PADDING-BOTTOM: 5px; PADDING-RIGHT: 0px\">\r\n");
        sbPedidoHtml.append("<CENTER><B><font size=\"4\">DADOS DO PEDIDO</font></B></CENTER>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 0px; PADDING-RIGHT: 10px\">\r\n");
        sbPedidoHtml.append("	<font size=\"3\">\r\n");
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TIPO))
        {
            PedidoTipos pedidoTipo = getTipoPedido(aPedido.codigoTipoPedido);
            sbPedidoHtml.append("		<B>TIPO DE PEDIDO: </B> " + (pedidoTipo != null ? getText(pedidoTipo.getDescricao()) : "") + " <br/>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TAB_PRECO))
        {
            ProdutoTabelaPreco produtoTabelaPreco = getTabelasPrecos(aPedido.codigoTabelaPreco);
            sbPedidoHtml.append("		<B>TABELA DE PRECO: </B> " + (produtoTabelaPreco != null ? getText(produtoTabelaPreco.getDescricao()) : "") + " <br/>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_CONDICAO_PAGTO))
        {
            // The payment condition is resolved from codigoPrazoPagamento, and its description is
            // printed under the payment-term label.
            PedidoCondicaoPagamento condicaoPagamento = getCondicaoPagamento(aPedido.codigoPrazoPagamento);
            sbPedidoHtml.append("		<B>PRAZO DE PAGAMENTO: </B> " + (condicaoPagamento != null ? getText(condicaoPagamento.getDescricao()) : "") + " <br/>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_MEIO_PAGTO))
        {
            PedidoMeioPagamento meioPagamento = getMeioPagamento(aPedido.codigoMeioPagamento);
            sbPedidoHtml.append("		<B>MEIO DE PAGAMENTO: </B> " + (meioPagamento != null ? getText(meioPagamento.getDescricao()) : "") + " <br/>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TRANSPORTADORA))
        {
            PedidoTransportadora transportadora = getTransportadora(aPedido.codigoTransportadora);
            sbPedidoHtml.append("		<B>TRANSPORTADORA: </B> " + (transportadora != null ? getText(transportadora.getDescricao()) : "") + " <br/>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_OBS))
        {
            sbPedidoHtml.append("		<B>OBSERVACOES: </B> " + (aPedido != null ? getText(aPedido.observacaoPedido) : "") + " <br/>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_DATA_EMISSAO))
        {
            // The issue date is always formatted, while the billing date below is formatted only
            // when positive.
            sbPedidoHtml.append("		<B>DATA EMISS\u00C3O: </B> " + (aPedido != null ? PedidoUtil.formataData(aPedido.dataEmissao) : "") + " <br/>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_DATA_FATURAMENTO))
        {
            // A billing date of 0 means none is recorded and leaves the value blank; a positive
            // value is formatted by PedidoUtil.formataData.
            sbPedidoHtml.append("		<B>DATA FATURAMENTO: </B> " + (aPedido != null && aPedido.dataFaturamento > 0 ? PedidoUtil.formataData(aPedido.dataFaturamento) : "") + " <br/>\r\n");
        }
        sbPedidoHtml.append("	</font>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
    }

    /**
     * Writes the products table for items not sold by weight, then the order totals, then, if any
     * item is sold by weight, a separate weight table with its own totals.
     */
    private void montaProdutos(Pedido aPedido) throws BusinessException
    {
        // PRODUTOS
        sbPedidoHtml.append("<DIV style=\"text-align:center; PADDING-LEFT: 0px; PADDING-TOP: 10px; PADDING-BOTTOM: 5px; PADDING-RIGHT: 0px\">\r\n");
        sbPedidoHtml.append("<CENTER><B><font size=\"4\">PRODUTOS DO PEDIDO</font></B></CENTER>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 0px; PADDING-RIGHT: 10px\">\r\n");
        sbPedidoHtml.append("	<DIV style=\"PADDING: 2px\">\r\n");
        sbPedidoHtml.append("		<TABLE WIDTH=\"100%\">\r\n");
        sbPedidoHtml.append("			<TR>\r\n");
        sbPedidoHtml.append("				<TD><B><font size=\"3\">PRODUTO</font></B></TD>\r\n");
        sbPedidoHtml.append("				<TD><B><font size=\"3\">DESCRICAO</font></B></TD>\r\n");
        sbPedidoHtml.append("				<TD align=\"right\"><B><font size=\"3\">QTDE</font></B></TD>\r\n");
        sbPedidoHtml.append("				<TD align=\"right\"><B><font size=\"3\">VALOR</font></B></TD>\r\n");
        sbPedidoHtml.append("			</TR>\r\n");
        // Items are loaded by the order number; an order with no items, or a failed load, gives a
        // header-only table.
        List<PedidoItem> resultPedidoItem = getResultSetPedidoItem(aPedido.numeroPedido);
        boolean vendidoPorPeso = false;
        if (resultPedidoItem != null)
        {
            boolean temColunaCor = false;
            Produto produto = null;
            for (PedidoItem pedidoItem : resultPedidoItem)
            {
                if (!temColunaCor)
                {
                    temColunaCor = !TextUtils.isEmpty(pedidoItem.todasCores);
                }
                // Items for which PedidoUtil.vendidoPorPeso returns true get no row here; they
                // only raise the flag and are listed later by montaProdutosKg.
                if (!PedidoUtil.vendidoPorPeso(pedidoItem.vendaPorPeso))
                {
                    sbPedidoHtml.append("			<TR>\r\n");
                    // Each row runs a product lookup with the order's company code and the item's
                    // product, group and subgroup codes, so the DAO is opened once per item.
                    produto = getProduto(aPedido.codigoEmpresa, pedidoItem.codigoProduto, pedidoItem.codigoGrupo, pedidoItem.codigoSubGrupo);
                    if (produto != null)
                    {
                        sbPedidoHtml.append("				<TD><font size=\"3\">" + produto.getCodigo() + "</font></TD>\r\n");
                        sbPedidoHtml.append("				<TD><font size=\"3\">" + produto.getDescricao() + "</font></TD>\r\n");
                    }
                    else
                    {
                        // Two placeholder cells keep the row at four columns when the product is
                        // not found, so quantity and value stay under their headers.
                        sbPedidoHtml.append("				<TD>&nbsp;</TD><TD>&nbsp;</TD>");
                    }
                    sbPedidoHtml.append("				<TD align=\"right\"><font size=\"3\">" + mPedidoMainBusiness.formataNumero(pedidoItem.quantidadePedida, false) + "</font></TD>\r\n");
                    // The VALOR column shows the unit value valorUnitarioPedida, not the line
                    // total, unlike the weight table, which multiplies by quantity.
                    sbPedidoHtml.append("				<TD align=\"right\"><font size=\"3\">" + mPedidoMainBusiness.formatValor(pedidoItem.valorUnitarioPedida, true) + "</font></TD>\r\n");
                    sbPedidoHtml.append("			</TR>\r\n");
                }
                else
                {
                    vendidoPorPeso = true;
                }
            }
        }
        sbPedidoHtml.append("		</TABLE>\r\n");
        sbPedidoHtml.append("	</DIV>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 0px; PADDING-RIGHT: 0px\"></DIV>\r\n");
        montaGrade(aPedido);
        sbPedidoHtml.append("<DIV style=\"PADDING: 2px\">\r\n");
        sbPedidoHtml.append("	<TABLE WIDTH=\"100%\">\r\n");
        sbPedidoHtml.append("		<TR>\r\n");
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TOTAL_BRUTO))
        {
            // The bruto and liquido totals come from the order's stored fields, not from summing
            // the rows above.
            sbPedidoHtml.append("			<TD align=\"left\"><font size=\"3\"><B>TOTAL PEDIDO BRUTO: </B> R$ " + mPedidoMainBusiness.formatValor(aPedido.valorTotalPedidoBruto, true) + "</font></TD>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TOTAL_LIQUIDO))
        {
            sbPedidoHtml.append("			<TD align=\"right\"><font size=\"3\"><B>TOTAL PEDIDO LIQUIDO: </B> R$ " + mPedidoMainBusiness.formatValor(aPedido.valorTotalPedidoLiquido, true) + "</font></TD>\r\n");
        }
        sbPedidoHtml.append("		</TR>\r\n");
        sbPedidoHtml.append("	</TABLE>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        // The weight section is appended after this totals block, and only when at least one item
        // was skipped above.
        if (vendidoPorPeso)
        {
            montaProdutosKg(aPedido);
        }
    }

    private void montaCoresVendidas(long aNumeroPedido, List<PedidoItem> aListaPedidoItem)
    {
        List<PedidoTotalizacaoCoresFragment.DadosCores> listaCores = mPedidoMainBusiness.getCoresVendidas(aNumeroPedido, aListaPedidoItem);
        // MONTA CORES VENDIDAS
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 0px; PADDING-RIGHT: 0px\"></DIV>\r\n");
        sbPedidoHtml.append("<CENTER><B>CORES DO PEDIDO</B></CENTER>\r\n");
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 0px; PADDING-RIGHT: 10px\">\r\n");
        sbPedidoHtml.append("	<DIV style=\"PADDING: 2px\">\r\n");
        sbPedidoHtml.append("		<TABLE WIDTH=\"100%\">\r\n");
        sbPedidoHtml.append("			<TR>\r\n");
        sbPedidoHtml.append("				<TD><B>COR</B></TD>\r\n");
        sbPedidoHtml.append("				<TD><B>TAM</B></TD>\r\n");
        sbPedidoHtml.append("				<TD align=\"right\"><B>QTDE</B></TD>\r\n");
        sbPedidoHtml.append("				<TD align=\"right\"><B>TOTAL</B></TD>\r\n");
        sbPedidoHtml.append("			</TR>\r\n");
        if (listaCores != null)
        {
            for (PedidoTotalizacaoCoresFragment.DadosCores dadosCor : listaCores)
            {
                sbPedidoHtml.append("			<TR>\r\n");
                sbPedidoHtml.append("				<TD>" + dadosCor.dsCor + "</TD>\r\n");
                sbPedidoHtml.append("				<TD>" + dadosCor.dsTamanho + "</TD>\r\n");
                sbPedidoHtml.append("				<TD align=\"right\">" + mPedidoMainBusiness.formataNumero(dadosCor.quantidade, false) + "</TD>\r\n");
                sbPedidoHtml.append("				<TD align=\"right\">" + mPedidoMainBusiness.formatValor(dadosCor.valor, true) + "</TD>\r\n");
                sbPedidoHtml.append("			</TR>\r\n");
            }
        }
        sbPedidoHtml.append("		</TABLE>\r\n");
        sbPedidoHtml.append("	</DIV>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 0px; PADDING-RIGHT: 0px\"></DIV>\r\n");
    }

    /**
     * Reloads the order's items and lists only those sold by weight, summing their bruto and
     * liquido totals locally. The per-row value column and the liquido total both use
     * valorUnitarioPedida times quantidadePedida.
     */
    private void montaProdutosKg(Pedido aPedido) throws BusinessException
    {
        // PRODUTOS VENDIDOS POR KG
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 0px; PADDING-RIGHT: 0px\"></DIV>\r\n");
        sbPedidoHtml.append("<CENTER><B>PRODUTOS DO PEDIDO POR KG</B></CENTER>\r\n");
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 0px; PADDING-RIGHT: 10px\">\r\n");
        sbPedidoHtml.append("	<DIV style=\"PADDING: 2px\">\r\n");
        sbPedidoHtml.append("		<TABLE WIDTH=\"100%\">\r\n");
        sbPedidoHtml.append("			<TR>\r\n");
        sbPedidoHtml.append("				<TD><B>PRODUTO</B></TD>\r\n");
        sbPedidoHtml.append("				<TD><B>DESCRICAO</B></TD>\r\n");
        sbPedidoHtml.append("				<TD align=\"right\"><B>QTDE</B></TD>\r\n");
        sbPedidoHtml.append("				<TD align=\"right\"><B>PESO</B></TD>\r\n");
        sbPedidoHtml.append("			</TR>\r\n");
        List<PedidoItem> resultPedidoItem = getResultSetPedidoItem(aPedido.numeroPedido);
        // Both sums start at zero, so an order with no weight items would print totals of 0.
        double valorTotalPedidoBruto = 0.0;
        double valorTotalPedidoLiquido = 0.0;
        if (resultPedidoItem != null)
        {
            Produto produto = null;
            for (PedidoItem pedidoItem : resultPedidoItem)
            {
                if (PedidoUtil.vendidoPorPeso(pedidoItem.vendaPorPeso))
                {
                    sbPedidoHtml.append("			<TR>\r\n");
                    produto = getProduto(aPedido.codigoEmpresa, pedidoItem.codigoProduto, pedidoItem.codigoGrupo, pedidoItem.codigoSubGrupo);
                    if (produto != null)
                    {
                        sbPedidoHtml.append("				<TD>" + produto.getCodigo() + "</TD>\r\n");
                        sbPedidoHtml.append("				<TD>" + produto.getDescricao() + "</TD>\r\n");
                    }
                    else
                    {
                        sbPedidoHtml.append("				<TD>&nbsp;</TD><TD>&nbsp;</TD>");
                    }
                    sbPedidoHtml.append("				<TD align=\"right\">" + mPedidoMainBusiness.formataNumero(pedidoItem.quantidadePedida, false) + "</TD>\r\n");
                    // The column headed PESO holds valorUnitarioPedida multiplied by
                    // quantidadePedida, formatted as a currency value.
                    sbPedidoHtml.append("				<TD align=\"right\">" + mPedidoMainBusiness.formatValor(pedidoItem.valorUnitarioPedida * pedidoItem.quantidadePedida, true) + "</TD>\r\n");
                    sbPedidoHtml.append("			</TR>\r\n");
                    // With valorUnitarioBruto 12.0, valorUnitarioPedida 10.0 and quantity 2.5,
                    // this adds 30.0 to the bruto sum, and the next line adds 25.0 to the liquido
                    // sum, which matches the value printed in the row.
                    valorTotalPedidoBruto += (pedidoItem.valorUnitarioBruto * pedidoItem.quantidadePedida);
                    valorTotalPedidoLiquido += (pedidoItem.valorUnitarioPedida * pedidoItem.quantidadePedida);
                }
            }
        }
        sbPedidoHtml.append("		</TABLE>\r\n");
        sbPedidoHtml.append("	</DIV>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 0px; PADDING-RIGHT: 0px\"></DIV>\r\n");
        montaGrade(aPedido);
        sbPedidoHtml.append("<DIV style=\"PADDING: 2px\">\r\n");
        sbPedidoHtml.append("	<TABLE WIDTH=\"100%\">\r\n");
        sbPedidoHtml.append("		<TR>\r\n");
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TOTAL_BRUTO))
        {
            // These totals cover only the weight items of this table, unlike the order-wide totals
            // written by montaProdutos.
            sbPedidoHtml.append("			<TD align=\"left\"><B>TOTAL PEDIDO BRUTO: </B> R$ " + mPedidoMainBusiness.formatValor(valorTotalPedidoBruto, true) + "</TD>\r\n");
        }
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TOTAL_LIQUIDO))
        {
            sbPedidoHtml.append("			<TD align=\"right\"><B>TOTAL PEDIDO LIQUIDO: </B> R$ " + mPedidoMainBusiness.formatValor(valorTotalPedidoLiquido, true) + "</TD>\r\n");
        }
        sbPedidoHtml.append("		</TR>\r\n");
        sbPedidoHtml.append("	</TABLE>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
    }

    private void montaGrade(Pedido aPedido) throws BusinessException
    {
    }

    /**
     * Closes the outer DIV opened in montaHeader, then BODY and HTML, leaving the document well
     * formed.
     */
    private void montaTrailer()
    {
        // TRAILER
        sbPedidoHtml.append("</DIV>\r\n");
        sbPedidoHtml.append("</BODY>\r\n");
        sbPedidoHtml.append("</HTML>\r\n");
    }

    private void setPedidoEnviado(Pedido aPedido)
    {
        PedidoDao pedidoDao = FactoryDao.getPedidoDao(mContext);
        try
        {
            pedidoDao.open();
            if (aPedido != null)
            {
                // Marca o pedido como já enviado por e-mail.
                aPedido.enviarPedidoEmail = 0;
                pedidoDao.update(aPedido);
            }
        }
        catch (DaoException e)
        {
            e.printStackTrace();
        }
        finally
        {
            pedidoDao.close();
        }
    }

    /**
     * Returns the order as HTML, or "" when no representative is configured. It throws
     * BusinessException when the order's client cannot be found. The company and city may be null;
     * their lines are then omitted or left blank.
     */
    public String retornaPedidoHTML(Pedido aPedido) throws BusinessException
    {
        String html = "";
        Usuarios pedidoUsuario = getUsuario();
        // With no resolvable user, no client lookup or build happens and the buffer keeps whatever
        // it held before.
        if (pedidoUsuario != null)
        {
            Cliente pedidoCliente = getCliente(aPedido.codigoCliente);
            // A client code of zero or below, a missing row or a DAO error all lead here, because
            // getCliente returns null in each of these cases.
            if (pedidoCliente == null)
            {
                throw new BusinessException(mContext.getString(R.string.erro_ao_enviar_o_pedido_por_email) + " "
                                + mContext.getString(R.string.o_cliente_nao_possui_e_mail_configurado));
            }
            // The city code comes from the client record, so the city is looked up only after the
            // client exists.
            Cidade pedidoCidade = getCidade(pedidoCliente.getCodigoCidade());
            Empresa empresa = getEmpresa();
            montaPedidoHtml(aPedido, pedidoCliente, pedidoCidade, pedidoUsuario, empresa);
            // toString copies the buffer's current content, so the returned text is not changed by
            // later builds that reuse the buffer.
            html = sbPedidoHtml.toString();
            return html;
        }
        else
        {
            return html;
        }
    }

    /**
     * Resolves the company from the text stored in configuration under key "AB". That text is
     * inserted into the filter as is. A null or empty value skips the query and yields null, and
     * montaDadosGerais then omits the company line.
     */
    private Empresa getEmpresa()
    {
        Empresa empresa = null;
        ConfiguracoesBusiness configBusiness = ConfiguracoesBusiness.getInstance(mContext);
        String codigoEmpresa = configBusiness.retornaValor("AB");
        EmpresaDao empresaDao = FactoryDao.getEmpresaDao(mContext);
        try
        {
            empresaDao.open();
            if (!TextUtils.isEmpty(codigoEmpresa))
            {
                empresa = (Empresa) empresaDao.findByKey(Empresa.DB_FIELD_CODIGO + "=" + codigoEmpresa);
            }
        }
        catch (DaoException e)
        {
            e.printStackTrace();
            empresa = null;
        }
        finally
        {
            empresaDao.close();
        }

        return empresa;
    }

    /**
     * Returns true for every key without reading aCampo, so every guarded line in the builders is
     * written.
     */
    public boolean enviaCampoPorEmail(String aCampo) throws BusinessException
    {
        return true;
    }
}

/*
 * Keeps one order in progress as process-wide state: the selected client, the order header, the
 * sold items and a change log. criaPedidoNovo, editarPedido and the three repetePedido overloads
 * fill the header and the items. inicializaClienteSelecionado copies the client's payment terms,
 * price table, discounts and credit onto the header. totalizaPedido reprices items by volume rules
 * and recomputes the header totals and the remaining credit. salvarPedido writes the items, the
 * log and the header through separate DAOs, moves stock and credit limit, and advances the next
 * order number. Currency text is formatted and parsed back inside the totals arithmetic, which
 * rounds each discounted unit price to currency precision.
 */
package br.com.selvinia.lidamob.business.pedido;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.cliente.Util;
import br.com.selvinia.lidamob.activity.pedido.PedidoTotalizacaoCoresFragment;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoItensPedidoBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoPedidosBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoTitulosBusiness;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteHistoricoDeVendasDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteHistoricoDeVendasItensDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoCondicaoPagamentoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoItemDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoLogDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoCoresDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoLoteEstoqueDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoSemVendaDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoTabelasPrecosDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoTamanhosDao;
import br.com.selvinia.lidamob.dao.produto.VolumeDao;
import br.com.selvinia.lidamob.dao.produto.VolumeEspecialDao;
import br.com.selvinia.lidamob.dao.produto.VolumeLimiteClienteDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendasItens;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoCondicaoPagamento;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;
import br.com.selvinia.lidamob.model.pedido.PedidoItemTmp;
import br.com.selvinia.lidamob.model.pedido.PedidoLog;
import br.com.selvinia.lidamob.model.produto.ProdutoCores;
import br.com.selvinia.lidamob.model.produto.ProdutoLoteEstoque;
import br.com.selvinia.lidamob.model.produto.ProdutoSemVenda;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;
import br.com.selvinia.lidamob.model.produto.ProdutoTamanhos;
import br.com.selvinia.lidamob.model.produto.Volume;
import br.com.selvinia.lidamob.model.produto.VolumeEspecial;
import br.com.selvinia.lidamob.model.produto.VolumeLimiteCliente;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Singleton whose public fields mCliente, mPedido and mParametros are changed in place by the
 * methods below. The Context given to it must be a ProgressAppCompatActivity, because it is cast
 * to one and used for location fixes when saving.
 */
public class PedidoMainBusiness {

    public static final long noIdSelected = -1;
	/**
	 * Set by the first getInstance call and cleared by releaseInstance; while set, the context
	 * argument of later getInstance calls is ignored.
	 */
	private static PedidoMainBusiness uniqueInstance;

    public Cliente mCliente;
    public Pedido mPedido;
    public PedidoParametrosBusiness mParametros;

    /**
     * Items of the order, keyed by "codigoProduto^codigoGrupo^codigoSubGrupo" built with
     * "%d^%d^%d". For example, product 15, group 2, subgroup 7 gives "15^2^7", so the map holds at
     * most one item per product and inserting the same product again replaces the earlier item.
     */
    private HashMap<String, PedidoItem> mProdutosVendidos;
    /**
     * Change log keyed by millisecond timestamp; insertLogPedido moves a colliding entry to the
     * next free millisecond so no entry overwrites another.
     */
    private HashMap<Long, PedidoLog> mLogPedido;

	private Context mContext;
    private ProgressAppCompatActivity mActivity;
	/**
	 * mFormatNumber shows whole numbers without a decimal separator, mFormatFraction always shows
	 * two decimals, mFormatCurrency uses the default locale's currency, and mFormatDate reads
	 * day/month/year text.
	 */
	private NumberFormat mFormatNumber;
    private SimpleDateFormat mFormatDate;
    private NumberFormat mFormatFraction;
    private NumberFormat mFormatCurrency;

    /**
     * Credit left after the current order; totalizaPedido and alteraTabelaPrecoItem recompute it,
     * and getSituacaoPedido adds the credit block when it is below zero.
     */
    public double mSaldoLimite;

    /**
     * Product count read once when the instance is built; it is the denominator in
     * getPercentualItens.
     */
    public int mNumProdutos;
	/**
	 * Average days of the client's payment term, never stored as 0 because both client
	 * initializers turn 0 into 1.
	 */
	public int mNumeroMedidoDiasPrazoCliente;

    /**
     * mEditandoPedido makes salvarPedido delete and reinsert the stored items, give back old stock
     * and old credit, and update the header instead of inserting it; validaPedidoEmAberto reports
     * true while either flag is set.
     */
    private boolean mEditandoPedido;
    private boolean mCriandoPedido;

    /**
     * Returned by getUltimaQuantidadeVendida only when the repete_quantidade_vendida parameter is
     * on.
     */
    private double mUltimaQuantidadeVendida;

    /**
     * The context is used only when the instance is first built; later callers get the existing
     * instance with its earlier context unless setContext replaces it.
     */
    public static PedidoMainBusiness getInstance(Context context) {
		if (uniqueInstance == null){
			uniqueInstance = new PedidoMainBusiness(context);
		}
		return uniqueInstance;
	}

    /**
     * The next getInstance builds a fresh instance, so the client, items, log and header held here
     * are dropped.
     */
    public static void releaseInstance() {
        uniqueInstance = null;
    }

    /**
     * The cast throws ClassCastException for a context that is not a ProgressAppCompatActivity;
     * formats and maps are kept, only the context changes.
     */
    public void setContext(Context context) {
        mContext = context;
        mActivity = (ProgressAppCompatActivity) context;
    }

	/**
	 * Every field is filled only for a non-null context; with null, the maps, formats and mPedido
	 * keep their default null values.
	 */
	private PedidoMainBusiness(Context context) {
        if (context != null) {
            mContext = context;
            mActivity = ((ProgressAppCompatActivity) context);
            mFormatNumber = DecimalFormat.getInstance(Locale.getDefault());
            // getInstance may return a NumberFormat that is not a DecimalFormat, so the separator
            // setting is applied only when the cast is valid; a whole value such as 3.0 then
            // formats as "3".
            if (mFormatNumber instanceof DecimalFormat) {
                ((DecimalFormat) mFormatNumber).setDecimalSeparatorAlwaysShown(false);
            }

            // Needs mContext, which is why it runs after the context is stored; a DAO failure
            // leaves the count at 0.
            mNumProdutos = numRecodsProdutos();

            // Fixed two decimals, so 3.5 formats as "3,50" in a locale with a comma decimal
            // separator and 3 formats as "3,00".
            mFormatFraction = DecimalFormat.getInstance(Locale.getDefault());
            mFormatFraction.setMaximumFractionDigits(2);
            mFormatFraction.setMinimumFractionDigits(2);

            mFormatCurrency = NumberFormat.getCurrencyInstance();

            // The DateFormat returned is cast to SimpleDateFormat so the pattern can be applied;
            // desformataData parses with it.
            mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
            mFormatDate.applyPattern("dd/MM/yyyy");

            //Se não foi inicializado carrega os dados padrões.
            mCliente = null;
            mEditandoPedido = false;
            mCriandoPedido = false;

            mProdutosVendidos = new HashMap<String, PedidoItem>();
            mLogPedido = new HashMap<Long, PedidoLog>();

            mPedido = new Pedido();

            // Shared parameter object; its flags steer stock, credit limit, discount and
            // overdue-title rules throughout this class.
            mParametros = PedidoParametrosBusiness.getInstance(mContext);
        }
	}

    /**
     * Returns 0 when the DAO fails, because the DaoException is caught and ignored.
     */
    public int numRecodsProdutos(){
        int numRecords = 0;
        ProdutoDao produtoDao = new ProdutoDao(mContext);
        try {
            produtoDao.open();
            numRecords = produtoDao.getNumRecords();
        } catch(DaoException erro) {

        } finally {
            produtoDao.close();
        }
        return numRecords;
    }

    /**
     * Reads the maximum discount for the product under the header's company, so
     * mPedido.codigoEmpresa must be set before items are built; salvarPedido checks item discounts
     * against it.
     */
    private double getDescontoMaximoProduto(PedidoItem item) {
        ProdutoDao produtoDao = FactoryDao.getProdutoDao(mContext);
        try {
            produtoDao.open();
            return produtoDao.getProdutoDescontoMaximo(mPedido.codigoEmpresa, item.codigoProduto, item.codigoGrupo, item.codigoSubGrupo);
        } finally {
            produtoDao.close();
        }
    }

	public long desformataData(String data) {
		Date date = null;
		try {
            // Empty text, or text that cannot be parsed, means today.
            date = (TextUtils.isEmpty(data)?new Date():mFormatDate.parse(data));
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}

        // A parsed date is at local midnight, while the fallback keeps today's current time; the
        // Calendar round trip returns the same instant as the Date itself.
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
	}

	/**
	 * Starts a new order on the existing header object: company code comes from configuration key
	 * "AB" and the number from parameter "NUMPED". Long.valueOf throws NumberFormatException when
	 * that configuration text is not numeric. Only the header fields set here change, so items,
	 * log and client already held stay until cleared.
	 */
	public void criaPedidoNovo() throws DaoException {
        mEditandoPedido = false;
        mCriandoPedido = true;

        // One Calendar reading gives emission, creation start and billing the same instant.
        Calendar calendar = Calendar.getInstance();

        String codigoEmpresa = ConfiguracoesBusiness.getInstance(mContext).retornaValor("AB");
        long numeroPedido = getNumeroPedido();
        //Valida o numero do pedido
        if (!validaNumeroPedido(numeroPedido)) {
            throw new DaoException(mContext.getString(R.string.numero_do_proximo_pedido_invalido),null);
        }

        //Seta os dados principais do pedido.
        mPedido.codigoEmpresa = Long.valueOf(codigoEmpresa);
        mPedido.numeroPedido = numeroPedido;
        mPedido.dataEmissao = calendar.getTimeInMillis();
        mPedido.dataHoraInicialCriacao = calendar.getTimeInMillis();
        mPedido.dataFaturamento = calendar.getTimeInMillis();
        // salvarPedido later overwrites enviarPedidoEmpresa with its argument, and
        // isPedidoSalvoAutomatico looks for the value 2 in a stored order with this number.
        mPedido.permiteEnvioParcial = "S";
        mPedido.enviarPedidoEmpresa = 1;
        mPedido.enviarPedidoEmail = 1;

    }

    /**
     * Accepts a number only when it is greater than the highest stored new-order number. For
     * example, with a stored highest of 41, the number 41 fails and 42 passes. With nothing stored
     * and a candidate of 0, the candidate becomes 1 and passes. A DAO failure leaves the highest
     * at 0, so any positive number passes.
     */
    public boolean validaNumeroPedido(long numeroPedido) {
        //Verifica se o numero do pedido é valido.
        PedidoDao pedidoDao = FactoryDao.getPedidoDao(mContext);
        long numeroUltimo = 0;
        try {
            pedidoDao.open();

            numeroUltimo = pedidoDao.getNumeroUltimoPedidoNovo();
            if ((numeroUltimo == 0) && (numeroPedido == 0)) {
                numeroPedido = 1;
            }
        } catch (DaoException erro) {
            erro.printStackTrace();
        } finally {
            pedidoDao.close();
        }

        return (numeroPedido > numeroUltimo);
    }

	/**
	 * Loads a stored order for editing: client data first, then the header, then the items, the
	 * totals and the log. A null argument changes nothing. The header lookup must find the order,
	 * because its total is copied into valorTotalEdicao right after.
	 */
	public void editarPedido(PedidoBusiness.PedidoDados pedidoLista) {

		if (pedidoLista != null) {
            mEditandoPedido = true;
            mCriandoPedido = false;

            PedidoDao pedidoDao = FactoryDao.getPedidoDao(mContext);

            // The edit variant loads only the term days and credit, because the stored header that
            // replaces mPedido next already carries the payment terms and discounts.
            edtInicializaClienteSelecionado(pedidoLista.codigoCliente, pedidoLista.codigoEmpresa);

            try {
                pedidoDao.open();

                mPedido = (Pedido) pedidoDao.findByKey(	Pedido.DB_FIELD_NUMERO_PEDIDO+" = "+pedidoLista.numero);
                //Guarda no valor total pedido edicao o totaç do pedido pra ser usado
                //no limite de credito, pois na edicao do pedido ha substituicao de valores.
                mPedido.valorTotalEdicao = mPedido.valorTotalPedido;

			} catch (DaoException erro) {
				erro.printStackTrace();
			} finally {
				pedidoDao.close();
			}

			// Items are put into the current map, which is not cleared here, so only this order's
			// items remain when the map was emptied beforehand.
			List<PedidoItem> pedidoItem = listPedidoItens(pedidoLista.numero);
			for (PedidoItem item : pedidoItem) {
				//Guarda na quantidade edicao a quantidade original do pedido pois
				// na edicao a quantidade pedida sera substituida, diminuindo o estoque
				//apenas da diferenca entre a quantidade pedida incial e a final.
				item.quantidadeEdicao = item.quantidadePedida;
				//O desconto maximo do produto, que o dialogo de produto preenche, e lido para a validacao do desconto ao salvar.
				item.descMaximoProduto = getDescontoMaximoProduto(item);
				// Each item also keeps its stored quantity in quantidadeEdicao, which salvarPedido
				// uses to give back the old stock before deducting the new quantity.
				insertProdutoVendido(item);
			}

			// Totals and remaining credit are rebuilt from the loaded items, and volume pricing
			// may change their prices.
			totalizaPedido();

            // Stored log entries are added again through insertLogPedido, so each one gets a new
            // current timestamp; Long.valueOf throws NumberFormatException on a stored content
            // that is not numeric.
            List<PedidoLog> pedidoLog = listPedidoLog(pedidoLista.numero);
            for (PedidoLog item : pedidoLog) {
                insertLogPedido(item.tipoLog, Long.valueOf(item.conteudoAnterior), Long.valueOf(item.conteudoAtual));
            }
		}
	}


    /**
     * Builds a new order from an invoice of the client's sales history and a list of already
     * priced item copies. A client code of 0 or less or an empty invoice number returns false with
     * no change. criaPedidoNovo may throw DaoException for an invalid next number. Returns true
     * when the item map is not empty after the copy, and then the totals are already computed.
     */
    public boolean repetePedido(ClienteHistoricoDeVendas historico, List<PedidoItemTmp> pedidoItemTmps) throws DaoException {

        if ((historico.getCodigoCliente() > 0) && (!TextUtils.isEmpty(historico.getNumeroNf()))) {
            mEditandoPedido = false;
            mCriandoPedido = true;

            criaPedidoNovo();

            // The client is loaded before the history header is copied, so the invoice's payment
            // means, term, price table and carrier override the client's defaults, while the
            // client's discounts and adjustment factors stay.
            inicializaClienteSelecionado(historico.getCodigoCliente());
            criaPedidoHistorico(historico);
            Log.i("PEDIDO_LOG", "gc 1");


            // Asks SQLite to release memory it does not need before the item loop, which runs one
            // discount lookup per item.
            SQLiteDatabase.releaseMemory();

            int n = 0;
            for (PedidoItemTmp item : pedidoItemTmps) {
                Log.i("PEDIDO_LOG", "N " + n);
                PedidoItem pedidoItem = criaItemPedido(item);
                if (pedidoItem!=null) {
                    insertProdutoVendido(pedidoItem);
                }

                ++n;
            }


            if (mProdutosVendidos.size() > 0) {
                totalizaPedido();
                return true;
            }
        }
        return false;

    }

    /**
     * Copies an item field by field with its stored prices, with no repricing against the current
     * table; only the maximum discount is read fresh.
     */
    private PedidoItem criaItemPedido(PedidoItemTmp item) {
        PedidoItem pedidoItem = new PedidoItem();
        pedidoItem.numeroPedido = item.numeroPedido;
        pedidoItem.codigoProduto = item.codigoProduto;
        pedidoItem.quantidadePedida = item.quantidadePedida;
        pedidoItem.quantidadeTroca = item.quantidadeTroca;
        pedidoItem.valorUnitarioPedida = item.valorUnitarioPedida;
        pedidoItem.valorUnitarioTroca = item.valorUnitarioTroca;
        pedidoItem.descontoAcrescimo = item.descontoAcrescimo;
        pedidoItem.margemContribuicao = item.margemContribuicao;
        pedidoItem.pesoLiquido = item.pesoLiquido;
        pedidoItem.codigoTabelaPreco = item.codigoTabelaPreco;
        pedidoItem.codigoGrupo = item.codigoGrupo;
        pedidoItem.codigoSubGrupo = item.codigoSubGrupo;
        pedidoItem.pesoBruto = item.pesoBruto;
        pedidoItem.codigoEmpresa = item.codigoEmpresa;
        pedidoItem.descricao = item.descricao;
        pedidoItem.valorUnitarioBruto = item.valorUnitarioBruto;
        pedidoItem.unidadeMedida = item.unidadeMedida;
        pedidoItem.descontoAVista = item.descontoAVista;
        pedidoItem.precoTabela = item.precoTabela;
        pedidoItem.vendaPorPeso = item.vendaPorPeso;
        pedidoItem.aplicaFatorAjuste = item.aplicaFatorAjuste;
        pedidoItem.todosPrecosTabela = item.todosPrecosTabela;
        pedidoItem.ipi = item.ipi;
        pedidoItem.subTributaria = item.subTributaria;
        pedidoItem.todosSubTributaria = item.todosSubTributaria;
        pedidoItem.todosVolume = item.todosVolume;
        pedidoItem.todasCores = item.todasCores;
        pedidoItem.aplVolume_ = item.aplVolume_;
        pedidoItem.coresVendidas = item.coresVendidas;
        pedidoItem.todosTamanhos = item.todosTamanhos;
        pedidoItem.codigoVolume = item.codigoVolume;
        pedidoItem.descMaximoProduto = getDescontoMaximoProduto(pedidoItem);
        return pedidoItem;
    }

    /**
     * Same flow as the history-object overload, but reads the invoice header from the database by
     * company, client and quoted invoice number. It then lists the invoice items priced on the
     * header's table.
     */
    public boolean repetePedido(long codigoEmpresa, long codigoCliente, String numeroNf) throws DaoException {

        if ((codigoCliente > 0) && (!TextUtils.isEmpty(numeroNf))) {
            mEditandoPedido = false;
            mCriandoPedido = true;

            criaPedidoNovo();

            ClienteHistoricoDeVendasDao clienteHistoricoDeVendasDao = FactoryDao.getClienteHistoricoDeVendasDao(mContext);
            // Loading the client before the invoice lets the invoice values win; a failed invoice
            // lookup only prints the error, so the header keeps the client's defaults.
            inicializaClienteSelecionado(codigoCliente);
            try {
                clienteHistoricoDeVendasDao.open();

                ClienteHistoricoDeVendas clienteHistoricoDeVendas;

                clienteHistoricoDeVendas = (ClienteHistoricoDeVendas)clienteHistoricoDeVendasDao.findByKey( ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA +" = " + codigoEmpresa+
                                                                                                " AND "+ ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE+" = " + codigoCliente +
                                                                                                " AND "+ ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF+" = " + clienteHistoricoDeVendasDao.formatString(numeroNf));

                criaPedidoHistorico(clienteHistoricoDeVendas);

            } catch (DaoException erro) {
                erro.printStackTrace();
            } finally {
                clienteHistoricoDeVendasDao.close();
            }


            // Uses mPedido.codigoTabelaPreco after the invoice header was copied, so the items are
            // priced on the invoice's price table when it was found.
            List<HistoricoItensPedidoBusiness.HistoricoItensPedido> pedidoItemTmps = listPedidoHistoricoItens(codigoEmpresa, mPedido.codigoTabelaPreco, numeroNf);

            for (HistoricoItensPedidoBusiness.HistoricoItensPedido item : pedidoItemTmps) {
                PedidoItem pedidoItem = criaItemPedido(item);
                if (pedidoItem!=null) {
                    insertProdutoVendido(pedidoItem);
                }
            }


            if (mProdutosVendidos.size() > 0) {
                totalizaPedido();
                return true;
            }
        }
        return false;

    }




    /**
     * Rebuilds an order from a backup copy; it needs a positive client code and a positive backup
     * order number, otherwise it returns false with no change.
     */
    public boolean repetePedido(BkpPedido bkpPedido, List<BkpPedidoItem> listBkpItens) throws DaoException {

        if ((bkpPedido.codigoCliente> 0) && (bkpPedido.numeroPedido >0)) {
            mEditandoPedido = false;
            mCriandoPedido = true;

            criaPedidoNovo();

            // The client's defaults are loaded first and then replaced by the backup's payment,
            // table, carrier, CNPJ and freight.
            inicializaClienteSelecionado(bkpPedido.codigoCliente);
            criaPedidoBkp(bkpPedido);
            Log.i("PEDIDO_LOG", "gc 1");


            SQLiteDatabase.releaseMemory();

            int n = 0;
            for (BkpPedidoItem item : listBkpItens) {
                Log.i("PEDIDO_LOG", "N " + n);
                PedidoItem pedidoItem = criaPedidoItemBkp(item);
                if (pedidoItem!=null) {
                    insertProdutoVendido(pedidoItem);
                }

                ++n;
            }


            if (mProdutosVendidos.size() > 0) {
                totalizaPedido();
                return true;
            }
        }
        return false;

    }

    /**
     * Copies the header fields kept in a backup, including the client CNPJ that the history copy
     * does not set; discounts and factors stay as inicializaClienteSelecionado left them.
     */
    private void criaPedidoBkp(BkpPedido bkpPedido) {
        mPedido.codigoEmpresa = bkpPedido.codigoEmpresa;
        mPedido.codigoCliente = bkpPedido.codigoCliente;
        mPedido.cnpjCliente = bkpPedido.cnpjCliente;
        mPedido.codigoMeioPagamento = bkpPedido.codigoMeioPagamento;
        mPedido.codigoPrazoPagamento = bkpPedido.codigoPrazoPagamento;
        mPedido.codigoTabelaPreco = bkpPedido.codigoTabelaPreco;
        mPedido.codigoTransportadora = bkpPedido.codigoTransportadora;
        mPedido.codigoEmpresa = bkpPedido.codigoEmpresa;
        mPedido.valorFrete = bkpPedido.valorFrete;
    }

    /**
     * Field-by-field copy of a backup item with its stored prices; only the maximum discount is
     * looked up again.
     */
    private PedidoItem criaPedidoItemBkp(BkpPedidoItem item) {
        PedidoItem pedidoItem = new PedidoItem();
        pedidoItem.numeroPedido = item.numeroPedido;
        pedidoItem.codigoProduto = item.codigoProduto;
        pedidoItem.quantidadePedida = item.quantidadePedida;
        pedidoItem.quantidadeTroca = item.quantidadeTroca;
        pedidoItem.valorUnitarioPedida = item.valorUnitarioPedida;
        pedidoItem.valorUnitarioTroca = item.valorUnitarioTroca;
        pedidoItem.descontoAcrescimo = item.descontoAcrescimo;
        pedidoItem.margemContribuicao = item.margemContribuicao;
        pedidoItem.pesoLiquido = item.pesoLiquido;
        pedidoItem.codigoTabelaPreco = item.codigoTabelaPreco;
        pedidoItem.codigoGrupo = item.codigoGrupo;
        pedidoItem.codigoSubGrupo = item.codigoSubGrupo;
        pedidoItem.pesoBruto = item.pesoBruto;
        pedidoItem.codigoEmpresa = item.codigoEmpresa;
        pedidoItem.descricao = item.descricao;
        pedidoItem.valorUnitarioBruto = item.valorUnitarioBruto;
        pedidoItem.unidadeMedida = item.unidadeMedida;
        pedidoItem.descontoAVista = item.descontoAVista;
        pedidoItem.precoTabela = item.precoTabela;
        pedidoItem.vendaPorPeso = item.vendaPorPeso;
        pedidoItem.aplicaFatorAjuste = item.aplicaFatorAjuste;
        pedidoItem.todosPrecosTabela = item.todosPrecosTabela;
        pedidoItem.ipi = item.ipi;
        pedidoItem.subTributaria = item.subTributaria;
        pedidoItem.todosSubTributaria = item.todosSubTributaria;
        pedidoItem.todosVolume = item.todosVolume;
        pedidoItem.todasCores = item.todasCores;
        pedidoItem.aplVolume_ = item.aplVolume_;
        pedidoItem.coresVendidas = item.coresVendidas;
        pedidoItem.todosTamanhos = item.todosTamanhos;
        pedidoItem.codigoVolume = item.codigoVolume;
        pedidoItem.descMaximoProduto = getDescontoMaximoProduto(pedidoItem);
        return pedidoItem;
    }

    /**
     * Rewrites history color text, where '#' separates every part, into the item format where '^'
     * comes before the quantity. For example, "3#10|4#2#5" becomes "3^10|4#2^5". An entry with any
     * other number of parts adds only its separator, so "3#10|7" becomes "3^10|". Empty or null
     * text is returned as given.
     */
    private String convertCoresTamanhosVendidos(String coresTamanhos) {
        if (!TextUtils.isEmpty(coresTamanhos)) {
            // The -1 limit keeps empty entries, including one after a trailing separator.
            String[] dados = coresTamanhos.split("\\|",-1);
            String resultado = "";
            for (String item : dados) {
                String[] part = item.split("\\#",-1);
                if (part!=null) {
                    // A separator is added before every entry except the first that lands in an
                    // empty result.
                    resultado = resultado + (TextUtils.isEmpty(resultado)?"":"|");
                    if (part.length==2) {
                        resultado = resultado + part[0];
                        resultado = resultado + "^" + part[1];
                    } else if (part.length==3) {
                        resultado = resultado + part[0];
                        resultado = resultado + "#" + part[1];
                        resultado = resultado + "^" + part[2];
                    }
                }
            }
            coresTamanhos = resultado;
        }
        return coresTamanhos;
    }


    /**
     * Builds an item from a history row and reprices it on the header's current table with the
     * order's cash and order discounts and adjustment factors. vendaPorPeso, pesoLiquido and
     * aplicaFatorAjuste are not copied from history, so the lookups use the PedidoItem's own
     * initial values for them. The item is returned even when no price is found.
     */
    private PedidoItem criaItemPedido(HistoricoItensPedidoBusiness.HistoricoItensPedido item) {

        PedidoItem pedidoItem = new PedidoItem();

        pedidoItem.descricao = item.produto;
        pedidoItem.codigoEmpresa = mPedido.codigoEmpresa;
        pedidoItem.codigoGrupo = item.itens.getCodigoGrupo();
        pedidoItem.codigoSubGrupo = item.itens.getCodigoSubGrupo();
        pedidoItem.codigoProduto = item.itens.getCodigoProduto();
        pedidoItem.quantidadePedida = item.itens.getQuantidadePedida();
        pedidoItem.descontoAcrescimo = item.itens.desconto;
        pedidoItem.todosPrecosTabela = item.todosPrecosTabela;
        pedidoItem.ipi = item.ipi;
        pedidoItem.subTributaria = 0;
        pedidoItem.todosSubTributaria = item.todosSubTributaria;
        pedidoItem.todosVolume = item.todosVolume;
        pedidoItem.todasCores = item.todasCores;
        pedidoItem.aplVolume_ = 'N';
        pedidoItem.codigoVolume = 0;
        pedidoItem.todosTamanhos = item.todosTamanhos;
        // History color text is converted to the '^' format that getListaCores and
        // getListaCoresTamanho read.
        pedidoItem.coresVendidas = convertCoresTamanhosVendidos(item.itens.getCoresQuantidades());

        double novoPreco = PedidoUtil.consultaNovoPreco(pedidoItem.todosPrecosTabela, mPedido.codigoEmpresa,
                pedidoItem.codigoGrupo, pedidoItem.codigoSubGrupo, pedidoItem.codigoProduto,
                mPedido.codigoTabelaPreco, false, 0, pedidoItem.vendaPorPeso,
                pedidoItem.pesoLiquido, mPedido.descontoAVista, mPedido.descontoPadraoPedido,
                getAplicaFatorAjuste(pedidoItem.aplicaFatorAjuste), mPedido.fatorAjustePreco, mPedido.fatorAjusteCliente);


        // With no positive price the item keeps its history quantity and discount but no price
        // table code and zero prices, and the caller still inserts it.
        if (novoPreco > 0) {
            pedidoItem.codigoTabelaPreco = mPedido.codigoTabelaPreco;
            pedidoItem.valorUnitarioBruto = novoPreco;
            pedidoItem.valorUnitarioPedida = novoPreco;

            if (!PedidoUtil.vendidoPorPeso(pedidoItem.vendaPorPeso)) {
                // A history discount of 0 is replaced by the order's default item discount; any
                // other history discount is kept. Items sold by weight keep the undiscounted
                // price.
                if (pedidoItem.descontoAcrescimo==0) {
                    pedidoItem.descontoAcrescimo = mPedido.descontoPadraoItem;
                }
                pedidoItem.valorUnitarioPedida = PedidoUtil.calculaDesconto(pedidoItem.valorUnitarioPedida, pedidoItem.descontoAcrescimo);
            }


            // Plain table price with no order discounts and no factors, kept for reference and
            // used as the color value of items sold by weight.
            pedidoItem.precoTabela = PedidoUtil.consultaNovoPreco(pedidoItem.todosPrecosTabela,
                    mPedido.codigoEmpresa, pedidoItem.codigoGrupo, pedidoItem.codigoSubGrupo,
                    pedidoItem.codigoProduto, mPedido.codigoTabelaPreco, false, 0,
                    pedidoItem.vendaPorPeso, pedidoItem.pesoLiquido, 0, 0,
                    getAplicaFatorAjuste(pedidoItem.aplicaFatorAjuste), 0, 0);

        }

        pedidoItem.descMaximoProduto = getDescontoMaximoProduto(pedidoItem);
        return pedidoItem;

    }




    /**
     * Copies the invoice's header values onto mPedido; the client CNPJ is not copied here.
     */
    private void criaPedidoHistorico(ClienteHistoricoDeVendas clienteHistoricoDeVendas) {
        mPedido.codigoEmpresa = clienteHistoricoDeVendas.getCodigoEmpresa();
        mPedido.codigoCliente = clienteHistoricoDeVendas.getCodigoCliente();
        mPedido.codigoMeioPagamento = clienteHistoricoDeVendas.getCodigoMeioPagamento();
        mPedido.codigoPrazoPagamento = clienteHistoricoDeVendas.getCodigoPrazoPagamento();
        mPedido.codigoTabelaPreco = clienteHistoricoDeVendas.getCodigoTabelaPreco();
        mPedido.codigoTransportadora = clienteHistoricoDeVendas.getCodigoTransportadora();
        mPedido.codigoEmpresa = clienteHistoricoDeVendas.getCodigoEmpresa();
        mPedido.valorFrete = clienteHistoricoDeVendas.valorFrete;

    }


    /**
     * Row of a client's past sale of one product: the history item, a date and a status character,
     * filled by getEstatisticasDeVendasItens.
     */
    public static class EstatisticasItensPedido {

        public ClienteHistoricoDeVendasItens itens;
        public long data;
        public char situacao;

    }

    /**
     * Never returns null: a DAO failure is logged and an empty list is returned.
     */
    public List<HistoricoItensPedidoBusiness.HistoricoItensPedido> listPedidoHistoricoItens(long codigoEmpresa,long codigoTabela, String numeroNf) {

        ClienteHistoricoDeVendasItensDao clienteHistoricoDeVendasItensDao = FactoryDao.getClienteHistoricoDeVendasItensDao(mContext);
        List<HistoricoItensPedidoBusiness.HistoricoItensPedido> historicoItensPedido = null;
        try {
            clienteHistoricoDeVendasItensDao.open();
            historicoItensPedido = clienteHistoricoDeVendasItensDao.listPedidoItemTmp(numeroNf, codigoTabela, codigoEmpresa);

        }catch(DaoException ex) {
            Log.e("listClientes",ex.getMessage());
        }finally {
            clienteHistoricoDeVendasItensDao.close();
        }
        //Somente para assegurar que nao dar fatal error
        if (historicoItensPedido==null) {
            historicoItensPedido=new ArrayList<HistoricoItensPedidoBusiness.HistoricoItensPedido>();
        }

        return historicoItensPedido;

    }






    /**
     * Deletes a stored automatic save of this order number, if there is one, then empties the item
     * map; the header, client and log stay.
     */
    public void cancelarPedidoAutomatico() {
        verificaPedidoSalvoAutomatico();
        clearPedidosVendidos();
    }

    /**
     * True when a stored order has the current number and enviarPedidoEmpresa equal to 2; a DAO
     * failure gives false.
     */
    public boolean isPedidoSalvoAutomatico() {
        PedidoDao pedidoDao = FactoryDao.getPedidoDao(mContext);
        boolean result = false;
        try {
            pedidoDao.open();

            Pedido pedido = (Pedido) pedidoDao.findByKey(Pedido.DB_FIELD_NUMERO_PEDIDO + " = " + mPedido.numeroPedido +
                    " AND " + Pedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA + " = 2");
            result = pedido != null;

        } catch (DaoException erro) {
            erro.printStackTrace();
        } finally {
            pedidoDao.close();
        }

        return result;
    }

    /**
     * Rebuilds the list-row data that PedidoBusiness.deletePedido expects from the current header.
     */
    private void verificaPedidoSalvoAutomatico() {

        if (isPedidoSalvoAutomatico()) {
            PedidoBusiness pedidoBusiness = PedidoBusiness.getInstance(mContext);
            PedidoBusiness.PedidoDados item = new PedidoBusiness.PedidoDados();
            item.numero = mPedido.numeroPedido;
            item.codigoEmpresa = mPedido.codigoEmpresa;
            item.codigoCliente = mPedido.codigoCliente;
            item.cnpjCliente = mPedido.cnpjCliente;
            item.valorTotal = mPedido.valorTotalPedido;
            item.dataEmissao = mPedido.dataEmissao;
            pedidoBusiness.deletePedido(item);
        }

    }

    /**
     * Never returns null: a DAO failure is logged and an empty list is returned.
     */
    public List<PedidoItem> listPedidoItens(long numeroPedido) {

        PedidoItemDao pedidoItemDao = FactoryDao.getPedidoItemDao(mContext);
        List<PedidoItem> pedidoItens = null;
        try {
            pedidoItemDao.open();
            pedidoItens = pedidoItemDao.listPedidoItem(numeroPedido);
        }catch(DaoException ex) {
            Log.e("listClientes",ex.getMessage());
        }finally {
            pedidoItemDao.close();
        }
        //Somente para assegurar que nao dar fatal error
        if (pedidoItens==null) {
            pedidoItens=new ArrayList<PedidoItem>();
        }

        return pedidoItens;

    }

    /**
     * Never returns null: a DAO failure is logged and an empty list is returned.
     */
    public List<PedidoLog> listPedidoLog(long numeroPedido) {

        PedidoLogDao pedidoLogDao = FactoryDao.getPedidoLogDao(mContext);
        List<PedidoLog> pedidoLog = null;
        try {
            pedidoLogDao.open();
            pedidoLog = pedidoLogDao.listPedidoLog(numeroPedido);
        }catch(DaoException ex) {
            Log.e("listClientes",ex.getMessage());
        }finally {
            pedidoLogDao.close();
        }
        //Somente para assegurar que nao dar fatal error
        if (pedidoLog==null) {
            pedidoLog=new ArrayList<PedidoLog>();
        }

        return pedidoLog;

    }


    /**
     * Returns 0 when the payment term is not found or the DAO fails; both client initializers turn
     * 0 into 1.
     */
    private int getNumeroMedioDias(long codigoPrazo) {
		PedidoCondicaoPagamentoDao pedidoCondicaoPagamentoDao = FactoryDao.getPedidoCondicaoPagamentoDao(mContext);

		int numeroMedioDias = 0;
		try {
			pedidoCondicaoPagamentoDao.open();
			
			PedidoCondicaoPagamento pedidoCondicaoPagamento = (PedidoCondicaoPagamento) pedidoCondicaoPagamentoDao.findByKey(PedidoCondicaoPagamento.DB_FIELD_CODIGO+" = "+codigoPrazo);
			if (pedidoCondicaoPagamento != null) {
				numeroMedioDias = pedidoCondicaoPagamento.getNumeroMedioDias();
			}

		} catch (DaoException erro) {
			erro.printStackTrace();
		} finally {
			pedidoCondicaoPagamentoDao.close();
		}

		return numeroMedioDias;
	}

    /**
     * Returns 0 when the term is not found; because the factor turns on only above 1, both 0 and 1
     * leave price adjustment off.
     */
    public double getFatorAjustePreco(long codigoPrazo) {
        PedidoCondicaoPagamentoDao pedidoCondicaoPagamentoDao = FactoryDao.getPedidoCondicaoPagamentoDao(mContext);

        double fatorAjustePreco = 0;
        try {
            pedidoCondicaoPagamentoDao.open();

            PedidoCondicaoPagamento pedidoCondicaoPagamento = (PedidoCondicaoPagamento) pedidoCondicaoPagamentoDao.findByKey(PedidoCondicaoPagamento.DB_FIELD_CODIGO+" = "+codigoPrazo);
            if (pedidoCondicaoPagamento != null) {
                fatorAjustePreco = pedidoCondicaoPagamento.getFatorAjustePreco();
            }

        } catch (DaoException erro) {
            erro.printStackTrace();
        } finally {
            pedidoCondicaoPagamentoDao.close();
        }

        return fatorAjustePreco;
    }


	/**
	 * Selects a client and copies its commercial defaults onto the header. When another client was
	 * already selected, the change is logged with type "002" before loading. When the client is
	 * not found, mCliente becomes null and the header keeps its previous terms. The term days and
	 * the adjustment factor come from the client's own term, even when the price table then
	 * replaces the header's term.
	 */
	public void inicializaClienteSelecionado(long codigoCliente) {

		ClienteDao clienteDao = FactoryDao.getClienteDao(mContext);

		try {
            if ((mCliente != null) && (mCliente.getCodigo()!=codigoCliente)) {
                insertLogPedido("002", mCliente.getCodigo(), codigoCliente);
            }
			
			clienteDao.open();
			
			mCliente = (Cliente) clienteDao.findByKey(Cliente.DB_FIELD_CODIGO+" = "+codigoCliente);
			if (mCliente != null) {

                // Payment means and term come from the client; prazoPagamentoAssociadoTabelaPreco
                // below may then replace the term.
                mPedido.codigoMeioPagamento = mCliente.getCodigoMeioPagamento();
                mPedido.codigoPrazoPagamento = mCliente.getCodigoPrazoPagamento();

                mNumeroMedidoDiasPrazoCliente = getNumeroMedioDias(mCliente.getCodigoPrazoPagamento());
                if (mNumeroMedidoDiasPrazoCliente == 0) {
                    mNumeroMedidoDiasPrazoCliente = 1;
                }

                mPedido.codigoTabelaPreco = mCliente.getCodigoTabelaDePreco();
                // With the related parameter on, the price table's payment term replaces the
                // client's term. A table that is not found keeps the client's term.
                prazoPagamentoAssociadoTabelaPreco(mPedido.codigoTabelaPreco, mPedido.codigoEmpresa);
                mPedido.fatorAjustePreco = getFatorAjustePreco(mCliente.getCodigoPrazoPagamento()) ;
                // Price adjustment turns on only for a factor above 1: 1.05 gives 1 and 0.95 gives
                // 0. With 0, getAplicaFatorAjuste passes '0' for every item.
                mPedido.aplicarFator = (mPedido.fatorAjustePreco > 1)?1:0;
                // A client factor of 0 becomes 1.
                mPedido.fatorAjusteCliente = (mCliente.getFatorAjustePreco() != 0)?mCliente.getFatorAjustePreco():1;

                // The client's default item discount is copied only when
                // PedidoUtil.validaDescontoItem accepts it; otherwise the header keeps its
                // previous value.
                if (PedidoUtil.validaDescontoItem(mParametros.alt_desconto_item, mCliente.getDescontoPadraoItem(), mCliente.getDescontoPadraoItem())) {
                    mPedido.descontoPadraoItem = mCliente.getDescontoPadraoItem();
                }

                //Relacionado ao parametro "Altera Desconto a Vista"
                if ( PedidoUtil.validaDescontoAVista(mNumeroMedidoDiasPrazoCliente,mParametros.alt_desconto_a_vista, mCliente.getDescontoAvistaItem(),  mCliente.getDescontoAvistaItem()) ) {
                    // The check also receives the term's average days, so the cash discount may
                    // depend on the client's payment term.
                    mPedido.descontoAVista = mCliente.getDescontoAvistaItem();
                }

                //Relacionado ao parametro "Altera Desconto Padrao Pedido"
                if ( PedidoUtil.validaDescontoPedidoPadrao(mPedido.descontoPadraoPedido) ) {
                    // The check receives the header's current order discount, not the client's, to
                    // decide whether the client's value is copied.
                    mPedido.descontoPadraoPedido = mCliente.getDescontoPadraoPedido();
                }


                //Os tipos 1 e 2 aplicam desconto por volume e por quantidade.
                if ((mCliente.getTipoDescontoVolume()==1) || (mCliente.getTipoDescontoVolume()==2)) {
                    // Any other type clears both flags. totalizaPedido runs the volume pass only
                    // with a flag set and type 1, 3 or 4.
                    mPedido.aplicarVolume = 1;
                    mPedido.aplicarQuantidade = 1;

                } else {
                    mPedido.aplicarVolume = 0;
                    mPedido.aplicarQuantidade = 0;
                }



                // Starting credit before any item; totalizaPedido later subtracts the order total.
                mSaldoLimite = mCliente.getLimiteCreditoDisponivel();

			}

		} catch (DaoException erro) {
			erro.printStackTrace();
		} finally {
			clienteDao.close();
		}
	}

	/**
	 * Editing variant: keeps the stored header's terms and discounts and loads only the term days
	 * and the available credit, logging a client change in the same way.
	 */
	public void edtInicializaClienteSelecionado(long codigoCliente, long codigoEmpresa) {

		ClienteDao clienteDao = FactoryDao.getClienteDao(mContext);

		try {
            if ((mCliente != null) && (mCliente.getCodigo()!=codigoCliente)) {
                insertLogPedido("002", mCliente.getCodigo(), codigoCliente);
            }
			
			clienteDao.open();
			
			mCliente = (Cliente) clienteDao.findByKey(Cliente.DB_FIELD_CODIGO+" = "+codigoCliente);
			if (mCliente != null) {
                mNumeroMedidoDiasPrazoCliente = getNumeroMedioDias(mCliente.getCodigoPrazoPagamento());
                if (mNumeroMedidoDiasPrazoCliente == 0) {
                    mNumeroMedidoDiasPrazoCliente = 1;
                }
                mSaldoLimite = mCliente.getLimiteCreditoDisponivel();
			}

		} catch (DaoException erro) {
			erro.printStackTrace();
		} finally {
			clienteDao.close();
		}
	}



	/**
	 * Runs only when the parameter prazo_pag_associado_a_tab_preco is 1; the table is looked up by
	 * code and the header's company. open is outside the try, so a failure there is not caught in
	 * this method.
	 */
	private void prazoPagamentoAssociadoTabelaPreco(long codigoTabela, long codigoEmpresa) {
		if (mParametros.prazo_pag_associado_a_tab_preco == 1) {
	    	ProdutoTabelasPrecosDao dao = FactoryDao.getProdutoTabelasPrecosDao(mContext);
	    	dao.open();

	    	try {

                ProdutoTabelaPreco tabela = (ProdutoTabelaPreco) dao.findByKey( ProdutoTabelaPreco.DB_FIELD_CODIGO+" = "+codigoTabela+ " AND " +
                        ProdutoTabelaPreco.DB_FIELD_CODIGO_EMPRESA+" = "+mPedido.codigoEmpresa );

				if (tabela != null) {
					mPedido.codigoPrazoPagamento = tabela.getCodigoPrazoPagamento();
				}

            } catch (DaoException error) {
				error.printStackTrace();
			} finally {
	    		dao.close();
	    	}

    	}
	}

	/**
	 * Clears the client and the header's payment, table and discount fields and resets the credit;
	 * items, log and other header fields stay.
	 */
	public void clearCliente() {
		mCliente = null;

		mPedido.codigoMeioPagamento = 0;
		mPedido.codigoPrazoPagamento = 0;
		mPedido.codigoTabelaPreco = 0;
		mPedido.descontoPadraoPedido = 0;
		mPedido.descontoAVista = 0;
		mPedido.descontoPadraoItem = 0;

		mSaldoLimite = 0;
	}

	public Cliente getCliente() {
		return mCliente;
	}

	/**
	 * Null-safe, because loadInstanceState or setPedidoItem can leave the map null.
	 */
	public int getNumeroProdutosVendidos() {
		return (mProdutosVendidos != null)? mProdutosVendidos.size() : 0;
	}

	/**
	 * Only the items are cleared; the header totals keep their values until the next totals pass.
	 */
	public void clearPedidosVendidos() {
		mProdutosVendidos.clear();
	}

	//Itens com volume na tabela ou na tabela antiga passam para a tabela nova.
    public boolean alteraTabelaPrecoItem(long idtabelaNova, long idTabelaAntiga, boolean controlaDesconto) {

        // Moves the order to another price table in two passes. The first pass reprices every item
        // to build the discounted base that freight sharing needs. The second pass sets prices,
        // discounts and totals item by item and removes items that have no price on their target
        // table. The return value becomes true as soon as any item is removed. mCliente must be
        // set.
        double valorTotalPedidoTmp = 0;

        // Header totals are cleared because calculaTotaisPedido adds each item into them in the
        // second pass.
        mPedido.valorTotalPedidoLiquido = 0;
        mPedido.valorTotalPedidoBruto = 0;
        mPedido.valorTotalPedidoPeso = 0;
        mPedido.valorTotalImposto = 0;
        mPedido.valorTotalPedido = 0;
        mPedido.pesoBruto = 0;
        mPedido.pesoLiquido = 0;

        //Corrige os precos dos itens ja colocados no pedido antes de valida-los.
        for (PedidoItem item : mProdutosVendidos.values()) {
            // An item moves to the new table when one of its volumes is tied to its current table
            // or when it is on the old table. For example, with old table 3 and new table 5, an
            // item on table 3 goes to 5, and an item on table 8 with no volume tied to 8 stays on
            // 8.
            long codigoTabelaPreco = (isVolumeTabelaPreco(item.todosVolume, item.codigoTabelaPreco) || (item.codigoTabelaPreco == idTabelaAntiga))?idtabelaNova:item.codigoTabelaPreco ;
            // The first pass writes the looked-up price into valorUnitarioBruto even when it is 0;
            // the second pass then removes those items.
            item.valorUnitarioBruto = PedidoUtil.consultaNovoPreco(item.todosPrecosTabela, mPedido.codigoEmpresa,
                    item.codigoGrupo, item.codigoSubGrupo, item.codigoProduto, codigoTabelaPreco, false, 0, item.vendaPorPeso,
                    item.pesoLiquido, mPedido.descontoAVista, mPedido.descontoPadraoPedido,
                    getAplicaFatorAjuste(item.aplicaFatorAjuste), mPedido.fatorAjustePreco, mPedido.fatorAjusteCliente);
            // This temporary total uses the discounted price each item will carry, as the base in
            // totalizaPedido does. Items without a price on the new table add nothing.
            double descontoTmp = (controlaDesconto && !PedidoUtil.vendidoPorPeso(item.vendaPorPeso))?mPedido.descontoPadraoItem:item.descontoAcrescimo;
            if (item.valorUnitarioBruto > 0) {
                // The discounted unit price goes through currency text and back, which rounds it
                // to currency precision. For example, price 10.00 with discount 5 gives 9.50, and
                // 4 units add 38.00 to the base.
                valorTotalPedidoTmp = valorTotalPedidoTmp + (desformataNumero(formatValor(item.valorUnitarioBruto - (item.valorUnitarioBruto * ((descontoTmp / 100))), true)) * item.quantidadePedida);
            }
        }

        boolean removeuTodos = false;
        // Iterates a sorted copy, so removing items from the map inside the loop does not disturb
        // the iteration.
        ArrayList<PedidoItem> produtos = getArrayProdutosVendidos();
        for (PedidoItem item : produtos) {
            long codigoTabelaPreco = (isVolumeTabelaPreco(item.todosVolume, item.codigoTabelaPreco) || (item.codigoTabelaPreco == idTabelaAntiga))?idtabelaNova:item.codigoTabelaPreco;
            double novoPreco = PedidoUtil.consultaNovoPreco(item.todosPrecosTabela, mPedido.codigoEmpresa,
                    item.codigoGrupo, item.codigoSubGrupo, item.codigoProduto, codigoTabelaPreco, false, 0, item.vendaPorPeso,
                    item.pesoLiquido, mPedido.descontoAVista, mPedido.descontoPadraoPedido,
                    getAplicaFatorAjuste(item.aplicaFatorAjuste), mPedido.fatorAjustePreco, mPedido.fatorAjusteCliente);
            if (novoPreco > 0) {
                item.codigoTabelaPreco = codigoTabelaPreco;
                item.valorUnitarioBruto = novoPreco;
                item.valorUnitarioPedida = novoPreco;

                // Items sold by weight take neither the default discount nor any discount; their
                // unit price stays the table price.
                if (!PedidoUtil.vendidoPorPeso(item.vendaPorPeso)) {
                    if (controlaDesconto) {
                        item.descontoAcrescimo = mPedido.descontoPadraoItem;
                    }
                    item.valorUnitarioPedida = PedidoUtil.calculaDesconto(item.valorUnitarioPedida,item.descontoAcrescimo);
                }

                // Table price without order discounts or factors, kept as the reference price.
                item.precoTabela = PedidoUtil.consultaNovoPreco(item.todosPrecosTabela,
                        mPedido.codigoEmpresa, item.codigoGrupo, item.codigoSubGrupo,
                        item.codigoProduto, codigoTabelaPreco, false, 0,
                        item.vendaPorPeso, item.pesoLiquido, 0, 0,
                        getAplicaFatorAjuste(item.aplicaFatorAjuste), 0, 0);

                // calculaTotaisPedido returns the item total with taxes and freight share, so the
                // unit price stored is that total divided by the quantity.
                item.valorUnitarioPedida = calculaTotaisPedido(item, valorTotalPedidoTmp);
                item.valorUnitarioPedida = item.valorUnitarioPedida / item.quantidadePedida;

                updatePedidoVendido(item);
            } else {
                //Sem preco na tabela nova o item deve ser removido do pedido.
                removeProdutoVendido(item);
                removeuTodos = true;
            }
        }

        // Every call passes 0 as order discount, so the header total equals the summed item
        // totals; the credit left is then recomputed.
        calculaValorPedido(mPedido.valorTotalPedidoLiquido, 0);
        calculaSaldoDisponivel(mPedido.valorTotalPedido);

        // For client volume types 1, 3 and 4, everything is totaled again, and volume pricing may
        // replace the prices set above.
        if ((mCliente.getTipoDescontoVolume() == 1) ||
                (mCliente.getTipoDescontoVolume() == 3) ||
                (mCliente.getTipoDescontoVolume() == 4) ) {
            totalizaPedido();
        }

        return removeuTodos;
	}

    /**
     * Adds one item into the header accumulators and returns the item's total; callers must zero
     * the accumulators first. For an item not sold by weight, the discounted unit price is rounded
     * through currency text and charged with taxes and its freight share. For example, price
     * 20.00, discount 10 and 3 units give a base of 54.00, and 60.00 is added to the gross total.
     * Items sold by weight add unit price times quantity to the weight total only, with no taxes.
     */
    private double calculaTotaisPedido(PedidoItem item, double valorTotalPedidoTmp) {


        double valorTotalItem = 0;
        String[] valores = null;

		if (!PedidoUtil.vendidoPorPeso(item.vendaPorPeso)) {

            double valorBruto = desformataNumero(formatValor(item.valorUnitarioBruto - (item.valorUnitarioBruto * ((item.descontoAcrescimo / 100))), true));
            mPedido.valorTotalPedidoBruto = mPedido.valorTotalPedidoBruto + (item.valorUnitarioBruto * item.quantidadePedida);


            // Taxes depend on the client's state, IPI and tax-substitution flags, and the item's
            // rates; the freight share is this item's part of the base over the whole order.
            valorTotalItem = PedidoUtil.retornaPrecoImpostos(valorBruto * item.quantidadePedida,
                    mCliente.getUf(), mCliente.getDestacaIpi(), item.ipi,
                    mCliente.getDestacaSituacaoTributaria(), item.todosSubTributaria, PedidoUtil.getRateioFrete((valorBruto * item.quantidadePedida), valorTotalPedidoTmp,  mPedido.valorFrete));

            // The unit price is rounded before multiplying, so the liquid total equals the sum of
            // the rounded unit prices times quantities.
            double valorUnitarioTmp = PedidoUtil.arredondaValorDouble((valorTotalItem / item.quantidadePedida));
            mPedido.valorTotalPedidoLiquido = mPedido.valorTotalPedidoLiquido +  (valorUnitarioTmp * item.quantidadePedida);


            // Same inputs as the total, but this call returns the tax values as text for the tax
            // total below.
            valores = PedidoUtil.retornaImpostosPreco(valorBruto * item.quantidadePedida,
                    mCliente.getUf(), mCliente.getDestacaIpi(), item.ipi,
                    mCliente.getDestacaSituacaoTributaria(), item.todosSubTributaria, PedidoUtil.getRateioFrete((valorBruto * item.quantidadePedida), valorTotalPedidoTmp,  mPedido.valorFrete));

		} else {

            // Items sold by weight stay out of valorTotalPedidoLiquido and therefore out of the
            // order total computed from it.
            valorTotalItem = item.valorUnitarioPedida * item.quantidadePedida;
            mPedido.valorTotalPedidoPeso = mPedido.valorTotalPedidoPeso + (item.valorUnitarioPedida * item.quantidadePedida);

		}

        //Totaliza o valor dos impostos do pedido
        if ((valores != null) && (valores.length == 3)) {
            // Only a result of exactly three values counts; the second and third are parsed back
            // to numbers and added as taxes.
            mPedido.valorTotalImposto += (desformataNumero(valores[1])+desformataNumero(valores[2]));
        }

        // Weights accumulate per unit times quantity for every item, sold by weight or not.
        mPedido.pesoBruto = mPedido.pesoBruto + (item.pesoBruto * item.quantidadePedida);
        mPedido.pesoLiquido = mPedido.pesoLiquido + (item.pesoLiquido * item.quantidadePedida);

        return valorTotalItem;
    }


    private void calculaValorPedido(double valorTotal, double descontoPadraoPedido) {

		// Applies a percentage discount: a total of 200 with 5 gives 190; with 0 the total is
		// unchanged.
		mPedido.valorTotalPedido = valorTotal - (((descontoPadraoPedido)/100)*(valorTotal)) ;
	}


    //Usado na edicao do pedido, para verificar o limite antes da remocao dos itens antigos.
    // Ira somar o valor atual do limite de credito para depois subtrair os itens e voltar o limite original
    // de cada volta.


    public double getLimiteCreditoAtual() {
        // Adds back the previous total of an order loaded for editing. For example, 500 available
        // plus a previous total of 300 gives 800, and a new total of 650 leaves 150. Without a
        // client it is 0, so any positive total gives a negative balance.
        if (mCliente != null) {
            //O valor do limite de credito atual, eh o limite de credito real que o cliente possui,
            return mCliente.getLimiteCreditoDisponivel() + mPedido.valorTotalEdicao;
        }
        return 0;
    }


    private void calculaSaldoDisponivel(double valorTotalItemPedido) {
		// A negative result makes getSituacaoPedido add the credit-limit block.
		mSaldoLimite = getLimiteCreditoAtual() - valorTotalItemPedido;
	}



	/**
	 * Accumulator for one volume code: summed gross weight and quantity of every item that belongs
	 * to it.
	 */
	private class HolderVolume {
		public String codigo;
		public double peso;
		public double quantidade;
	}

	/**
	 * Adds one item's weight and quantity to every volume code in its "|"-separated list, skipping
	 * entries that contain '#'. For example, "10|12" with weight 5 and quantity 2 adds 5 and 2 to
	 * both holders 10 and 12, so an item counts toward each of its volumes.
	 */
	private void updateVolume(HashMap<String, HolderVolume> holderVolume, String currentTodosVolume, double peso, double quantidade) {
		String[] volumes = currentTodosVolume.split("\\|");
		for (String codigoVolume : volumes) {
			if (!codigoVolume.contains("#")){
				if (holderVolume.get(codigoVolume) != null) {
					HolderVolume holder = holderVolume.get(codigoVolume);
					holder.peso = holder.peso + peso;
					holder.quantidade = holder.quantidade + quantidade;
					holderVolume.put(codigoVolume, holder);
				} else {
					HolderVolume holder = new HolderVolume();
					holder.codigo = codigoVolume;
					holder.peso = peso;
					holder.quantidade = quantidade;
					holderVolume.put(codigoVolume, holder);
				}
			}
		}
	}

	/**
	 * Exact text match of a code within the "|"-separated list; empty text gives false.
	 */
	private boolean isVolumeProduto(String todosVolume, String codigoVolume) {
		if (!TextUtils.isEmpty(todosVolume)) {
			String[] volumes = todosVolume.split("\\|");
			for (String volume : volumes) {
				if (codigoVolume.equals(volume)) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Runs one volume query per code and returns true when any volume row uses the given price
	 * table; empty text gives false.
	 */
	private boolean isVolumeTabelaPreco(String todosVolume, long codigoTabelaPreco) {
		if (!TextUtils.isEmpty(todosVolume)) {
			String[] volumes = todosVolume.split("\\|");
			for (String volume : volumes) {
				List<Volume> volumeObjs = getVolume(volume);
				if (volumeObjs != null) {
					for (Volume volumeObj : volumeObjs) {
						if (volumeObj.getCodigoTabelaPreco() == codigoTabelaPreco) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}




	/**
	 * Rows for one volume code in the header's company; the code is placed unquoted in the
	 * condition, and a DAO failure returns null.
	 */
	public List<Volume> getVolume(String codigoVolume) {

		VolumeDao volumeDao = new VolumeDao(mContext);

		List<Volume> volumes = null;
		try {
			volumeDao.open();
			volumes =  volumeDao.listVolume(Volume.DB_FIELD_CODIGO_EMPRESA+" = "+mPedido.codigoEmpresa+
					" AND "+Volume.DB_FIELD_CODIGO_VOLUME+" = "+codigoVolume);

		} catch(DaoException erro) {

		} finally {
			volumeDao.close();
		}

		return volumes;
	}

    /**
     * Client-specific variant: the DAO receives the client code and the client's maximum quantity
     * discount, and a failure returns null.
     */
    public List<Volume> getVolume(String codigoVolume, long codigoCliente, double descontoMaximoQtde) {

        VolumeDao volumeDao = new VolumeDao(mContext);

        List<Volume> volumes = null;
        try {
            volumeDao.open();
            volumes =  volumeDao.getVolumes(mPedido.codigoEmpresa, codigoVolume, codigoCliente, descontoMaximoQtde);

        } catch(DaoException erro) {

        } finally {
            volumeDao.close();
        }

        return volumes;
    }


	/**
	 * Largest discount among all rows of all listed volume codes; for rows with 3, 7 and 5 the
	 * result is 7. Empty text or only negative discounts give 0.
	 */
	public double getDescontoVolume(String todosVolume) {
		double descontoVolume = 0;
		if (!TextUtils.isEmpty(todosVolume)) {
			String[] volumes = todosVolume.split("\\|");
            for (String codigoVolumes : volumes) {
                List<Volume> volumesTmp = getVolume(codigoVolumes);
                for (Volume volume : volumesTmp) {
                    if (descontoVolume < volume.getDesconto()) {
                        descontoVolume = volume.getDesconto();
                    }
                }
            }
		}

		return descontoVolume;

	}



    /**
     * Applies volume discounts to the items using the weight and quantity totals per volume. Codes
     * are visited in numeric order, and for each code the items are visited in description order.
     * Every row of the volume is tested against each item that belongs to it, so a later matching
     * row overwrites an earlier one. An item that matched no row but still carries this volume
     * gets its earlier volume pricing removed. The returned value is false in every case.
     */
    private boolean atualizaTabelaPrecoPorVolumeVenda(HashMap<String, HolderVolume> holderVolume) {

        boolean result = false;

        List<HolderVolume> listHolderVolume = new ArrayList<HolderVolume>(holderVolume.values());
        Log.v("TempoParaIncluir", "Collections.sort(listHolderVolume)");
        Collections.sort(listHolderVolume, new Comparator<HolderVolume>() {
            @Override
            public int compare(HolderVolume lhs, HolderVolume rhs) {
                // Numeric order puts "9" before "10", unlike text order; a code that is not
                // numeric makes Long.valueOf throw NumberFormatException.
                return (int)(Long.valueOf(lhs.codigo) - Long.valueOf(rhs.codigo));
            }
        });

        Log.v("TempoParaIncluir", "for (HolderVolume holder : listHolderVolume) {} = " + listHolderVolume.size());
        for (HolderVolume holder : listHolderVolume) {
            Log.v("TempoParaIncluir", "getVolume " + holder.codigo + ", " + mCliente.getCodigo() + ", " + mCliente.getDescontoMaximoQtde());
            List<Volume> volumes = getVolume(holder.codigo, mCliente.getCodigo(), mCliente.getDescontoMaximoQtde());
            if (volumes != null) {
                Log.v("TempoParaIncluir", "getArrayProdutosVendidos");
                // Items are read again for each volume, so a price changed for an earlier volume
                // is seen by the next one.
                ArrayList<PedidoItem> produtos = getArrayProdutosVendidos();
                for (PedidoItem item : produtos) {
                    boolean isEncontrou = false;
                    for (Volume volume : volumes) {
                        double qtdeMinimaLimite = volume.qtdeMinimaLimite;

                        if (isVolumeProduto(item.todosVolume, holder.codigo)) {
                            // A row with a minimum weight, with volume on and client type 3 or 4,
                            // is handled only by the weight rule. If its thresholds are not met,
                            // the quantity rule is not tried for that row.
                            double peso = volume.getPesoMinimo();
                            //Tenta aplicar o volume por peso definido no cadastro do cliente ou no volume.
                            if ( (peso > 0) && (mPedido.aplicarVolume == 1) && ((mCliente.getTipoDescontoVolume()==3) || (mCliente.getTipoDescontoVolume()==4)) ) {
                                // Both the summed weight and the client's maximum volume must
                                // reach the row's minimum weight. For example, a weight of 120
                                // with a minimum of 100 applies when the client's maximum is 150
                                // but not when it is 80. The item then takes the row's price
                                // table.
                                if ((holder.peso >= peso) && (mCliente.getDescontoMaximoVolume() >= peso)) {
                                    item.aplVolume_ = 'P';
                                    item.codigoVolume = volume.getCodigoVolume();
                                    Log.v("TempoParaIncluir", "atualizaPreco 1");
                                    atualizaPreco(item, volume.getCodigoTabelaPreco());
                                    isEncontrou = true;
                                }
                            } else {

                                // The quantity rule needs a positive minimum quantity, the
                                // quantity flag, and client type 1 or 4.
                                double quantidade = volume.getQuantidadeMinima();
                                boolean isDescontoQuantidade = ((quantidade > 0) && (mPedido.aplicarQuantidade == 1)) && ((mCliente.getTipoDescontoVolume()==1) || (mCliente.getTipoDescontoVolume()==4));
                                if (isDescontoQuantidade) {
                                    //Aplica desconto por quantidade
                                    if ( (holder.quantidade >= quantidade) && (qtdeMinimaLimite >= quantidade) ) {
                                        // Both the summed quantity and the row's qtdeMinimaLimite
                                        // must reach the minimum. For example, with 30 units and a
                                        // minimum of 24, a limit of 50 applies and a limit of 20
                                        // does not. The row's discount replaces the item's
                                        // discount.
                                        item.aplVolume_ = 'Q';
                                        item.codigoVolume = volume.getCodigoVolume();
                                        item.descontoAcrescimo = volume.getDesconto();

                                        double volumeEspecial = 0;

                                        Log.v("TempoParaIncluir", "getVolumeEspecial");
                                        // A special discount for this exact product and minimum
                                        // quantity wins when it is above 0; the minimum is cast to
                                        // long, so 12.5 is looked up as 12.
                                        volumeEspecial = getVolumeEspecial(volume.getCodigoVolume(), item.codigoGrupo, item.codigoSubGrupo, item.codigoProduto, (long)volume.getQuantidadeMinima());
                                        if (volumeEspecial > 0) {
                                            item.descontoAcrescimo = volumeEspecial;
                                        }
                                        Log.v("TempoParaIncluir", "atualizaPreco 1");
                                        atualizaPreco(item, item.codigoTabelaPreco);
                                        isEncontrou = true;
                                    }
                                }

                            }
                        }
                    }

                    // Parsed once per item after the row loop; only items still marked with this
                    // same volume code are reverted.
                    long codigoVolume = Long.parseLong(holder.codigo);

                    if (!isEncontrou) {
                        //Se nenhum volume foi aplicado ao item, mas o item ainda guarda este volume,
                        //o desconto do volume e retirado do item.
                        if ((item.aplVolume_ == 'P') && (item.codigoVolume == codigoVolume)) {
                            // A weight discount is removed by repricing on the header's table.
                            item.aplVolume_ = 'N';
                            Log.v("TempoParaIncluir", "atualizaPreco 2");
                            atualizaPreco(item, mPedido.codigoTabelaPreco);
                        } else if ((item.aplVolume_ == 'Q') && (item.codigoVolume == codigoVolume)) {
                            // A quantity discount is removed by zeroing the item discount and
                            // repricing on the item's current table.
                            item.aplVolume_ = 'N';
                            item.descontoAcrescimo = 0;
                            Log.v("TempoParaIncluir", "atualizaPreco 2");
                            atualizaPreco(item, item.codigoTabelaPreco);
                        }

                    }
                }
            }
        }
        Log.v("TempoParaIncluir", "final");
        return result;
    }


	/**
	 * Discount of the special volume row that matches company, volume, group, subgroup, product
	 * and minimum quantity; 0 when there is no row or the DAO fails.
	 */
	public double getVolumeEspecial(long codigoVolume, long codigoGrupo, long codigoSubGrupo, long codigoProduto, long quantidadeMinima) {

		VolumeEspecialDao volumeDao = new VolumeEspecialDao(mContext);

		double desconto = 0;
		try {
			volumeDao.open();
			VolumeEspecial volume =  (VolumeEspecial) volumeDao.findByKey(VolumeEspecial.DB_FIELD_CODIGO_EMPRESA+" = "+mPedido.codigoEmpresa+
					" AND "+VolumeEspecial.DB_FIELD_CODIGO_VOLUME+" = "+codigoVolume+
					" AND "+VolumeEspecial.DB_FIELD_CODIGO_GRUPO+" = "+codigoGrupo+
					" AND "+VolumeEspecial.DB_FIELD_CODIGO_SUB_GRUPO+" = "+codigoSubGrupo+
					" AND "+VolumeEspecial.DB_FIELD_CODIGO_PRODUTO+" = "+codigoProduto+
					" AND "+VolumeEspecial.DB_FIELD_QUANTIDADE_MINIMA+" = "+quantidadeMinima);

			if (volume != null){
				desconto = volume.getDesconto();
			}

		} catch(DaoException erro) {

		} finally {
			volumeDao.close();
		}

		return desconto;
	}


    /**
     * Returns the client's own minimum limit for the volume when one is stored, otherwise the
     * initial value passed in; mCliente must be set.
     */
    public double getQtdeVolumeLimiteCliente(long codigoVolume, double qtdeMinimaInicial) {

        VolumeLimiteClienteDao volumeLimiteClienteDao = new VolumeLimiteClienteDao(mContext);

        double quantidadeAplicavel = qtdeMinimaInicial;
        try {
            volumeLimiteClienteDao.open();

            VolumeLimiteCliente volumeLimiteCliente;
            volumeLimiteCliente = (VolumeLimiteCliente)volumeLimiteClienteDao.findByKey (  VolumeLimiteCliente.DB_FIELD_CODIGO_EMPRESA+" = "+mPedido.codigoEmpresa+
                    " AND "+ VolumeLimiteCliente.DB_FIELD_CODIGO_CLIENTE+" = "+mCliente.getCodigo()+
                    " AND "+ VolumeLimiteCliente.DB_FIELD_CODIGO_VOLUME+" = "+codigoVolume      );
            if (volumeLimiteCliente != null){
                quantidadeAplicavel = volumeLimiteCliente.getQtdeMinimaLimite();
            }

        } catch(DaoException erro) {
        } finally {
            volumeLimiteClienteDao.close();
        }

        return quantidadeAplicavel;
    }





	/**
	 * Picks the row with the smallest positive minimum quantity across all listed codes, and
	 * applies its discount to the given quantity with calculaDesconto. For example, rows with
	 * minimums 12 and 6 select the row with minimum 6. On a tie the row found first is kept, and
	 * with no such row the result is 0.
	 */
	public double getDescontoQuantidadeMinima(String todosVolume, double quantidade) {

		double quantidadeMinima = 999999999;
		double descontoQuantidadeMinima = 0;
		Volume volumeQuantidade = null;
		String[] volumes = todosVolume.split("\\|");
		for (String codigoVolume : volumes) {
			List<Volume> volumesTmp = getVolume(codigoVolume);
			if (volumesTmp != null) {
				for (Volume volume : volumesTmp) {
					if ( (volume.getQuantidadeMinima() > 0) && (quantidadeMinima > volume.getQuantidadeMinima()) ) {
						quantidadeMinima =  volume.getQuantidadeMinima();
						volumeQuantidade = volume;
					}
				}
			}
		}

		if (volumeQuantidade != null) {
			descontoQuantidadeMinima = PedidoUtil.calculaDesconto(quantidade, volumeQuantidade.getDesconto());
		}


		return descontoQuantidadeMinima;

	}

	
	/**
	 * Reprices one item on the given table, keeping its current discount. When the table has no
	 * positive price, nothing changes, but any volume mark, volume code or discount the caller
	 * already set on the item stays.
	 */
	private void atualizaPreco(PedidoItem pedidoItem, long codigoTabelaPreco) {
		double novoPreco = PedidoUtil.consultaNovoPreco(pedidoItem.todosPrecosTabela, mPedido.codigoEmpresa,
				pedidoItem.codigoGrupo, pedidoItem.codigoSubGrupo, pedidoItem.codigoProduto,
				codigoTabelaPreco, false, 0, pedidoItem.vendaPorPeso,
				pedidoItem.pesoLiquido, mPedido.descontoAVista, mPedido.descontoPadraoPedido,
				getAplicaFatorAjuste(pedidoItem.aplicaFatorAjuste), mPedido.fatorAjustePreco, mPedido.fatorAjusteCliente);

		if (novoPreco > 0) {
			pedidoItem.codigoTabelaPreco = codigoTabelaPreco;
			pedidoItem.valorUnitarioBruto = novoPreco;
			pedidoItem.valorUnitarioPedida = novoPreco;

            // Only items not sold by weight get the discount; items sold by weight keep the table
            // price.
            if (!PedidoUtil.vendidoPorPeso(pedidoItem.vendaPorPeso)) {
                pedidoItem.valorUnitarioPedida = PedidoUtil.calculaDesconto(pedidoItem.valorUnitarioPedida, pedidoItem.descontoAcrescimo);
            }

			pedidoItem.precoTabela = PedidoUtil.consultaNovoPreco(pedidoItem.todosPrecosTabela, mPedido.codigoEmpresa,
					pedidoItem.codigoGrupo, pedidoItem.codigoSubGrupo, pedidoItem.codigoProduto,
					codigoTabelaPreco, false, 0, pedidoItem.vendaPorPeso,
					pedidoItem.pesoLiquido, 0, 0, getAplicaFatorAjuste(pedidoItem.aplicaFatorAjuste), 0, 0);

			// The item object is the one held in the map, so this call only puts it back under its
			// own key.
			updatePedidoVendido(pedidoItem);
		}
	}



	/**
	 * Recomputes the whole order. The header totals are cleared, then, when volume pricing
	 * applies, items are summed per volume and repriced by atualizaTabelaPrecoPorVolumeVenda. Next
	 * the discounted base over all items is built and each item is totaled, and last the order
	 * total and remaining credit are set. Each item's unit price is recomputed from its gross
	 * price and discount, so calling this again does not compound taxes.
	 */
	public void totalizaPedido() {
			
		mPedido.valorTotalPedidoLiquido = 0;
		mPedido.valorTotalPedidoBruto = 0;
		mPedido.valorTotalPedidoPeso = 0;
		mPedido.valorTotalImposto = 0;
		mPedido.valorTotalPedido = 0;
		mPedido.pesoLiquido = 0;
		mPedido.pesoBruto = 0;

		// Collects weight and quantity per volume code across all items before any item is
		// repriced.
		HashMap<String, HolderVolume> holderVolume = new HashMap<String, HolderVolume>();

        if ((mPedido.aplicarVolume == 1) || (mPedido.aplicarQuantidade == 1)) {
            // Needs a selected client whenever either volume flag is set; client type 2 never runs
            // the volume pass.
            if ((mCliente.getTipoDescontoVolume() == 1) ||
                    (mCliente.getTipoDescontoVolume() == 3) ||
                    (mCliente.getTipoDescontoVolume() == 4)) {


                Log.v("TempoParaIncluir", "verifica se ha venda por volume");
                // Verifica se ha volume
                for (PedidoItem item : mProdutosVendidos.values()) {
                    // Only items with volume codes take part.
                    if (!TextUtils.isEmpty(item.todosVolume)) {
                        updateVolume(holderVolume, item.todosVolume, item.pesoBruto * item.quantidadePedida, item.quantidadePedida);
                    }
                }

                if (holderVolume.size() > 0) {
                    Log.v("TempoParaIncluir", "atualiza tabelas por volume de venda");
                    atualizaTabelaPrecoPorVolumeVenda(holderVolume);
                }

            }
        }

        Log.v("TempoParaIncluir", "calcular valor total bruto");
        double valorTotalPedidoTmp = 0;

        // Calcula os totais do pedido
        for (PedidoItem item : mProdutosVendidos.values()) {
            // Each discounted unit price goes through currency text, rounding it to currency
            // precision, and the base sums these times quantity for every item, including items
            // sold by weight.
            valorTotalPedidoTmp = valorTotalPedidoTmp + (desformataNumero(formatValor(item.valorUnitarioBruto - (item.valorUnitarioBruto * ((item.descontoAcrescimo / 100))), true)) * item.quantidadePedida);
            if (!TextUtils.isEmpty(item.todosVolume)) {
                updateVolume(holderVolume, item.todosVolume, item.pesoBruto * item.quantidadePedida, item.quantidadePedida);
            }
        }

        Log.v("TempoParaIncluir", "updatePedidoVendido");
        ArrayList<PedidoItem> produtos = getArrayProdutosVendidos();
        for (PedidoItem item : produtos) {
            // Unit price becomes the item total with taxes and freight divided by the quantity,
            // then rounded: a total of 106.47 for 3 units gives 35.49. A quantity of 0 gives a
            // double division result of NaN or infinity.
            item.valorUnitarioPedida = PedidoUtil.arredondaValorDouble(calculaTotaisPedido(item, valorTotalPedidoTmp) / item.quantidadePedida);
            updatePedidoVendido(item);
        }

        Log.v("TempoParaIncluir", "calculaValorPedido");
        // The order total is the liquid total only; the weight total stays in its own field.
        calculaValorPedido(mPedido.valorTotalPedidoLiquido, 0);

        Log.v("TempoParaIncluir", "calculaSaldoDisponivel");
        // The credit left is the real limit minus this total and can fall below zero.
        calculaSaldoDisponivel(mPedido.valorTotalPedido);
	}
	
	
	/**
	 * Soma o desconto concedido nos produtos vendidos.
	 */
	public double getValorDescontoProdutos() {
		// Sums gross minus unit price times quantity. Once totals have run, the unit price
		// includes taxes and freight, so the result can be negative: gross 10.00, unit 10.80 and 2
		// units give -1.60.
		double desconto = 0;
		for (PedidoItem item : mProdutosVendidos.values()) {
            desconto = desconto + ((item.valorUnitarioBruto * item.quantidadePedida) - (item.valorUnitarioPedida * item.quantidadePedida));
		}
        return desconto;
	}
	

	/**
	 * Metodo usado para inserir um produto vendido.
	 */
	public boolean insertProdutoVendido(PedidoItem item) {
		
		// A null item is ignored and the result is true in every case; an item with the same
		// product, group and subgroup replaces the earlier one.
		if (item != null) {
			String key = String.format("%d^%d^%d", (item.codigoProduto), (item.codigoGrupo), (item.codigoSubGrupo)); 						
			mProdutosVendidos.put(key, item);
		}

        return true;
	}

	/**
	 * Atualiza um produto ja vendido.
	 */
	public void updatePedidoVendido(PedidoItem item) {
		
		// Only replaces an existing entry; an item whose key is not in the map is not added.
		String key = String.format("%d^%d^%d", (item.codigoProduto), (item.codigoGrupo), (item.codigoSubGrupo)); 						
		if (isProdutoVendido(key)) {
			mProdutosVendidos.remove(key);
			mProdutosVendidos.put(key, item);
		}
	}

    /**
     * Substitui os produtos vendidos pelos itens informados.
     */
    public void updateProdutosVendidos(ArrayList<PedidoItem> itens) {
        // The cleared map is reused when it exists, so anyone holding it from getPedidoItem sees
        // the new items; among items with the same key, the last one wins.
        if (mProdutosVendidos != null) {
            mProdutosVendidos.clear();
        } else {
            mProdutosVendidos = new HashMap<String, PedidoItem>();
        }

        if (itens!=null) {

            String key;
            for (PedidoItem item : itens) {

                key = String.format("%d^%d^%d", (item.codigoProduto), (item.codigoGrupo), (item.codigoSubGrupo));
                mProdutosVendidos.put(key, item);

            }
        }
    }

	
	/**
	 * Removendo o produto vendido.
	 */
	public boolean removeProdutoVendido(PedidoItem item) {
		
		// Removes by key, so any item with the same product, group and subgroup is removed; the
		// result is true in every case.
		if (item != null) {
			String key = String.format("%d^%d^%d", (item.codigoProduto), (item.codigoGrupo), (item.codigoSubGrupo)); 						
			PedidoItem temp = mProdutosVendidos.get(key);
			if (temp != null) {
				mProdutosVendidos.remove(key);
			}
		}
		
		return true;
	}

	
	/**
	 * Metodo usado para capturar um produto vendido.
	 * @param key chave do produto vendido
	 */
	public PedidoItem getProdutoVendido(String key){
		
		// Key format is "codigoProduto^codigoGrupo^codigoSubGrupo".
		return mProdutosVendidos.get(key);
	}
	

	/**
	 * Metodo usado para verificar se um produto foi vendido.
	 * @param key chave do produto vendido
	 */
	public boolean isProdutoVendido(String key) {
		return  (mProdutosVendidos.get(key) != null);
	}


    /**
     * Metodo para incluir log do pedido.
     */
    public boolean insertLogPedido(String tipoLog, long conteudoAnterior, long conteudoAtual) {

        // Records a change as text of the previous and new values, keyed by the current time in
        // milliseconds; the result is true in every case.
        Calendar  calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        PedidoLog pedidoLog = new PedidoLog();
        pedidoLog.tipoLog = tipoLog;
        pedidoLog.dataHora = (calendar.getTimeInMillis());
        pedidoLog.conteudoAnterior = String.valueOf(conteudoAnterior);
        pedidoLog.conteudoAtual = String.valueOf(conteudoAtual);

        // Logs are keyed by the current time in milliseconds. A log made in a millisecond already
        // in use moves to the next free one.
        while (mLogPedido.containsKey(pedidoLog.dataHora)) {
            pedidoLog.dataHora++;
        }
        mLogPedido.put(pedidoLog.dataHora,pedidoLog);

        return true;
    }

    /**
     * Returns the held map itself, so changes made through it change this order's log.
     */
    public HashMap<Long,PedidoLog> getLogPedido() {
        return mLogPedido;
    }

    /**
     * Replaces the log map; a null map makes the next insertLogPedido throw NullPointerException.
     */
    public void setLogPedido(HashMap<Long,PedidoLog> logPedido) {
        mLogPedido=logPedido;
    }



    /**
     * Returns the held item map itself, keyed as in insertProdutoVendido.
     */
    public HashMap<String, PedidoItem> getPedidoItem() {
        return mProdutosVendidos;
    }

    /**
     * The new map must use the "codigoProduto^codigoGrupo^codigoSubGrupo" keys, or the update and
     * lookup methods will not find its items.
     */
    public void setPedidoItem(HashMap<String, PedidoItem> mPedidoItem) {
        this.mProdutosVendidos = mPedidoItem;
    }




    /**
	 * Metodo para capturar a lista dos produtos vendidos, ordenada pela descricao.
	 */
	public ArrayList<PedidoItem> getArrayProdutosVendidos() {
		// Builds a new list on every call, so callers may change the list without changing the
		// map, while the items in it are shared.
		ArrayList<PedidoItem> list = new ArrayList<PedidoItem>();

		for (PedidoItem item : mProdutosVendidos.values()) {
			list.add(item);
		}
		
		// Case-insensitive order by description; an item with a null description makes the sort
		// throw NullPointerException.
		Collections.sort(list, new Comparator<PedidoItem>() {
            public int compare(PedidoItem one, PedidoItem other) {
                return one.descricao.compareToIgnoreCase(other.descricao);
            }
        });

		return list;

	}
	


	
	/**
	 * Colors of the company keyed by code; a DAO failure returns null, which getCoresVendidas
	 * treats as no colors.
	 */
	public HashMap<Long, ProdutoCores> getArrayCores(long codigoEmpresa) {
		ProdutoCoresDao produtoCoresDao = new ProdutoCoresDao(mContext);

		try {
			produtoCoresDao.open();
			return produtoCoresDao.hashProdutoCores(ProdutoCores.DB_FIELD_CODIGO_EMPRESA+" = "+codigoEmpresa);
		} catch(DaoException erro) {
		} finally {
			produtoCoresDao.close();
		}

		return null;

	}

	/**
	 * Sizes of the company keyed by code; a DAO failure returns null.
	 */
	public HashMap<Long, ProdutoTamanhos> getArrayTamanhos(long codigoEmpresa) {
		ProdutoTamanhosDao produtoTamanhosDao = new ProdutoTamanhosDao(mContext);

		try {
			produtoTamanhosDao.open();
			return produtoTamanhosDao.hashProdutoTamanhos(ProdutoTamanhos.DB_FIELD_CODIGO_EMPRESA+" = "+codigoEmpresa);
		} catch(DaoException erro) {
		} finally {
			produtoTamanhosDao.close();
		}

		return null;

	}
	

	/**
	 * Next order number from parameter "NUMPED", which salvarPedido sets to the saved number plus
	 * 1 after inserting a new order.
	 */
	public long getNumeroPedido() {
		return ParametrosBusiness.getInstance(mContext).retornaValorLong("NUMPED");

	}
	
	public boolean salvarPedido() {

        // Saves with the send-to-company flag the header already holds.
        return salvarPedido(mPedido.enviarPedidoEmpresa);

	}

    /**
     * Starts from the released status and adds a code for each block that applies: negative
     * credit, overdue titles, and an order type that blocks. The credit check reads mSaldoLimite,
     * so totals must be current.
     */
    private int getSituacaoPedido() {

        int resultado = Pedido.SITUACAO_LIBERADO;

        //Verifica se o limite de credito foi atigindo, se sim bloqueia.
        if (mSaldoLimite < 0) {
            resultado += Pedido.SITUACAO_BLOQUEIO_LIMITE_CREDIDO;
        }

        if (validaTituloVencido()) {
            resultado += Pedido.SITUACAO_BLOQUEIO_TITULO_VENCIDO;
        }

        if (PedidoUtil.isTipoPedidoBloqueia(mContext, mPedido.codigoTipoPedido)) {
            resultado += Pedido.SITUACAO_BLOQUEIO_TIPO_PEDIDO;
        }

        return resultado;
    }

    /**
     * Saves the items, the log and the header in that order, each with its own DAO, so a failure
     * in one step does not undo the others; an item failure stops the save and returns false. This
     * needs a selected client, because mCliente is read without a null check.
     */
    public boolean salvarPedido(int enviarPedidoEmpresa) {

        // Holds the purchase-order number typed on the query screen, copied into the header below.
        PedidoConsultaBusiness pedidoConsultaBusiness = PedidoConsultaBusiness.getInstance(mContext);

        Calendar  calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        // The status is computed before the totals are reset, from the credit left by the last
        // totals pass; the discount block is added later.
        mPedido.situacaoPedido = getSituacaoPedido();
        mPedido.codigoCliente = mCliente.getCodigo();
        mPedido.cnpjCliente = mCliente.getCnpj();
        // The totals are zeroed because calculaTotaisPedido adds each item into them in the loop
        // below.
        mPedido.valorTotalPedidoLiquido = 0;
        mPedido.valorTotalPedidoBruto = 0;
        mPedido.valorTotalPedidoPeso = 0;
        mPedido.valorTotalImposto = 0;
        mPedido.valorTotalPedido = 0;
        mPedido.valorTotalTroca = 0;
        mPedido.numeroTotalItens = mProdutosVendidos.size();
        mPedido.percentualItensFaturados = 0;
        mPedido.pesoBruto = 0;
        mPedido.pesoLiquido = 0;
        mPedido.numeroOrdemCompra = (pedidoConsultaBusiness.mNumeroOrdemCompra);
        mPedido.dataHoraFinalCriacao = calendar.getTimeInMillis();
        mPedido.percentualFaturamento = 0;
        mPedido.numeroPedidoSaldo = 0;
        mPedido.enviarPedidoEmpresa = enviarPedidoEmpresa;

        //Salva os itens do pedido
        PedidoItemDao pedidoItemDao = FactoryDao.getPedidoItemDao(mContext);

        try {
            pedidoItemDao.open();

            //Na edicao remove os itens antigos e devolve ao limite de credito o valor anterior do pedido.
            if (mEditandoPedido) {
                // When editing, the old items are deleted and the previous order value is returned
                // to the credit limit before the new one is charged at the end. Items removed from
                // the order give their stock back here; the others in the loop below.
                for (PedidoItem antigo : listPedidoItens(mPedido.numeroPedido)) {
                    // Items that were in the stored order but are no longer in the map get their
                    // stored quantity back in stock.
                    if (!isProdutoVendido(String.format("%d^%d^%d", antigo.codigoProduto, antigo.codigoGrupo, antigo.codigoSubGrupo))) {
                        PedidoUtil.updateEstoque(mContext, antigo.codigoProduto, mPedido.codigoEmpresa, antigo.codigoGrupo, antigo.codigoSubGrupo, antigo.quantidadePedida, false, mParametros.estoque);
                    }
                }
                // Old items are deleted and the current ones inserted below, so the stored items
                // match the map.
                pedidoItemDao.delete(PedidoItem.DB_FIELD_NUMERO_PEDIDO+" = "+mPedido.numeroPedido);
                // Gives the previous total of the edited order back to the credit limit before the
                // new total is charged at the end.
                PedidoUtil.updateLimiteCredito(mContext, mPedido.codigoCliente, mPedido.valorTotalEdicao, false, mParametros.limite_credito);
            }

            //Antes de fazer o calculo valida os dados e descobre se o pedido podera ser realizado.
            int situacaoPedidoDesconto = 0;
            double valorTotalPedidoTmp = 0;
            for (PedidoItem item : mProdutosVendidos.values()) {

                // This base is summed without the currency-text rounding that totalizaPedido uses,
                // so the freight share of each item is computed from unrounded discounted prices.
                valorTotalPedidoTmp = valorTotalPedidoTmp + ( (item.valorUnitarioBruto - (item.valorUnitarioBruto * ((item.descontoAcrescimo / 100))) ) * item.quantidadePedida);

                //Se o pedido ainda nao foi bloqueado, verifica se o desconto concedido e menor que o limite
                if (situacaoPedidoDesconto == 0) {
                    // Once any item fails the discount check, 99 is added once, and the remaining
                    // items are not checked.
                    if (!PedidoUtil.validaDescontoItemBloqueio(mCliente.getDescontoPadraoItem(),item.descMaximoProduto,item.descontoAcrescimo)) {
                        situacaoPedidoDesconto = 99;
                    }
                }


            }

            //Verfica situacao do pedido.
            mPedido.situacaoPedido = mPedido.situacaoPedido + situacaoPedidoDesconto;

            //Faz o calculo dos totais do pedido e gera os itens do pedido.
            for (PedidoItem item : getArrayProdutosVendidos()) {

                //Se o pedido esta sendo editado, "desbaixa" os valores que foram descontados do estoque,
                // para permitir sobreescrever os valores novamente
                if (mEditandoPedido) {
                    // The old quantity goes back and the new one is deducted below, so the stock
                    // moves by the difference: old 10 and new 7 give back 3 units.
                    PedidoUtil.updateEstoque(mContext, item.codigoProduto, mPedido.codigoEmpresa,
                            item.codigoGrupo, item.codigoSubGrupo, item.quantidadeEdicao, false, mParametros.estoque);
                }

                // Unit price becomes item total with taxes and freight divided by quantity,
                // without the rounding totalizaPedido applies.
                item.valorUnitarioPedida = calculaTotaisPedido(item, valorTotalPedidoTmp);
                item.valorUnitarioPedida = item.valorUnitarioPedida / item.quantidadePedida;

                // Items built from history or a backup carry their source order number, so the
                // current number is set before each insert.
                item.numeroPedido = mPedido.numeroPedido;
                //Insere os itens do pedido
                pedidoItemDao.insert(item);

                //Tanto na edicao como na criacao atualiza o item vendido, com a quantidade editada,
                // caso o pedido seja novamente salvo nao havera calculo de forma errada, como se estivesse
                // pedindo 2x ou mais.
                item.quantidadeEdicao = item.quantidadePedida;
                // Keeps the map holding the saved values, with quantidadeEdicao equal to the saved
                // quantity.
                updatePedidoVendido(item);

                //Baixa o estoque do item
                PedidoUtil.updateEstoque(mContext, item.codigoProduto, mPedido.codigoEmpresa,
                        item.codigoGrupo, item.codigoSubGrupo, item.quantidadePedida, true, mParametros.estoque);

            }

            // Only order types that count as sales record the visit with the activity's current
            // location.
            if (PedidoUtil.isTipoPedidoVenda(mContext, mPedido.codigoTipoPedido)  ) {
                //Efetiva a localizacao
                PedidoUtil.updateRotaRealizada(mContext, mPedido.dataEmissao, mPedido.numeroPedido, mPedido.codigoCliente, mActivity.getLocationCurrent());
            }

            // The total is computed only inside the try block. If a DAO error occurs earlier,
            // the save stops there and returns false.
            calculaValorPedido(mPedido.valorTotalPedidoLiquido ,0);

        } catch(DaoException erro) {
            erro.printStackTrace();
            // Stock and credit changes already done and items already written stay, and the log
            // and header are not saved.
            return false;
        } finally {
            pedidoItemDao.close();
        }

        //Salva o log do pedido
        PedidoLogDao pedidoLogDao = FactoryDao.getPedidoLogDao(mContext);

        try {
            pedidoLogDao.open();

            if (mEditandoPedido) {
                // Old log rows of the order are matched by its number as quoted text, then every
                // entry in memory is inserted again; a failure here is only printed and the save
                // goes on.
                pedidoLogDao.delete(PedidoLog.DB_FIELD_REFERENCIA+" = "+pedidoLogDao.formatString( String.valueOf(mPedido.numeroPedido)) );
            }

            for (PedidoLog item : mLogPedido.values()) {

                item.referencia = String.valueOf(mPedido.numeroPedido);

                pedidoLogDao.insert(item);
            }


        } catch(DaoException erro) {
            erro.printStackTrace();
        } finally {
            pedidoLogDao.close();
        }
			
		/**
		 * Grava os dados do pedido
		 */
		PedidoDao pedidoDao = FactoryDao.getPedidoDao(mContext);

		try {
			pedidoDao.open();
				
			// A new order tries to get a location before it is stored. When no location is known,
			// or the observation already says the location failed, a fix is forced. It is used
			// only if one then exists and the observation has no such text.
			if (!mEditandoPedido) {
                //Tenta localizar o usuario rapidamente antes de gravar o pedido
                if ((TextUtils.isEmpty(mActivity.getLocationCurrent())) || (isObsNaoLocalizacao())) {
                    mActivity.forceLocalizationNow();
                    if (!TextUtils.isEmpty(mActivity.getLocationCurrent()) && !isObsNaoLocalizacao()) {
                        mPedido.localizacaoGps = mActivity.getLocationCurrent();
                    }
                } else {
                    mPedido.localizacaoGps = mActivity.getLocationCurrent();
                }

                // After the insert, the next number is saved and the parameter, configuration and
                // history singletons are released so their next use reads fresh data.
                pedidoDao.insert(mPedido);

				//Atualiza o numero do proximo pedido...
				ParametrosBusiness.getInstance(mContext).atualizaValor("NUMPED", String.valueOf(mPedido.numeroPedido+1));
                ParametrosBusiness.releaseInstance();
                ConfiguracoesBusiness.getInstance(mContext).salvePrefs();
                ConfiguracoesBusiness.releaseInstance();
                HistoricoTitulosBusiness.releaseInstance();
                HistoricoPedidosBusiness.releaseInstance();
				
			} else {
				// Editing updates the existing header row; a failure is only printed and the
				// method still returns true.
				pedidoDao.update(mPedido);
			}
			
		} catch(DaoException erro) {
			erro.printStackTrace();
		} finally {
			pedidoDao.close();
		}

        // Keeps the saved total so that saving again in the same session gives this amount back to
        // the credit limit before charging the new one.
        mPedido.valorTotalEdicao = mPedido.valorTotalPedido;
        PedidoUtil.updateLimiteCredito(mContext, mPedido.codigoCliente, mPedido.valorTotalPedido, true, mParametros.limite_credito);

        return true;

	}

    public boolean isObsNaoLocalizacao() {
        // True when the observation contains the localized text for a failed location fix.
        return ( (mPedido != null) && (!TextUtils.isEmpty(mPedido.observacaoPedido))
        && (mPedido.observacaoPedido.contains(mContext.getString(R.string.nao_foi_possivel_realizar_localizacao_gps_obs))));
    }


    public void cancelarPedido() {

    }



    public double desformataNumero(String numero) {
        // Parses currency or number text into a double. For example, "R$ 1.234,56" loses the
        // symbol and spaces, then, having both a comma and a dot, loses its dots and becomes
        // "1234,56". It is then parsed with the default locale, which gives 1234.56 in a
        // comma-decimal locale. Empty text gives 0.
        double valor = 0;
        String numeroTmp = Util.removeEspaco(numero);
        if ((!TextUtils.isEmpty(numeroTmp.trim())) && (numeroTmp.length()>0)) {
            numeroTmp = numeroTmp.replace("R$", "").replace(" ", "");
            // Dots are dropped only when a comma is also present; "12.5" keeps its dot and is
            // parsed by the locale's rules.
            if  ((numeroTmp.contains(",")) && (numeroTmp.contains("."))) {
                numeroTmp = numeroTmp.replace(".", "");
            }
            if (!TextUtils.isEmpty(numeroTmp.trim())) {

                NumberFormat mFormatter = DecimalFormat.getInstance(Locale.getDefault());

                try {
                    valor = mFormatter.parse(numeroTmp).doubleValue();
                } catch (ParseException erro) {
                    // When locale parsing fails, commas become dots and Double.valueOf is used if
                    // Util.isNumeric accepts the text; otherwise the result stays 0.
                    numeroTmp = numeroTmp.replaceAll(",", ".");
                    if ((!TextUtils.isEmpty(numeroTmp)) && (Util.isNumeric(numeroTmp))) {
                        valor = Double.valueOf(numeroTmp);
                    }
                }

            }
        }

		return valor;

	}


	/**
	 * Metodo para formatar um numero
	 * 
	 * @param valor
	 * @param fracional
	 * @return
	 */
	public String formataNumero(double valor, boolean fracional) {
		String result = "";
		// fracional gives exactly two decimals; otherwise whole values have no decimal part.
		if (fracional) {
			result = mFormatFraction.format(valor);
		} else {
			result = mFormatNumber.format(valor);
		}
		
		return result;
	}

    /**
     * Metodo para formatar um numero com tipo moeda
     *
     * @param valor
     * @return
     */
    public String formatValor(double valor, boolean virtual) {
        String result = "";
        // virtual formats the absolute value as currency and then replaces the symbol "R$" with
        // "-" for negatives or removes it otherwise. desformataNumero strips the same symbol, so
        // the text parses back to the rounded number. Other currency symbols stay in the text.
        if (virtual) {
            if (valor<0) {
                result = mFormatCurrency.format(valor*-1);
                result = result.replace("R$", "-");
            } else {
                result = mFormatCurrency.format(valor);
                result = result.replace("R$", "");
            }
        } else {
            result = formatValor(valor);
        }



        return result;
    }

    /**
	 * Metodo para formatar um numero com tipo moeda
	 * 
	 * @param valor
	 * @return
	 */
	public String formatValor(double valor) {
		String result = "";

        // The symbol "R$" is followed by a space, and negatives start with "- R$ ".
        if (valor<0) {
            result = mFormatCurrency.format(valor*-1);
            result = result.replace("R$", "- R$ ");
        } else {
            result = mFormatCurrency.format(valor);
            result = result.replace("R$", "R$ ");
        }

		return result;
	}


	public List<EstatisticasItensPedido> getListEstatistaicas(Context context, long codigoProduto, long codigoGrupo, long codigoSubGrupo) {


		// The condition uses table-qualified column names, because it filters history items by
		// client, product, group and subgroup and joins them to the invoice headers by client and
		// invoice number under the header's company.
		String tableName = ClienteHistoricoDeVendasItens.DB_NAME+".";
		String tableNameVendas = ClienteHistoricoDeVendas.DB_NAME+".";

		String sql = "";

		ClienteHistoricoDeVendasItensDao clienteHistoricoDeVendasItensDao = FactoryDao.getClienteHistoricoDeVendasItensDao(context);

    	List<EstatisticasItensPedido> list = null;
    	try {
            clienteHistoricoDeVendasItensDao.open();

            // mCliente must be set; the codes are placed into the condition as numbers.
            sql = tableName+ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE+" = "+mCliente.getCodigo()+
                    " AND "+tableName+ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO+" = "+codigoProduto+
                    " AND "+tableName+ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO+" = "+codigoGrupo+
                    " AND "+tableName+ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO+" = "+codigoSubGrupo+
                    " AND "+tableNameVendas+ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA+" = "+mPedido.codigoEmpresa+
                    " AND "+tableName+ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE+" = "+tableNameVendas+ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE+
                    " AND "+tableName+ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF+" = "+tableNameVendas+ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF;

    		list = clienteHistoricoDeVendasItensDao.getEstatisticasDeVendasItens(sql);

		} catch(DaoException erro) {
			erro.printStackTrace();
		} finally {
            clienteHistoricoDeVendasItensDao.close();
    	}
		
		// Never returns null: a DAO failure leaves an empty list.
		if (list == null){
			list = new ArrayList<EstatisticasItensPedido>();
		}

		return list;

	}





	public List<ProdutoLoteEstoque> getListLoteEstoque(Context context, long codigoProduto, long codigoGrupo, long codigoSubGrupo, int aplicaRecente) {


    	ProdutoLoteEstoqueDao produtoLoteEstoqueDao = FactoryDao.getProdutoLoteEstoqueDao(context);


    	List<ProdutoLoteEstoque> list = null;
    	try {
    		produtoLoteEstoqueDao.open();

    		// Lots for the product under the header's company; aplicaRecente is passed to the DAO
    		// as given, and a failure gives an empty list.
    		list = produtoLoteEstoqueDao.getLoteEstoque(codigoProduto, mPedido.codigoEmpresa, codigoGrupo, codigoSubGrupo, aplicaRecente);

		} catch(DaoException erro) {
			erro.printStackTrace();
		} finally {
			produtoLoteEstoqueDao.close();
    	}
		
		if (list == null){
			list = new ArrayList<ProdutoLoteEstoque>();
		}

		return list;

	}



	public double getUltimoPrecoVendido(Context context, long codigoProduto, long codigoGrupo, long codigoSubGrupo) {


		String tableName = ClienteHistoricoDeVendasItens.DB_NAME+".";
		String tableNameVendas = ClienteHistoricoDeVendas.DB_NAME+".";

		String sql = "";

		ClienteHistoricoDeVendasItensDao clienteHistoricoDeVendasItensDao = FactoryDao.getClienteHistoricoDeVendasItensDao(context);

		double preco = 0;
    	List<EstatisticasItensPedido> list = null;
    	try {
            clienteHistoricoDeVendasItensDao.open();

				// Same filter as getListEstatistaicas.
				sql = tableName+ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE+" = "+mCliente.getCodigo()+
						" AND "+tableName+ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO+" = "+codigoProduto+
						" AND "+tableName+ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO+" = "+codigoGrupo+
						" AND "+tableName+ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO+" = "+codigoSubGrupo+
						" AND "+tableNameVendas+ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA+" = "+mPedido.codigoEmpresa+
						" AND "+tableName+ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE+" = "+tableNameVendas+ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE+
						" AND "+tableName+ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF+" = "+tableNameVendas+ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF;

    		list = clienteHistoricoDeVendasItensDao.getEstatisticasDeVendasItens(sql);

    		if ( (list != null) && (list.size() > 0) ){
				// Takes the invoiced unit price of the first row the DAO returns; with no rows or
				// on failure the result is 0.
				preco = list.get(0).itens.getValorUnitarioFaturado();
			}
		} catch(DaoException erro) {
			erro.printStackTrace();
		} finally {
			clienteHistoricoDeVendasItensDao.close();
    	}
		
		if (list == null){
			list = new ArrayList<EstatisticasItensPedido>();
		}

        return preco;

    }


    public double getUltimaQuantidadeVendida(){
        // With the repete_quantidade_vendida parameter off, 0 is returned whatever was stored.
        if (mParametros.repete_quantidade_vendida) {
            return mUltimaQuantidadeVendida;
        } else {
            return 0;
        }
    }

    public void setUltimaQuantidadeVendida(double quanidade){
        mUltimaQuantidadeVendida = quanidade;
    }


    public void saveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Stores the order state in the Bundle; the context, activity, formats and parameters
            // are not saved and come from the live instance.
            savedInstanceState.putSerializable("cliente", mCliente);
            savedInstanceState.putSerializable("produtosVendidos", mProdutosVendidos);
            savedInstanceState.putSerializable("pedido", mPedido);
            savedInstanceState.putDouble("saldoLimite", mSaldoLimite);
            savedInstanceState.putInt("numeroMedidoDiasPrazoCliente", mNumeroMedidoDiasPrazoCliente);
            savedInstanceState.putBoolean("editandoPedido", mEditandoPedido);
            savedInstanceState.putDouble("ultimaQuantidadeVendida", mUltimaQuantidadeVendida);
            savedInstanceState.putBoolean("criandoPedido", mCriandoPedido);
            savedInstanceState.putSerializable("logPedido", mLogPedido);
            savedInstanceState.putInt("numProdutos", mNumProdutos);
        }
    }

    public void loadInstanceState (Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Keys must match saveInstanceState. A missing key gives null for objects and 0 or
            // false for primitives, which leaves the maps null.
            mCliente = (Cliente) savedInstanceState.getSerializable("cliente");
            mProdutosVendidos = (HashMap<String, PedidoItem>) savedInstanceState.getSerializable("produtosVendidos");
            mPedido = (Pedido) savedInstanceState.getSerializable("pedido");
            mSaldoLimite = savedInstanceState.getDouble("saldoLimite");
            mNumeroMedidoDiasPrazoCliente = savedInstanceState.getInt("numeroMedidoDiasPrazoCliente");
            mEditandoPedido = savedInstanceState.getBoolean("editandoPedido");
            mUltimaQuantidadeVendida = savedInstanceState.getDouble("ultimaQuantidadeVendida");
            mCriandoPedido = savedInstanceState.getBoolean("criandoPedido");
            mLogPedido = (HashMap<Long, PedidoLog>) savedInstanceState.getSerializable("logPedido");
            mNumProdutos = savedInstanceState.getInt("numProdutos");
        }
    }

    public boolean validaPedidoEmAberto() {
        //Verifica se existe pedido em aberto para que não seja sobrepostos os dados
        if ( (mCriandoPedido) || (mEditandoPedido)) {
            // True while an order is being created or edited.
            return true;
        } else {
            return false;
        }
    }


    public void setCriandoPedido(boolean criandoPedido) {
        mCriandoPedido = criandoPedido;
    }

    public boolean getCriandoPedido() {
        return mCriandoPedido;
    }

    public void setEditandoPedido(boolean editandoPedido) {
        mEditandoPedido = editandoPedido;
    }

    public boolean getEditandoPedido() {
        return mEditandoPedido;
    }





    //Retorna os dias desde a ultima compra se passou do ciclo de compras do cliente,
    // 0 se nao ha compra e -1 nos demais casos.
    public int ultimaDataPedido() {
        // Returns the days since the client's latest purchase when they exceed the client's
        // purchase cycle. With a cycle of 30, a purchase 45 days ago gives 45 and one 20 days ago
        // gives -1. open and close are outside any try, so a failure in the query skips close.
        ClienteHistoricoDeVendasDao clienteHistoricoDeVendasDao = FactoryDao.getClienteHistoricoDeVendasDao(mContext);
        clienteHistoricoDeVendasDao.open();

        long dataPedido = clienteHistoricoDeVendasDao.getMaxDataEmissao(mPedido.codigoEmpresa, mCliente.getCodigo());
        clienteHistoricoDeVendasDao.close();
        int dias = -1;

        if (dataPedido>0) {
            dias = EstoquePdvBusiness.diasUltimaCompra(dataPedido);
            if (dias > mCliente.getCicloCompras()) {
                return dias;
            } else {
                return  -1;
            }
        } else if (dataPedido==0) {
            // No recorded purchase date returns 0; a negative date falls to -1.
            return 0;
        } else {
            return -1;
        }



    }

    public boolean clienteProdutoSemVenda() {
        boolean result = false;
        ProdutoSemVendaDao produtoSemVendaDao = FactoryDao.getProdutoSemVendaDao(mContext);
        produtoSemVendaDao.open();
        try {
            // False when the DAO fails.
            result = produtoSemVendaDao.isProdutosSemVenda(mPedido.codigoEmpresa, mCliente.getCodigo());
        } catch(DaoException erro) {
            result = false;
        } finally {
            produtoSemVendaDao.close();
        }

        return result;
    }


    public String getFamiliasProdutoSemVenda() {
        String familia = "";

        ProdutoSemVendaDao produtoSemVendaDao = FactoryDao.getProdutoSemVendaDao(mContext);
        produtoSemVendaDao.open();
        try {
            // Family names are joined with line breaks, so ["A","B"] gives "A" and "B" on two
            // lines; no families or a failure gives empty text.
            List<String> familias = produtoSemVendaDao.getFamiliasProdutosSemVenda(mPedido.codigoEmpresa,mCliente.getCodigo());
            if (familias!=null) {
                if (familias.size() > 0) {
                    familia = "";
                    for (String fam : familias) {
                        familia += ((!TextUtils.isEmpty(familia)) ? "\n" : "");
                        familia += fam;
                    }

                }
            }


        } catch(DaoException erro) {
        } finally {
            produtoSemVendaDao.close();
        }
        return familia;
    }


    public List<ProdutoSemVenda> getClienteProdutoSemVenda() {

        ProdutoSemVendaDao produtoSemVendaDao = FactoryDao.getProdutoSemVendaDao(mContext);
        produtoSemVendaDao.open();
        HashMap<Long, List<ProdutoSemVenda>> map = new HashMap<Long, List<ProdutoSemVenda>>();
        List<ProdutoSemVenda> produtoSemVenda = null;
        try {
            // Groups products by family. Each family's list starts with an entry holding only the
            // family code and name, followed by its products with the family name cleared. For
            // example, family 5 with two products gives the header entry and then both products.
            // The family order comes from HashMap iteration, not from the query order.
            produtoSemVenda = produtoSemVendaDao.getProdutosSemVenda(mPedido.codigoEmpresa,mCliente.getCodigo());

            List<ProdutoSemVenda> list;
            for (ProdutoSemVenda psv : produtoSemVenda) {
                list = map.get(psv.getCodigoFamilia());
                if (list == null) {
                    list = new ArrayList<ProdutoSemVenda>();
                    //O primeiro registro de cada familia guarda apenas o nome da familia
                    list.add(new ProdutoSemVenda(psv.getCodigoFamilia(),psv.getNomeFamilia()));
                    // Clears the name on the object the DAO returned, so the name appears only on
                    // the family's first entry.
                    psv.setNomeFamilia(null);
                    list.add(psv);
                    map.put(psv.getCodigoFamilia(), list);
                } else {
                    psv.setNomeFamilia(null);
                    list.add(psv);
                    map.put(psv.getCodigoFamilia(), list);
                }

            }

            produtoSemVenda = new ArrayList<ProdutoSemVenda>();
            // The lists are flattened in key iteration order of the map.
            Iterator<Long> keys = map.keySet().iterator();
            long key;
            while (keys.hasNext()) {
                key = keys.next();
                list = map.get(key);
                for (ProdutoSemVenda psv : list) {
                    produtoSemVenda.add(psv);
                }

            }

        } catch(DaoException erro) {
        } finally {
            produtoSemVendaDao.close();
        }

        if (produtoSemVenda==null) {
            produtoSemVenda=new ArrayList<ProdutoSemVenda>();
        }

        return produtoSemVenda;

    }




    public boolean validaTituloVencidoObservacao() {
        //Com controle 2, cliente com titulo vencido precisa de observacao no pedido
        boolean isValido = true;

        // With control mode 2, an empty observation and at least one overdue title, the order is
        // not valid until an observation is typed.
        if ((mParametros.controla_titulo_vencido==2) && (TextUtils.isEmpty(mPedido.observacaoPedido)) && (HistoricoTitulosBusiness.getInstance(mContext, mCliente.getCodigo()).getCountTitulosVencidos()>0) ) {
            isValido = false;
        }

        return isValido;
    }

    public boolean validaTituloVencido() {
        boolean isVencido = false;

        if (mCliente!=null) {
            // Only modes 1 and 2 count, and only the client's credit situation is checked, not the
            // title count.
            if ((mParametros.controla_titulo_vencido == 1) || (mParametros.controla_titulo_vencido == 2)) {
                if ((mCliente.getSituacaoCredito() == 1)) {
                    isVencido = true;
                }
            }
        }

        return isVencido;
    }

    public boolean validaTituloVencidoBloqueia(long codigoCliente) {
        boolean isBloqueia = false;

        if (mCliente!=null) {
            if ((mParametros.controla_titulo_vencido==1)) {
                // Mode 1 blocks on any overdue title of the given client or on the selected
                // client's credit situation 1.
                if ((HistoricoTitulosBusiness.getInstance(mContext, codigoCliente).getCountTitulosVencidos()>0) || (mCliente.getSituacaoCredito() == 1)) {
                    isBloqueia = true;
                }
            }
        }

        return isBloqueia;
    }



    public double getPercentualItens( int numProdutos) {
        // For example, 25 of 200 products gives 12.5; a product count of 0 gives infinity or NaN
        // from the double division.
        return  (((double)numProdutos/(double)mNumProdutos)*100);
    }




    public ArrayList<PedidoTotalizacaoCoresFragment.DadosCores> getCoresVendidas(long codigoEmpresa, List<PedidoItem> itens) {

        ArrayList<PedidoTotalizacaoCoresFragment.DadosCores> listCores = new ArrayList<PedidoTotalizacaoCoresFragment.DadosCores>();

        // Totals sold quantity and value per color, or per color and size, across the given items,
        // sorted by color and then by size description. Nothing is returned when the colors cannot
        // be loaded.
        HashMap<Long, ProdutoCores> cores = getArrayCores(codigoEmpresa);
        HashMap<Long, ProdutoTamanhos> tamanhos = getArrayTamanhos(codigoEmpresa);
        if ((cores!=null) && (cores.size() > 0)) {
            HashMap<String, PedidoTotalizacaoCoresFragment.DadosCores> map = new HashMap<String, PedidoTotalizacaoCoresFragment.DadosCores>();
            for (PedidoItem item : itens) {
                if (!TextUtils.isEmpty(item.coresVendidas)) {
                    // The format is chosen per item: any '#' means color#size^quantity entries,
                    // and otherwise the entries are read as color^quantity.
                    if (item.coresVendidas.contains("#")) {
                        getListaCoresTamanho(item,map,cores,tamanhos);
                    } else {
                        getListaCores(item,map,cores);
                    }
                }
            }

            // Map values become the list, one entry per color or color-size key.
            listCores.addAll(new ArrayList<PedidoTotalizacaoCoresFragment.DadosCores>(map.values()));
        }


        if (listCores.size() > 0) {
            Collections.sort(listCores, new Comparator<PedidoTotalizacaoCoresFragment.DadosCores>() {
                @Override
                public int compare(PedidoTotalizacaoCoresFragment.DadosCores c0, PedidoTotalizacaoCoresFragment.DadosCores c1) {
                    // Color-only entries have an empty size description, so ties in color compare
                    // equal.
                    int result = c0.dsCor.compareTo(c1.dsCor);
                    if (result==0) {
                        result = c0.dsTamanho.compareTo(c1.dsTamanho);
                    }
                    return  result;
                }
            });
        }

        return listCores;
    }

    private void getListaCoresTamanho(PedidoItem item, HashMap<String, PedidoTotalizacaoCoresFragment.DadosCores> listCores, HashMap<Long, ProdutoCores> cores, HashMap<Long, ProdutoTamanhos> tamanhos) {

        // Each "|" entry is color#size^quantity, for example "4#2^5" is color 4, size 2, quantity
        // 5; entries whose color or size is not in the lookups are skipped.
        String[] coresTamanhos = item.coresVendidas.split("\\|",-1);

        if ((coresTamanhos!=null) && (coresTamanhos.length>0)) {

            PedidoTotalizacaoCoresFragment.DadosCores dadosCores;
            for (String corTamanho : coresTamanhos) {
                // An empty entry, such as one after a trailing separator, is skipped.
                if (TextUtils.isEmpty(corTamanho)) continue;
                String codCor = getCor(corTamanho);
                String codTam = getTam(corTamanho);
                String qtde = getQtde(corTamanho);

                // A code that is not numeric makes Long.valueOf throw
                // NumberFormatException, and so does a non-numeric quantity in Integer.valueOf.
                // tamanhos may also be null when its query fails.
                ProdutoCores xCor = cores.get(Long.valueOf(codCor));
                if (xCor!=null) {
                    ProdutoTamanhos xTam = tamanhos.get(Long.valueOf(codTam));
                    if (xTam!=null) {
                        // Entries for the same color and size, across items, add into one total
                        // under the key "color_size".
                        dadosCores = listCores.get(codCor + "_" + codTam);
                        if (dadosCores==null) {
                            dadosCores = new PedidoTotalizacaoCoresFragment.DadosCores();
                            dadosCores.codCor = xCor.getCodigo();
                            dadosCores.dsCor = xCor.getDescricao();
                            dadosCores.codTamanho = xTam.getCodigo();
                            dadosCores.dsTamanho = xTam.getDescricao();
                            dadosCores.quantidade = Integer.valueOf(qtde).intValue();
                            // Value is the rounded unit price times quantity, using the table
                            // price for items sold by weight. For example, 12.40 and 3 units give
                            // 37.20.
                            dadosCores.valor = PedidoUtil.arredondaValorDouble((PedidoUtil.vendidoPorPeso(item.vendaPorPeso))?(item.precoTabela):(item.valorUnitarioPedida)) * dadosCores.quantidade;
                        } else {
                            dadosCores.quantidade = dadosCores.quantidade + Integer.valueOf(qtde).intValue();
                            dadosCores.valor = dadosCores.valor + (PedidoUtil.arredondaValorDouble((PedidoUtil.vendidoPorPeso(item.vendaPorPeso))?(item.precoTabela):(item.valorUnitarioPedida)) * Integer.valueOf(qtde).intValue());
                        }

                        listCores.put(codCor + "_" + codTam,dadosCores);
                    }

                }
            }
        }

    }

    private String getCor(String corTamanho) {
        // Text before the first '#', for example "4" from "4#2^5"; without '#' the result is empty
        // text.
        String[] result = corTamanho.split("\\#",-1);

        if ((result!=null) && (result.length>=2)) {
            return result[0];
        } else {
            return "";
        }

    }

    private String getTam(String corTamanho) {
        // Text between '#' and '^', for example "2" from "4#2^5"; without '#' the result is empty
        // text.
        String[] result = corTamanho.split("\\#",-1);

        if ((result!=null) && (result.length>=2)) {
            result = result[1].split("\\^",-1);
            if ((result!=null) && (result.length>0)) {
                return result[0];
            } else {
                return "";
            }
        } else {
            return  "";
        }

    }

    private String getQtde(String corTamanho) {
        // Text after '^', for example "5" from "4#2^5"; "4#2" gives empty text, which
        // Integer.valueOf rejects.
        String[] result = corTamanho.split("\\#",-1);

        if ((result!=null) && (result.length>=2)) {
            result = result[1].split("\\^",-1);
            if ((result!=null) && (result.length>1)) {
                return result[1];
            } else {
                return "";
            }
        } else {
            return  "";
        }

    }

    private void getListaCores(PedidoItem item, HashMap<String, PedidoTotalizacaoCoresFragment.DadosCores> listCores, HashMap<Long, ProdutoCores> cores) {

        // Each "|" entry is color^quantity, for example "3^10"; entries without '^', such as an
        // empty trailing entry, are skipped.
        String[] coresTamanhos = item.coresVendidas.split("\\|",-1);

        if ((coresTamanhos!=null) && (coresTamanhos.length>0)) {

            PedidoTotalizacaoCoresFragment.DadosCores xCores;
            for (String corTamanho : coresTamanhos) {

                String[] dados = corTamanho.split("\\^",-1);
                if ((dados!=null) && (dados.length>=2)) {
                    // A color that is not numeric makes Long.valueOf throw NumberFormatException;
                    // unknown colors are skipped.
                    ProdutoCores xCor = cores.get(Long.valueOf(dados[0]));
                    if (xCor!=null) {

                        xCores = listCores.get(String.valueOf(xCor.getCodigo()));
                        if (xCores==null) {
                            xCores = new PedidoTotalizacaoCoresFragment.DadosCores();
                            xCores.codCor = xCor.getCodigo();
                            xCores.dsCor = xCor.getDescricao();
                            xCores.codTamanho = 0;
                            xCores.dsTamanho = "";
                            xCores.quantidade = Integer.valueOf(dados[1]).intValue();
                            // Same value rule as for sizes: rounded unit price, or table price
                            // when sold by weight, times quantity.
                            xCores.valor = PedidoUtil.arredondaValorDouble((PedidoUtil.vendidoPorPeso(item.vendaPorPeso))?(item.precoTabela):(item.valorUnitarioPedida)) * xCores.quantidade;
                        } else {
                            xCores.quantidade = xCores.quantidade + Integer.valueOf(dados[1]).intValue();
                            xCores.valor = xCores.valor + (PedidoUtil.arredondaValorDouble((PedidoUtil.vendidoPorPeso(item.vendaPorPeso))?(item.precoTabela):(item.valorUnitarioPedida)) * Integer.valueOf(dados[1]).intValue());
                        }

                        listCores.put(String.valueOf(xCor.getCodigo()),xCores);

                    }
                }

            }

        }


    }



    public char getAplicaFatorAjuste(char aplicaFatorAjuste) {
        // With order price adjustment off, '0' replaces the item's own flag in every price lookup.
        return (mPedido.aplicarFator==1)?aplicaFatorAjuste:'0';
    }


    public void removeDescontoPorVolume() {
		// Clears the volume mark, volume code and discount of items priced by weight or quantity
		// volume. Their prices stay as they were until atualizaPreco or totalizaPedido runs.
		Iterator<PedidoItem> itens = getArrayProdutosVendidos().iterator();
		while (itens.hasNext()) {
			PedidoItem item = itens.next();
			if ((item.aplVolume_ == 'P') || (item.aplVolume_ == 'Q')) {
				item.aplVolume_ = 'N';
				item.codigoVolume = 0;
				item.descontoAcrescimo = 0;
				updatePedidoVendido(item);
			}
		}
	}




    public boolean validaPedidoClienteNovo() {
		boolean isNovoCliente = true;
		// Only a client not yet sent with a code at or above 1000000 is checked. It fails when
		// another stored order of this client has a different send flag from the current header. A
		// DAO failure keeps the result true.
		if ( (mCliente != null) && (mCliente.getEnviado() == 0) && (mCliente.getCodigo() >= 1000000L)) {
			PedidoDao pedidoDao = FactoryDao.getPedidoDao(mContext);
			try {
				pedidoDao.open();

				List<Pedido> pedidos = pedidoDao.listPedidos(Pedido.DB_FIELD_CODIGO_CLIENTE+" =  "+(mCliente.getCodigo())+" AND "+Pedido.DB_FIELD_NUMERO_PEDIDO+" != "+ mPedido.numeroPedido);
				if ((pedidos != null) && (pedidos.size() > 0) ) {
					for (Pedido pedido : pedidos) {
						if (pedido.enviarPedidoEmpresa != mPedido.enviarPedidoEmpresa) {
							 isNovoCliente = false;
						}
					}
				}

			} catch (DaoException erro) {
				erro.printStackTrace();
			} finally {
				pedidoDao.close();
			}
		}

		return  isNovoCliente;
	}

	public void setPedidosClienteNovoEnviar(int enviarPedidoEmpresa) {
        // Sets the flag on the header and on every stored order of the client; an update failure
        // stops the loop, and the orders after it keep their old flag.
        mPedido.enviarPedidoEmpresa = enviarPedidoEmpresa;
		PedidoDao pedidoDao = FactoryDao.getPedidoDao(mContext);
		try {
			pedidoDao.open();

			List<Pedido> pedidos = pedidoDao.listPedidos(Pedido.DB_FIELD_CODIGO_CLIENTE+" = "+ mCliente.getCodigo());
			if ((pedidos != null) && (pedidos.size() > 0) ) {
				for (Pedido pedido : pedidos) {
					pedido.enviarPedidoEmpresa = enviarPedidoEmpresa;
					pedidoDao.update(pedido);
				}
			}

		} catch (DaoException erro) {
			erro.printStackTrace();
		} finally {
			pedidoDao.close();
		}
	}


	public boolean validaClienteNovoEnviado() {
		boolean isClienteEnviado = false;
		// False only for a selected client with a code at or above 1000000 and a nonzero sent
		// flag; no client, a lower code or a zero flag gives true.
		if ( (mCliente == null) || (mCliente.getCodigo() < 1000000L) || (mCliente.getEnviado() == 0)) {
			isClienteEnviado = true;
		}

		return  isClienteEnviado;
	}




}

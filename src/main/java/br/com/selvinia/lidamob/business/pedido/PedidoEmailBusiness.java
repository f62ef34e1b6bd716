/*
 * Builds an HTML summary of a sales order and either emails it over SMTP to the customer's address
 * or returns it as a string. A single lazily created instance owns a static StringBuffer.
 * montaPedidoHtml clears that buffer and then has the section builders append to it in a fixed
 * order: header, title, general data, customer, order details, product tables and trailer. The
 * lookup helpers each open a DAO from FactoryDao, fetch one record by a key expression and close
 * the DAO in finally; they yield null when the code is not positive, nothing matches or the DAO
 * throws. sendPedidoEmail checks the SMTP parameters and the customer's email, builds the HTML,
 * sends it, and on success clears the order's email flag in the database.
 */
package br.com.selvinia.lidamob.business.pedido;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.pedido.PedidoTotalizacaoCoresFragment;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.dao.CidadeDao;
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
import br.com.selvinia.lidamob.helpers.Emailer;
import br.com.selvinia.lidamob.model.Cidade;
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

public class PedidoEmailBusiness {
	/**
	 * The one shared instance. It is null until the first getInstance call and again after
	 * releaseInstance.
	 */
	private static PedidoEmailBusiness uniqueInstance = null;
	
	/**
	 * Context kept from the getInstance call that created the instance. It opens every DAO and
	 * reads every parameter and string resource used here.
	 */
	private Context mContext;
	/**
	 * Formats quantities and money values in the product rows and totals, and supplies the
	 * per-color totals for montaCoresVendidas.
	 */
	private PedidoMainBusiness mPedidoMainBusiness;
	/**
	 * Static buffer for the HTML being built, starting at 2048 characters and growing as needed.
	 * Every build clears it first, so its content belongs only to the most recent order built.
	 */
	private static StringBuffer sbPedidoHtml;
	
	/**
	 * Creating an instance also replaces the static buffer, so a new instance never inherits text
	 * left by an earlier one.
	 */
	private PedidoEmailBusiness(Context context) {
		sbPedidoHtml = new StringBuffer(2*1024);
		mContext = context;
		mPedidoMainBusiness = PedidoMainBusiness.getInstance(mContext);
	}
	
	/**
	 * Creates the instance lazily, without synchronization. The context from the first call is
	 * kept, and later calls get the same instance whatever context they pass, until
	 * releaseInstance runs.
	 */
	public static PedidoEmailBusiness getInstance(Context context) {
		if (uniqueInstance == null) {
			uniqueInstance = new PedidoEmailBusiness(context);
		}
		return uniqueInstance;
	}
	
	/**
	 * Drops both the instance and the buffer. The build methods append to the buffer, so
	 * getInstance must be called again, which reallocates it, before another order is built.
	 */
	public static void releaseInstance() {
		uniqueInstance = null;
		sbPedidoHtml = null;
	}
	
	/**
	 * Looks up a customer by code and returns null when the code is zero or negative or when the
	 * DAO throws (the stack trace is printed). For example, code 42 produces the key expression
	 * Cliente.DB_FIELD_CODIGO + "=42".
	 */
	public Cliente getCliente(long codigoCliente) {
		ClienteDao pxClienteDao = FactoryDao.getClienteDao(mContext);

		Cliente pxCliente = null;
		
		try {
			pxClienteDao.open();
			
			// The DAO is opened even for a non-positive code, so that case closes it in finally
			// and returns null without querying.
			if (codigoCliente > 0)
				pxCliente = (Cliente) pxClienteDao.findByKey(Cliente.DB_FIELD_CODIGO + "=" + codigoCliente);
		} catch (DaoException pxDaoEx) {
			pxDaoEx.printStackTrace();
		} finally {
			pxClienteDao.close();
		}
		
		return pxCliente;
	}
	
	/**
	 * Follows the same open, guarded lookup and close pattern as getCliente. It is used only to
	 * fill the customer's city line from the customer's city code.
	 */
	private Cidade getCidade(long codigoCidade) {
		CidadeDao pxCidadeDao = FactoryDao.getCidadeDao(mContext);
		
		Cidade pxCidade = null;

		try {
			pxCidadeDao.open();
			
			if (codigoCidade > 0)
				pxCidade = (Cidade) pxCidadeDao.findByKey(Cidade.DB_FIELD_CODIGO + "=" + codigoCidade);
		} catch (DaoException pxDaoEx) {
			pxDaoEx.printStackTrace();
		} finally {
			pxCidadeDao.close();
		}
		
		return pxCidade;
	}
	
	/**
	 * Reads the representative's user code from configuration and loads that user. Returns null
	 * when the code is not positive, when no user matches or when the DAO throws; callers treat
	 * null as "no representative configured".
	 */
	private Usuarios getUsuario() {
		ConfiguracoesBusiness pxConfiguracoesBusiness = ConfiguracoesBusiness.getInstance(mContext);
		long codigoUsuario = pxConfiguracoesBusiness.retornaValorLong("AA");
		
		if (codigoUsuario > 0) {
			UsuariosDao pxUsuariosDao = FactoryDao.getUsuariosDao(mContext);
			
			try {
				pxUsuariosDao.open();
			
				// Returning from inside try still runs the finally block, so the DAO is closed
				// before the user reaches the caller.
				return (Usuarios) pxUsuariosDao.findByKey(Usuarios.DB_FIELD_CODIGO + "=" + codigoUsuario);
			} catch (DaoException pxDaoEx) {
				pxDaoEx.printStackTrace();
			} finally {
				pxUsuariosDao.close();
			}
		}
		return null;
	}
	
	/**
	 * Loads every item of the order. A DaoException is only logged, and a null result becomes an
	 * empty list, so callers always get a list they can iterate.
	 */
	private List<PedidoItem> getResultSetPedidoItem(long numeroPedido) throws BusinessException {
		PedidoItemDao pxDao = FactoryDao.getPedidoItemDao(mContext);
		List<PedidoItem> pxItens = null;
		
		try {
			pxDao.open();
			pxItens = pxDao.listPedidoItem(numeroPedido);
		} catch (DaoException e) {
			Log.e("listClientes", e.getMessage());
		} finally {
			pxDao.close();
		}
		
		// Covers both a failed query and a DAO that returned null, letting the table loops run
		// zero times instead of failing.
		if (pxItens == null)
			pxItens = new ArrayList<PedidoItem>();
		
		return pxItens;
	}
	
	/**
	 * Finds a product by the four-part key company, product, group and subgroup, joined with AND.
	 * For example, 1, 10, 2, 3 yields "... = 1 AND ... = 10 AND ... = 2 AND ... = 3". Unlike the
	 * single-code lookups there is no positive-code check, so the query runs for any values.
	 */
	public Produto getProduto(long codigoEmpresa, long codigoProduto, long codigoGrupo, long codigoSubGrupo) {
		ProdutoDao pxProdutoDao = FactoryDao.getProdutoDao(mContext);
		
		try {
			pxProdutoDao.open();
			
			return (Produto) pxProdutoDao.findByKey(Produto.DB_FIELD_CODIGO_EMPRESA + " = " + codigoEmpresa + " AND " + 
										  Produto.DB_FIELD_CODIGO + " = " + codigoProduto + " AND " + 
										  Produto.DB_FIELD_CODIGO_GRUPO + " = " + codigoGrupo + " AND " + 
										  Produto.DB_FIELD_CODIGO_SUB_GRUPO + " = " + codigoSubGrupo);
		} catch (DaoException pxDaoEx) {
			pxDaoEx.printStackTrace();
		} finally {
			pxProdutoDao.close();
		}
		
		return null;
	}
	
	/**
	 * Looks up the payment condition shown as the payment term. The order's codigoPrazoPagamento
	 * is passed in, and a non-positive code gives null.
	 */
	public PedidoCondicaoPagamento getCondicaoPagamento(long codigoCondicaoPagamento) {
		PedidoCondicaoPagamentoDao pxPedidoCondicaoPagamentoDao = FactoryDao.getPedidoCondicaoPagamentoDao(mContext);

		PedidoCondicaoPagamento pxCondicaoPagamento = null;
		
		try {
			pxPedidoCondicaoPagamentoDao.open();
			
			if (codigoCondicaoPagamento > 0)
				pxCondicaoPagamento = (PedidoCondicaoPagamento) pxPedidoCondicaoPagamentoDao.findByKey(PedidoCondicaoPagamento.DB_FIELD_CODIGO + "=" + codigoCondicaoPagamento);
				
		} catch (DaoException pxDaoEx) {
			pxDaoEx.printStackTrace();
		} finally {
			pxPedidoCondicaoPagamentoDao.close();
		}
		
		return pxCondicaoPagamento;
	}
	
	/**
	 * Looks up the carrier for the order's carrier line. A non-positive code or a DAO error gives
	 * null, which is printed as an empty value.
	 */
	private PedidoTransportadora getTransportadora(long codigoTransportadora) {
		PedidoTransportadoraDao pxPedidoTransportadoraDao = FactoryDao.getPedidoTransportadoraDao(mContext);

		PedidoTransportadora pxPedidoTransportadora = null;
		
		try {
			pxPedidoTransportadoraDao.open();
			
			if (codigoTransportadora > 0)
				pxPedidoTransportadora = (PedidoTransportadora) pxPedidoTransportadoraDao.findByKey(PedidoTransportadora.DB_FIELD_CODIGO + "=" + codigoTransportadora);
				
		} catch (DaoException pxDaoEx) {
			pxDaoEx.printStackTrace();
		} finally {
			pxPedidoTransportadoraDao.close();
		}
		
		return pxPedidoTransportadora;
	}
	
	/**
	 * Looks up the order type description. It follows the same guarded pattern, so code 0 yields
	 * null and an empty field.
	 */
	private PedidoTipos getTipoPedido(long codigoTipoPedido) {
		PedidoTiposDao pxPedidoTiposDao = FactoryDao.getPedidoTiposDao(mContext);
		
		PedidoTipos pxPedidoTipos = null;
		
		try {
			pxPedidoTiposDao.open();
			
			if (codigoTipoPedido > 0)
				pxPedidoTipos = (PedidoTipos) pxPedidoTiposDao.findByKey(PedidoTipos.DB_FIELD_CODIGO + "=" + codigoTipoPedido);
		} catch (DaoException pxDaoEx) {
			pxDaoEx.printStackTrace();
		} finally {
			pxPedidoTiposDao.close();
		}
		
		return pxPedidoTipos;
	}
	
	/**
	 * Looks up the price table named on the order, returning null for a non-positive code or a DAO
	 * error.
	 */
	private ProdutoTabelaPreco getTabelasPrecos(long codigoTabelaPreco) {
		ProdutoTabelasPrecosDao pxProdutoTabelasPrecosDao = FactoryDao.getProdutoTabelasPrecosDao(mContext);

		ProdutoTabelaPreco pxTabelasPrecos = null;
		
		try {
			pxProdutoTabelasPrecosDao.open();
			
			if (codigoTabelaPreco > 0)
				pxTabelasPrecos = (ProdutoTabelaPreco) pxProdutoTabelasPrecosDao.findByKey(ProdutoTabelaPreco.DB_FIELD_CODIGO + "=" + codigoTabelaPreco);
				
		} catch (DaoException pxDaoEx) {
			pxDaoEx.printStackTrace();
		} finally {
			pxProdutoTabelasPrecosDao.close();
		}
		
		return pxTabelasPrecos;
	}
	
	/**
	 * Looks up the payment method, with the same null result for a non-positive code or a DAO
	 * failure.
	 */
	private PedidoMeioPagamento getMeioPagamento(long codigoMeioPagamento) {
		PedidoMeioPagamentoDao pxPedidoMeioPagamentoDao = FactoryDao.getPedidoMeioPagamentoDao(mContext);

		PedidoMeioPagamento pxMeioPagamento = null;
		
		try {
			pxPedidoMeioPagamentoDao.open();
			
			if (codigoMeioPagamento > 0)
				pxMeioPagamento = (PedidoMeioPagamento) pxPedidoMeioPagamentoDao.findByKey(PedidoMeioPagamento.DB_FIELD_CODIGO + "=" + codigoMeioPagamento);
				
		} catch (DaoException pxDaoEx) {
			pxDaoEx.printStackTrace();
		} finally {
			pxPedidoMeioPagamentoDao.close();
		}
		
		return pxMeioPagamento;
	}
	
	/**
	 * Assembles a whole order into the buffer. setLength(0) must run first, or the new order would
	 * be appended after the previous one. The call order fixes the section order, and montaHeader
	 * opens tags that only montaTrailer closes.
	 */
	private void montaPedidoHtml(Pedido pedido, Cliente cliente, Cidade cidade, Usuarios usuario) throws BusinessException {
		sbPedidoHtml.setLength(0);
		
		montaHeader();
		montaTitulo();
		montaDadosGerais(pedido, usuario);
		montaDadosCliente(pedido, cliente, cidade);
		montaDadosPedido(pedido);
		montaProdutos(pedido);
		montaTrailer();
	}

	/**
	 * Appends nothing. It is called by both product sections between their closing separator and
	 * their totals table, so anything appended here would land at that point.
	 */
	private void montaGrade(Pedido mPedido) throws BusinessException {
	}

	/**
	 * Opens the document, HEAD and BODY, then a bordered outer DIV that stays open until
	 * montaTrailer closes it.
	 */
	private void montaHeader() {
		//Cabecalho Do Pedido E-Mail
    	sbPedidoHtml.append("<!DOCTYPE html private \"-//W3C//DTD HTML 4.01 Transitional//EN\">\r\n");
        sbPedidoHtml.append("<HTML>\r\n");
        sbPedidoHtml.append("\t<HEAD>\r\n");
        sbPedidoHtml.append("\t\t<META http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\r\n");
        sbPedidoHtml.append("\t\t<META content=\"MSHTML 6.00.2800.1400\" name=GENERATOR>\r\n");
        sbPedidoHtml.append("\t\t<title></title>\r\n");
        sbPedidoHtml.append("\t</HEAD>\r\n");
        sbPedidoHtml.append("<BODY>\r\n");
        
        //Inicio Do Layout
	    sbPedidoHtml.append("<DIV style=\"WIDTH=95%;BORDER-RIGHT: Black 3px solid;BORDER-LEFT: Black 1px solid;;BORDER-BOTTOM: Black 3px solid;;BORDER-TOP: Black 1px solid\">\r\n");
	}
	
	/**
	 * Centered bold title block that opens the email body.
	 */
	private void montaTitulo() {
	    sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 5px; PADDING-RIGHT: 5px\">\r\n");
	    sbPedidoHtml.append("\t<CENTER>\r\n");
	    sbPedidoHtml.append("\t\t<B>\r\n");
	    sbPedidoHtml.append("PEDIDO"); 
	    sbPedidoHtml.append("\t\t</B>\r\n");
	    sbPedidoHtml.append("\t</CENTER>\r\n");
	    sbPedidoHtml.append("</DIV>\r\n");
	}
	
	/**
	 * Writes the representative, order number and purchase-order lines after a rule, each gated by
	 * enviaCampoPorEmail.
	 */
	private void montaDadosGerais(Pedido pedido, Usuarios usuario) throws BusinessException {
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 5px; PADDING-RIGHT: 5px\">\r\n");
        sbPedidoHtml.append("\t<HR>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 10px; PADDING-RIGHT: 10px\">\r\n");
	        
        // The representative line is skipped entirely when no user was found. Both shown callers
        // already stop earlier in that case.
        if (usuario != null) {
        	if (enviaCampoPorEmail(CAMPOS_EMAIL_REP_NOME)) {
		        sbPedidoHtml.append("\t<B>REPRESENTANTE: </B> " + usuario.getNome() + " <BR>\r\n");
        	}
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_NUMERO_PEDIDO)) {
	        sbPedidoHtml.append("\t<B>PEDIDO N\u00BA: </B> " + pedido.numeroPedido + " <BR>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_ORDEM_COMPRA)) {
	        // A null purchase-order number prints as an empty value instead of the text null.
	        sbPedidoHtml.append("\t<B>ORDEM DE COMPRA: </B> " + (pedido.numeroOrdemCompra!=null?pedido.numeroOrdemCompra:"") + " <BR>\r\n");
        }
        sbPedidoHtml.append("</DIV>\r\n");
	}
	
	/**
	 * Writes the customer block. A null customer or city prints empty values. Both shown callers
	 * reject a null customer before building, so only the city fallback is reached from them.
	 */
	private void montaDadosCliente(Pedido pedido, Cliente cliente, Cidade cidade) throws BusinessException {
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 5px; PADDING-RIGHT: 5px\">\r\n");
        sbPedidoHtml.append("\t<HR>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        sbPedidoHtml.append("<CENTER><B>DADOS DO CLIENTE</B></CENTER>\r\n");
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 10px; PADDING-RIGHT: 10px\">\r\n");
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_CLI_NOME)) {
	        sbPedidoHtml.append("\t<B>CLIENTE: </B> " + (cliente!=null?cliente.getRazaoSocial():"") + " <BR>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_CLI_ENDERECO)) {
	        sbPedidoHtml.append("\t<B>ENDERE\u00C7O: </B> " + (cliente!=null?cliente.getEndereco():"") + " <BR>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_CLI_BAIRRO)) {
	        sbPedidoHtml.append("\t<B>BAIRRO: </B> " + (cliente!=null?cliente.getBairro():"") + " <BR>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_CLI_CIDADE)) {
	        sbPedidoHtml.append("\t<B>CIDADE: </B> " + (cidade!=null?cidade.getDescricao():"") + " <BR>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_CLI_CNPJ)) {
	        sbPedidoHtml.append("\t<B>CNPJ (CPF): </B> " + (cliente!=null?cliente.getCnpj():"") + " <BR>\r\n");
        }
        
        sbPedidoHtml.append("</DIV>\r\n");
	}	
	
	/**
	 * Writes the order details. Each enabled field that names a related record runs its own
	 * lookup, opening and closing a DAO per field.
	 */
	private void montaDadosPedido(Pedido pedido) throws BusinessException {
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 5px; PADDING-RIGHT: 5px\">\r\n");
        sbPedidoHtml.append("\t<HR>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        sbPedidoHtml.append("<CENTER><B>DADOS DO PEDIDO</B></CENTER>\r\n");
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 10px; PADDING-RIGHT: 10px\">\r\n");
	        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TIPO)) {
	        PedidoTipos pedidoTipos = getTipoPedido(pedido.codigoTipoPedido);
	        
	        // A type code of zero or a missing record leaves the description blank rather than
	        // failing the build.
	        sbPedidoHtml.append("\t<B>TIPO DE PEDIDO: </B> " + (pedidoTipos!=null?pedidoTipos.getDescricao():"") + " <BR>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TAB_PRECO)) {
	        ProdutoTabelaPreco produtoTabelaPreco = getTabelasPrecos(pedido.codigoTabelaPreco);
	        
	        sbPedidoHtml.append("\t<B>TABELA DE PRE\u00C7O: </B> " + (produtoTabelaPreco!=null?produtoTabelaPreco.getDescricao():"") + " <BR>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_CONDICAO_PAGTO)) {
	        PedidoCondicaoPagamento produtoCondicaoPagamento = getCondicaoPagamento(pedido.codigoPrazoPagamento);
	        
	        sbPedidoHtml.append("\t<B>PRAZO DE PAGAMENTO: </B> " + (produtoCondicaoPagamento!=null?produtoCondicaoPagamento.getDescricao():"") + " <BR>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_MEIO_PAGTO)) {
	        PedidoMeioPagamento pedidoMeioPagamento = getMeioPagamento(pedido.codigoMeioPagamento);
	        
	        sbPedidoHtml.append("\t<B>MEIO DE PAGAMENTO: </B> " + (pedidoMeioPagamento!=null?pedidoMeioPagamento.getDescricao():"") + " <BR>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TRANSPORTADORA)) {
	        PedidoTransportadora pedidoTransportadora  = getTransportadora(pedido.codigoTransportadora);
	        
	        sbPedidoHtml.append("\t<B>TRANSPORTADORA: </B> " + (pedidoTransportadora!=null?pedidoTransportadora.getDescricao():"") + " <BR>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_OBS)) {
	        // A null observation prints as empty.
	        sbPedidoHtml.append("\t<B>OBSERVA\u00C7\u00D5ES: </B> " + (pedido!=null&&pedido.observacaoPedido!=null?pedido.observacaoPedido:"") + " <BR>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_DATA_EMISSAO)) {
	        // The emission date is passed to PedidoUtil.formataData without any check for zero.
	        sbPedidoHtml.append("\t<B>DATA EMISS\u00C3O: </B> " + (pedido!=null?PedidoUtil.formataData(pedido.dataEmissao):"") + " <BR>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_DATA_FATURAMENTO)) {
	        // The billing date is printed only when it is greater than zero. For example, 0 leaves
	        // the cell blank instead of being formatted as a date.
	        sbPedidoHtml.append("\t<B>DATA FATURAMENTO: </B> " + (pedido!=null&&pedido.dataFaturamento>0?PedidoUtil.formataData(pedido.dataFaturamento):"") + " <BR>\r\n");
        }
        sbPedidoHtml.append("</DIV>\r\n");
	}	

	/**
	 * Builds the main product table from items not sold by weight, then the order totals.
	 * Weight-sold items are skipped here and listed by montaProdutosKg afterwards. The totals
	 * printed here come from the order's stored gross and net values, not from summing the rows.
	 */
	private void montaProdutos(Pedido mPedido) throws BusinessException {
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 5px; PADDING-RIGHT: 5px\">\r\n");
        sbPedidoHtml.append("\t<HR>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        sbPedidoHtml.append("<CENTER><B>PRODUTOS DO PEDIDO</B></CENTER>\r\n");
        
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 10px; PADDING-RIGHT: 10px\">\r\n");
        sbPedidoHtml.append("\t<DIV style=\"PADDING: 2px\">\r\n");
    	sbPedidoHtml.append("\t\t<TABLE WIDTH=\"100%\">\r\n");
    	sbPedidoHtml.append("\t\t\t<TR>\r\n");
    	sbPedidoHtml.append("\t\t\t\t<TD><B>PRODUTO</B></TD>\r\n");
    	sbPedidoHtml.append("\t\t\t\t<TD><B>DESCRI\u00C7\u00C3O</B></TD>\r\n");
    	sbPedidoHtml.append("\t\t\t\t<TD align=\"right\"><B>QTDE</B></TD>\r\n");
    	sbPedidoHtml.append("\t\t\t\t<TD align=\"right\"><B>VALOR</B></TD>\r\n");
		sbPedidoHtml.append("\t\t\t</TR>\r\n");
		
		// Both flags start false. Each is set once a matching item is seen and never reset during
		// the loop.
		boolean mTemVendidoPorPeso = false;
		boolean mTemCores = false;

		// getResultSetPedidoItem never returns null, so the following null check always passes.
		List<PedidoItem> pxItens = getResultSetPedidoItem(mPedido.numeroPedido);
		
		if (pxItens != null) {
			for (PedidoItem pxPedidoItem : pxItens) {
				// Latches true as soon as any item has a non-empty todasCores.
				if (!mTemCores) {
					mTemCores = !TextUtils.isEmpty(pxPedidoItem.todasCores);
				}

				// PedidoUtil.vendidoPorPeso splits the items. Those it rejects get a row here, and
				// those it accepts only set the flag.
				if (!PedidoUtil.vendidoPorPeso(pxPedidoItem.vendaPorPeso)) {
					sbPedidoHtml.append("\t\t\t<TR>\r\n");

			    	// Runs one product query per row, each opening and closing its own DAO.
			    	Produto pxProduto = getProduto(mPedido.codigoEmpresa, pxPedidoItem.codigoProduto, pxPedidoItem.codigoGrupo, pxPedidoItem.codigoSubGrupo);
		    		
		    		if (pxProduto != null) {
				    	sbPedidoHtml.append("\t\t\t\t<TD>" + pxProduto.getCodigo() + "</TD>\r\n");
				    	sbPedidoHtml.append("\t\t\t\t<TD>" + pxProduto.getDescricao() + "</TD>\r\n");
		    		} else {
		    			// When the product is missing, two empty cells keep the row at four
		    			// columns, lined up with the header.
		    			sbPedidoHtml.append("\t\t\t\t<TD>&nbsp;</TD><TD>&nbsp;</TD>");
		    		}
	
		    		sbPedidoHtml.append("\t\t\t\t<TD align=\"right\">" + mPedidoMainBusiness.formataNumero(pxPedidoItem.quantidadePedida, false) + "</TD>\r\n");
		    		// The value column shows the unit price of the item, not quantity times price.
		    		sbPedidoHtml.append("\t\t\t\t<TD align=\"right\">" + mPedidoMainBusiness.formatValor(pxPedidoItem.valorUnitarioPedida, true) + "</TD>\r\n");
			    	sbPedidoHtml.append("\t\t\t</TR>\r\n");
				} else {
					mTemVendidoPorPeso = true;
				}
			}
		}

    	sbPedidoHtml.append("\t\t</TABLE>\r\n");
        sbPedidoHtml.append("\t</DIV>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 5px; PADDING-RIGHT: 5px\">\r\n");
        sbPedidoHtml.append("\t<HR>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        
        //Montar dados da grade
        montaGrade(mPedido);
        
        // One-row totals table, with gross aligned left and net aligned right.
        sbPedidoHtml.append("<DIV style=\"PADDING: 2px\">\r\n");
    	sbPedidoHtml.append("\t<TABLE WIDTH=\"100%\">\r\n");
    	sbPedidoHtml.append("\t\t<TR>\r\n");

        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TOTAL_BRUTO)) {
    		sbPedidoHtml.append("\t\t\t<TD align=\"left\"><B>TOTAL PEDIDO BRUTO: </B> R$ " + mPedidoMainBusiness.formatValor(mPedido.valorTotalPedidoBruto, true) + "</TD>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TOTAL_LIQUIDO)) {
    		sbPedidoHtml.append("\t\t\t<TD align=\"right\"><B>TOTAL PEDIDO L\u00CDQUIDO: </B> R$ " + mPedidoMainBusiness.formatValor(mPedido.valorTotalPedidoLiquido, true) + "</TD>\r\n");
        }
    	sbPedidoHtml.append("\t\t</TR>\r\n");
    	sbPedidoHtml.append("\t</TABLE>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        
		// The weight-sold section is added only when at least one item was skipped above for being
		// sold by weight.
		if (mTemVendidoPorPeso)
			montaProdutosKg(mPedido);
	}
	
	/**
	 * Appends a color and size table built from the per-color totals that mPedidoMainBusiness
	 * computes for the given order and items. A null result leaves just the header row, followed
	 * by a closing rule.
	 */
	private void montaCoresVendidas(long mNumeroPedido, List<PedidoItem> pItens) {
        List<PedidoTotalizacaoCoresFragment.DadosCores> mPxCoresVendidas = mPedidoMainBusiness.getCoresVendidas(mNumeroPedido, pItens);

        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 5px; PADDING-RIGHT: 5px\">\r\n");
        sbPedidoHtml.append("\t<HR>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        sbPedidoHtml.append("<CENTER><B>CORES DO PEDIDO</B></CENTER>\r\n");
        
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 10px; PADDING-RIGHT: 10px\">\r\n");
        sbPedidoHtml.append("\t<DIV style=\"PADDING: 2px\">\r\n");
    	sbPedidoHtml.append("\t\t<TABLE WIDTH=\"100%\">\r\n");
    	sbPedidoHtml.append("\t\t\t<TR>\r\n");
    	sbPedidoHtml.append("\t\t\t\t<TD><B>COR</B></TD>\r\n");
    	sbPedidoHtml.append("\t\t\t\t<TD><B>TAM</B></TD>\r\n");
    	sbPedidoHtml.append("\t\t\t\t<TD align=\"right\"><B>QTDE</B></TD>\r\n");
    	sbPedidoHtml.append("\t\t\t\t<TD align=\"right\"><B>TOTAL</B></TD>\r\n");
		sbPedidoHtml.append("\t\t\t</TR>\r\n");
		
		if (mPxCoresVendidas != null) {
			for (PedidoTotalizacaoCoresFragment.DadosCores pxDadosCores : mPxCoresVendidas) {
		    	sbPedidoHtml.append("\t\t\t<TR>\r\n");
		    	sbPedidoHtml.append("\t\t\t\t<TD>" + pxDadosCores.dsCor + "</TD>\r\n");
		    	sbPedidoHtml.append("\t\t\t\t<TD>" + pxDadosCores.dsTamanho + "</TD>\r\n");
		    	sbPedidoHtml.append("\t\t\t\t<TD align=\"right\">" + mPedidoMainBusiness.formataNumero(pxDadosCores.quantidade, false) + "</TD>\r\n");
		    	sbPedidoHtml.append("\t\t\t\t<TD align=\"right\">" + mPedidoMainBusiness.formatValor(pxDadosCores.valor, true) + "</TD>\r\n");
		    	sbPedidoHtml.append("\t\t\t</TR>\r\n");
			}
		}
    	sbPedidoHtml.append("\t\t</TABLE>\r\n");
        sbPedidoHtml.append("\t</DIV>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 5px; PADDING-RIGHT: 5px\">\r\n");
        sbPedidoHtml.append("\t<HR>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        
	}
	
	/**
	 * Reads the order's items again with a second query and lists only those
	 * PedidoUtil.vendidoPorPeso accepts. Unlike montaProdutos, it sums its own gross and net
	 * totals from these rows.
	 */
	private void montaProdutosKg(Pedido mPedido) throws BusinessException {
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 5px; PADDING-RIGHT: 5px\">\r\n");
        sbPedidoHtml.append("\t<HR>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        sbPedidoHtml.append("<CENTER><B>PRODUTOS DO PEDIDO POR KG</B></CENTER>\r\n");
        
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 10px; PADDING-RIGHT: 10px\">\r\n");
        sbPedidoHtml.append("\t<DIV style=\"PADDING: 2px\">\r\n");
    	sbPedidoHtml.append("\t\t<TABLE WIDTH=\"100%\">\r\n");
    	sbPedidoHtml.append("\t\t\t<TR>\r\n");
    	sbPedidoHtml.append("\t\t\t\t<TD><B>PRODUTO</B></TD>\r\n");
    	sbPedidoHtml.append("\t\t\t\t<TD><B>DESCRI\u00C7\u00C3O</B></TD>\r\n");
    	sbPedidoHtml.append("\t\t\t\t<TD align=\"right\"><B>QTDE</B></TD>\r\n");
    	sbPedidoHtml.append("\t\t\t\t<TD align=\"right\"><B>PESO</B></TD>\r\n");
		sbPedidoHtml.append("\t\t\t</TR>\r\n");
		
		List<PedidoItem> pxItens = getResultSetPedidoItem(mPedido.numeroPedido);

		// Running totals over the weight-sold rows only. They stay 0 if no item qualifies.
		double mValorTotalBrutoKg = 0;
        double mValorTotalLiquidoKg = 0;
        
		if (pxItens != null) {
			for (PedidoItem pxPedidoItem : pxItens) {
				if (PedidoUtil.vendidoPorPeso(pxPedidoItem.vendaPorPeso)) {
					sbPedidoHtml.append("\t\t\t<TR>\r\n");
	
			    	Produto pxProduto = getProduto(mPedido.codigoEmpresa, pxPedidoItem.codigoProduto, pxPedidoItem.codigoGrupo, pxPedidoItem.codigoSubGrupo);
		    		
		    		if (pxProduto != null) {
				    	sbPedidoHtml.append("\t\t\t\t<TD>" + pxProduto.getCodigo() + "</TD>\r\n");
				    	sbPedidoHtml.append("\t\t\t\t<TD>" + pxProduto.getDescricao() + "</TD>\r\n");
		    		} else {
		    			sbPedidoHtml.append("\t\t\t\t<TD>&nbsp;</TD><TD>&nbsp;</TD>");
		    		}
	
		    		sbPedidoHtml.append("\t\t\t\t<TD align=\"right\">" + mPedidoMainBusiness.formataNumero(pxPedidoItem.quantidadePedida, false) + "</TD>\r\n");
		    		// The column headed PESO receives the item's unit price, formatted the same
		    		// way as the value column of the main table.
		    		sbPedidoHtml.append("\t\t\t\t<TD align=\"right\">" + mPedidoMainBusiness.formatValor(pxPedidoItem.valorUnitarioPedida, true) + "</TD>\r\n");
			    	sbPedidoHtml.append("\t\t\t</TR>\r\n");
			    	
			    	// Accumulates in double. For example, a gross unit price of 12.50 with
			    	// quantity 4 adds 50.0, and a net unit price of 11.00 with the same quantity
			    	// adds 44.0 to the net total.
			    	mValorTotalBrutoKg += pxPedidoItem.valorUnitarioBruto * pxPedidoItem.quantidadePedida;
			    	mValorTotalLiquidoKg += pxPedidoItem.valorUnitarioPedida * pxPedidoItem.quantidadePedida;
				}
			}
		}
		
    	sbPedidoHtml.append("\t\t</TABLE>\r\n");
        sbPedidoHtml.append("\t</DIV>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        
        sbPedidoHtml.append("<DIV style=\"PADDING-LEFT: 5px; PADDING-RIGHT: 5px\">\r\n");
        sbPedidoHtml.append("\t<HR>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
        //Montar dados da grade
        montaGrade(mPedido);
        sbPedidoHtml.append("<DIV style=\"PADDING: 2px\">\r\n");
    	sbPedidoHtml.append("\t<TABLE WIDTH=\"100%\">\r\n");
    	sbPedidoHtml.append("\t\t<TR>\r\n");
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TOTAL_BRUTO)) {
    		// These totals are the weight-only sums computed above, not the order-wide totals
    		// printed by montaProdutos.
    		sbPedidoHtml.append("\t\t\t<TD align=\"left\"><B>TOTAL PEDIDO BRUTO: </B> R$ " + mPedidoMainBusiness.formatValor(mValorTotalBrutoKg, true) + "</TD>\r\n");
        }
        
        if (enviaCampoPorEmail(CAMPOS_EMAIL_PED_TOTAL_LIQUIDO)) {
    		sbPedidoHtml.append("\t\t\t<TD align=\"right\"><B>TOTAL PEDIDO L\u00CDQUIDO: </B> R$ " + mPedidoMainBusiness.formatValor(mValorTotalLiquidoKg, true) + "</TD>\r\n");
        }
    	sbPedidoHtml.append("\t\t</TR>\r\n");
    	sbPedidoHtml.append("\t</TABLE>\r\n");
        sbPedidoHtml.append("</DIV>\r\n");
	}
	
	/**
	 * Closes the outer DIV opened by montaHeader, then BODY and HTML, so it must be the last
	 * section built.
	 */
	private void montaTrailer() {
	    sbPedidoHtml.append("</DIV>\r\n");
	    sbPedidoHtml.append("</BODY>\r\n");
	    sbPedidoHtml.append("</HTML>\r\n");
	}
	
	/**
	 * Persists the order with enviarPedidoEmail set to 0. A DaoException is only printed, so the
	 * send is still reported as successful if this update fails. A null order skips the update,
	 * though the DAO is still opened and closed.
	 */
	private void setPedidoEnviado(Pedido mPedido) {
		PedidoDao pxPedidoDao = FactoryDao.getPedidoDao(mContext);
		
		try {
			pxPedidoDao.open();

			if (mPedido != null) {
				mPedido.enviarPedidoEmail = 0;
				pxPedidoDao.update(mPedido);
			}
		} catch (DaoException pxDaoEx) {
			pxDaoEx.printStackTrace();
		} finally {
			pxPedidoDao.close();
		}
	}
	
	/**
	 * Reads SMTP settings, requires a representative user and the customer's email, builds the
	 * HTML into the shared buffer, sends it and marks the order sent. Every failure reaches the
	 * caller as a BusinessException with a localized message.
	 */
	public void sendPedidoEmail(Pedido pedido) throws BusinessException {
		String pzUsuario = ParametrosBusiness.getInstance(mContext).retornaValorString("USUSMTP");
		String pzPassword = ParametrosBusiness.getInstance(mContext).retornaValorString("SENSMTP");
		String pzHost = ParametrosBusiness.getInstance(mContext).retornaValorString("SERSMTP");
		String pzProtocolo = ParametrosBusiness.getInstance(mContext).retornaValorString("PROTOCOLOSMTP");
		String pzPort = ParametrosBusiness.getInstance(mContext).retornaValorString("PORTASMTP");
		ParametrosBusiness.getInstance(mContext).retornaValorString("AUTSMTP");
		String pzUsuEmpFrom;
		
		Usuarios pxUsuario = getUsuario();
		
		// Protocol is not required here. An empty value simply means no protocol is passed to the
		// mailer.
		if (pxUsuario == null || 
			TextUtils.isEmpty(pzUsuario) || 
			TextUtils.isEmpty(pzPassword) || 
			TextUtils.isEmpty(pzHost) ||
			TextUtils.isEmpty(pzPort)) {
			throw new BusinessException(mContext.getString(R.string.erro_ao_enviar_o_pedido_por_email) + " " + mContext.getString(R.string.verifique_os_parametros_de_configuracao));
		}
		
		Cliente pxCliente = getCliente(pedido.codigoCliente);
		
		// The customer must exist and have an email, because that address is the only recipient.
		if (pxCliente == null || TextUtils.isEmpty(pxCliente.getEmail())) {
			throw new BusinessException(mContext.getString(R.string.erro_ao_enviar_o_pedido_por_email) + " " + mContext.getString(R.string.o_cliente_nao_possui_e_mail_configurado));
		}
		
		// The HTML must be built before sending, because the mail body is read from the buffer.
		montaPedidoHtml(pedido, pxCliente, getCidade(pxCliente.getCodigoCidade()), pxUsuario);
		
		// Uses the SMTP login as sender when it contains "@". Otherwise it falls back to the
		// representative's own email.
		pzUsuEmpFrom = pzUsuario.contains("@") ? pzUsuario : pxUsuario.getEmail();

		try {
			// An empty protocol or the literal "Nenhum" sends null. Integer.valueOf on the port
			// throws NumberFormatException for non-numeric text, which is mapped to the
			// check-configuration message below.
			Emailer.sendEmail(TextUtils.isEmpty(pzProtocolo) || pzProtocolo.equals("Nenhum") ? null : pzProtocolo, 
							  pzHost, 
							  Integer.valueOf(pzPort), 
							  pzUsuario, 
							  pzPassword,
							  pzUsuEmpFrom, 
							  new String[] { pxCliente.getEmail() }, 
							  mContext.getString(R.string.pedido_numero) + " " + pedido.numeroPedido, 
							  sbPedidoHtml.toString(),
							  null,
							  true);
			
			// Reached only when sendEmail returns without throwing, so the flag is cleared only
			// after a send that did not fail.
			setPedidoEnviado(pedido);
		} catch (NumberFormatException pxNumberEx) {
			throw new BusinessException(mContext.getString(R.string.erro_ao_enviar_o_pedido_por_email) + " " + mContext.getString(R.string.verifique_os_parametros_de_configuracao));
		} catch (Exception pxEx) {
			throw new BusinessException(mContext.getString(R.string.erro_ao_enviar_o_pedido_por_email));
		}
	}
	
	/**
	 * Builds and returns the order HTML without sending it. It applies the same customer-email
	 * check as sending and returns an empty string when no representative user is configured.
	 * toString gives a String that is not affected by later rebuilds of the buffer.
	 */
	public String retornaPedidoHTML(Pedido pedido) throws BusinessException {
		Usuarios pxUsuario = getUsuario();
		
		if (pxUsuario != null) {
			Cliente pxCliente = getCliente(pedido.codigoCliente);
			
			if (pxCliente == null || 
			    TextUtils.isEmpty(pxCliente.getEmail())) {
				throw new BusinessException(mContext.getString(R.string.erro_ao_enviar_o_pedido_por_email) + " " + mContext.getString(R.string.o_cliente_nao_possui_e_mail_configurado));
			}
			montaPedidoHtml(pedido, pxCliente, getCidade(pxCliente.getCodigoCidade()), pxUsuario);

			return sbPedidoHtml.toString();
		}
		
		return "";
	}

	/**
	 * Returns true for every name, so every gated field in every section is always written. The
	 * CAMPOS_EMAIL constants are the names the builders pass in.
	 */
	public boolean enviaCampoPorEmail(String nomeCampo) throws BusinessException {
		return true;
	}
	
	/**
	 * Field names passed to enviaCampoPorEmail. The prefixes group them into representative, order
	 * and customer fields.
	 */
	public static final String CAMPOS_EMAIL_REP_NOME 				= "REP_NOME";
	public static final String CAMPOS_EMAIL_PED_NUMERO_PEDIDO 		= "PED_NUMERO_PEDIDO";
	public static final String CAMPOS_EMAIL_PED_ORDEM_COMPRA 		= "PED_ORDEM_COMPRA";
	public static final String CAMPOS_EMAIL_CLI_NOME 				= "CLI_NOME";
	public static final String CAMPOS_EMAIL_CLI_ENDERECO 			= "CLI_ENDERECO";
	public static final String CAMPOS_EMAIL_CLI_BAIRRO 				= "CLI_BAIRRO";
	public static final String CAMPOS_EMAIL_CLI_CIDADE 				= "CLI_CIDADE";
	public static final String CAMPOS_EMAIL_CLI_CNPJ 				= "CLI_CNPJ";
	public static final String CAMPOS_EMAIL_PED_TIPO 				= "PED_TIPO";
	public static final String CAMPOS_EMAIL_PED_TAB_PRECO 			= "PED_TAB_PRECO";
	public static final String CAMPOS_EMAIL_PED_CONDICAO_PAGTO 		= "PED_CONDICAO_PAGTO";
	public static final String CAMPOS_EMAIL_PED_MEIO_PAGTO 			= "PED_MEIO_PAGTO";
	public static final String CAMPOS_EMAIL_PED_TRANSPORTADORA 		= "PED_TRANSPORTADORA";
	public static final String CAMPOS_EMAIL_PED_OBS 				= "PED_OBS";
	public static final String CAMPOS_EMAIL_PED_DATA_EMISSAO 		= "PED_DATA_EMISSAO";
	public static final String CAMPOS_EMAIL_PED_DATA_FATURAMENTO 	= "PED_DATA_FATURAMENTO";
	public static final String CAMPOS_EMAIL_PED_TOTAL_BRUTO 		= "PED_TOTAL_BRUTO";
	public static final String CAMPOS_EMAIL_PED_TOTAL_LIQUIDO 		= "PED_TOTAL_LIQUIDO";
	public static final String CAMPOS_EMAIL_PED_UNIDADE 			= "PED_UNIDADE";

}

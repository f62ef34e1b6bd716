/*
 * Serves the order screens with lookup lists and single records read through DAOs from FactoryDao,
 * filtered by values held in the shared PedidoMainBusiness: the current order's company code, the
 * client's average term days and the client's payment-means code. It also builds the color-by-size
 * quantity grid for a product. Every query opens its DAO, runs one filtered read and closes the
 * DAO in a finally block. A DaoException is printed and becomes an empty list or a null record
 * rather than being thrown. One instance is kept in a static field until releaseInstance, and its
 * purchase-order number and partial-billing flag survive Activity recreation through
 * saveInstanceState and loadInstanceState.
 */
package br.com.selvinia.lidamob.business.pedido;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoCondicaoPagamentoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoMeioPagamentoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoTiposDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoTransportadoraDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoCoresDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoTabelasPrecosDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoTamanhosDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.pedido.PedidoCondicaoPagamento;
import br.com.selvinia.lidamob.model.pedido.PedidoMeioPagamento;
import br.com.selvinia.lidamob.model.pedido.PedidoTipos;
import br.com.selvinia.lidamob.model.pedido.PedidoTransportadora;
import br.com.selvinia.lidamob.model.produto.ProdutoCores;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;
import br.com.selvinia.lidamob.model.produto.ProdutoTamanhos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class PedidoConsultaBusiness {

	/**
	 * Both sentinels are -1, which lies below every list index, since indexes start at 0.
	 */
	public static final int noIndexSelected = -1;
	public static final long noIdSelected = -1;

	private Context mContext;
	/**
	 * Fetched once in the constructor. Its mPedido.codigoEmpresa, mNumeroMedidoDiasPrazoCliente
	 * and mCliente feed the where clauses below, so they must be set before those queries run.
	 */
	PedidoMainBusiness mPedidoMainBusiness;
	
	/**
	 * Static, so the instance and the Context it holds stay alive until releaseInstance sets this
	 * back to null.
	 */
	private static PedidoConsultaBusiness uniqueInstance = null;
	
	/**
	 * Public screen state that saveInstanceState writes to a Bundle and loadInstanceState reads
	 * back.
	 */
	public String mNumeroOrdemCompra;
	public boolean mFaturamenteParcial;
	
	private PedidoConsultaBusiness(Context context) {
		mContext = context;
		mPedidoMainBusiness = PedidoMainBusiness.getInstance(mContext);
	}
		
	/**
	 * Lazy creation without locking. The context is used only on the first call; later calls
	 * return the existing instance and ignore their argument.
	 */
	public static PedidoConsultaBusiness getInstance(Context context) {
		if (uniqueInstance == null) 
			uniqueInstance = new PedidoConsultaBusiness(context);
		return uniqueInstance;
	}
	
	// Release the instance
	public static void releaseInstance() {
		// The next getInstance then builds a fresh instance, which calls
		// PedidoMainBusiness.getInstance again with the new context.
		uniqueInstance = null;
	}

	public List<PedidoTipos> getTipoPedido () {

		List<PedidoTipos> listPedidoTipos = null;
		PedidoTiposDao pedidoTiposDao = FactoryDao.getPedidoTiposDao(mContext);
		
		try {
			pedidoTiposDao.open();
			// No where clause is passed here, unlike the filtered reads below.
			listPedidoTipos = pedidoTiposDao.getPedidoTipos(null);
			
		}catch(DaoException ex){
			ex.printStackTrace();
		}finally{
			pedidoTiposDao.close();
		}
		
		// Callers never get null. A null result, including the one left after a DaoException,
		// becomes a new empty list. The other list methods follow the same pattern.
		return (listPedidoTipos != null) ? listPedidoTipos : new ArrayList<PedidoTipos>();
	}

	public List<ProdutoTabelaPreco> getTabelasPreco () {
		List<ProdutoTabelaPreco> listTabelaPreco = null;
		ProdutoTabelasPrecosDao tabelaPrecoDao = FactoryDao.getProdutoTabelasPrecosDao(mContext);
		
		try {
			tabelaPrecoDao.open();
			// The filter is text built by concatenation: the current order's company code plus a
			// permite-venda field equal to 1. For example, codigoEmpresa 3 gives "<empresa> = 3
			// AND <permite venda> = 1". mPedido must be non-null when this runs.
			listTabelaPreco = tabelaPrecoDao.getProdutoTabelasPrecosValidas
				(
					ProdutoTabelaPreco.DB_FIELD_CODIGO_EMPRESA + " = " + mPedidoMainBusiness.mPedido.codigoEmpresa
					+ " AND " +
					ProdutoTabelaPreco.DB_FIELD_PERMITE_VENDA + " = " + 1
				);

			
		}catch(DaoException ex){
			ex.printStackTrace();
		}finally{
			tabelaPrecoDao.close();
		}
		
		return (listTabelaPreco != null) ? listTabelaPreco : new ArrayList<ProdutoTabelaPreco>();
	}
	
	public List<ProdutoTabelaPreco> getTabelasPreco (long codigoTabelaPreco) {
		List<ProdutoTabelaPreco> listTabelaPreco = null;
		ProdutoTabelasPrecosDao tabelaPrecoDao = FactoryDao.getProdutoTabelasPrecosDao(mContext);
		
		try {
			tabelaPrecoDao.open();
			// This overload keys on the table code instead of the permite-venda flag, so it can
			// return a table that the no-argument version leaves out.
			listTabelaPreco = tabelaPrecoDao.getProdutoTabelasPrecosValidas
				(
					ProdutoTabelaPreco.DB_FIELD_CODIGO_EMPRESA + " = " + mPedidoMainBusiness.mPedido.codigoEmpresa
					+ " AND " +
					ProdutoTabelaPreco.DB_FIELD_CODIGO + " = " + codigoTabelaPreco
				);

			
		}catch(DaoException ex){
			ex.printStackTrace();
		}finally{
			tabelaPrecoDao.close();
		}
		
		return (listTabelaPreco != null) ? listTabelaPreco : new ArrayList<ProdutoTabelaPreco>();
	}
	
	/*
	 * Obtem uma lista com os prazos de pagamento.
	 * Quando o parametro for 2, limita ao numero medio de dias de prazo do cliente.
	 */
	public List<PedidoCondicaoPagamento> getPrazoPagamento (int numMedioDiasPrazoCliente) {

		List<PedidoCondicaoPagamento> listPrazoPagamento = null;
		String whereClause = null;
		// Only the value 2 narrows the list, to terms whose average day count is at most the
		// client's. For example, a client average of 30 gives "<numero medio dias> <= 30". Any
		// other value sends a null clause.
		if (numMedioDiasPrazoCliente == 2)
			whereClause = PedidoCondicaoPagamento.DB_FIELD_NUMERO_MEDIO_DIAS  + " <= " + mPedidoMainBusiness.mNumeroMedidoDiasPrazoCliente ;
		
		PedidoCondicaoPagamentoDao pedidoPrazoPagamentoDao
			= FactoryDao.getPedidoCondicaoPagamentoDao(mContext);
		
		try {
			
			pedidoPrazoPagamentoDao.open();
			listPrazoPagamento 
				= pedidoPrazoPagamentoDao.getPedidoCondicaoPagamento(whereClause);
			
		}catch(DaoException ex){
			ex.printStackTrace();
		}finally{
			pedidoPrazoPagamentoDao.close();
		}
		
		return (listPrazoPagamento != null) ? listPrazoPagamento : new ArrayList<PedidoCondicaoPagamento>();

	}
	
	/*
	 * Obtem uma lista com os meios de pagamento.
	 * Quando o parametro for 2, limita ao codigo do meio de pagamento do cliente.
	 */
	public List<PedidoMeioPagamento> getMeioPagamento (int tipoAlteracaoMeio) {

		List<PedidoMeioPagamento> listMeioPagamento = null;
		String whereClause = null;
		// With 2, the clause keeps every payment means whose code is less than or equal to the
		// client's code; for example, client code 4 keeps codes up to 4. Other values send no
		// clause. mCliente must be set when 2 is passed.
		if (tipoAlteracaoMeio == 2)
			whereClause = PedidoMeioPagamento.DB_FIELD_CODIGO  + " <= " + mPedidoMainBusiness.mCliente.getCodigoMeioPagamento();
		
		PedidoMeioPagamentoDao pedidoMeioPagamentoDao 
			= FactoryDao.getPedidoMeioPagamentoDao(mContext);
		
		try {
			
			pedidoMeioPagamentoDao.open();
			listMeioPagamento 
				= pedidoMeioPagamentoDao.getPedidoMeioPagamento(whereClause);
			
		}catch(DaoException ex){
			ex.printStackTrace();
		}finally{
			pedidoMeioPagamentoDao.close();
		}
		
		return (listMeioPagamento != null) ? listMeioPagamento : new ArrayList<PedidoMeioPagamento>();
		
	}
	
	public List<PedidoTransportadora> getTransportadora () {

		List<PedidoTransportadora> listTransportadora = null;
		PedidoTransportadoraDao pedidoTransportadoraDao 
			= FactoryDao.getPedidoTransportadoraDao(mContext);
		
		try {
			
			pedidoTransportadoraDao.open();
			listTransportadora 
				= pedidoTransportadoraDao.getPedidoTransportadora(null);
			
		}catch(DaoException ex){
			ex.printStackTrace();
		}finally{
			pedidoTransportadoraDao.close();
		}
		
		return (listTransportadora != null) ? listTransportadora : new ArrayList<PedidoTransportadora>();
	}
	
	/**
	 * The list is built fresh on each call from string resources, so index 0 always holds the cif
	 * string and index 1 the fob string.
	 */
	public ArrayList<String> getTipoFrete() {
		ArrayList<String> listTipoFrete = new ArrayList<String>();
		
		listTipoFrete.add(mContext.getString(R.string.cif));
		listTipoFrete.add(mContext.getString(R.string.fob));
		
		return listTipoFrete;
	}
	
	/**
	 * These keys must match the ones read in loadInstanceState. A null Bundle is ignored.
	 */
	public void saveInstanceState (Bundle outState) {

		if (outState != null) {
			outState.putString("numeroOrdemCompra", mNumeroOrdemCompra);
			outState.putBoolean("faturamenteParcial", mFaturamenteParcial);
		}
		
	}
	
	public void loadInstanceState (Bundle savedInstanceState) {
		
		// Restores only when a Bundle exists, so a first launch keeps the current values. A
		// missing key reads back as null for the string and false for the boolean.
		if (savedInstanceState != null) {
			mNumeroOrdemCompra = savedInstanceState.getString("numeroOrdemCompra");
			mFaturamenteParcial = savedInstanceState.getBoolean("faturamenteParcial");
		}
		
	}	
	
	/**
	 * Static nested class, so each cell carries no reference to the enclosing
	 * PedidoConsultaBusiness and Java serialization writes only the cell fields.
	 */
	public static class CoresTamanhos implements Serializable {
		
		/**
		 * Both codes stay at the long default 0 in the corner cell and in header cells. Only the
		 * five-argument constructor sets them.
		 */
		public long codCor;
		public long codTamanho;
		public String tamanho;
		public String cor;
		/**
		 * Kept as text: empty in corner and header cells, and a number or "0" in the item cells
		 * that getCoresTamanhosProduto builds.
		 */
		public String quantidade;
		
		// primeiro item da primeira linha
		public CoresTamanhos(){
			codCor = 0;
			codTamanho = 0;
			cor = "";
			quantidade = "";
			tamanho = "";
		}
		
		// cabecalhos: tamanhos na primeira linha, cores na primeira coluna
		public CoresTamanhos(String tamanho, String cor){
			// Size headers pass an empty cor, and color headers pass an empty tamanho.
			this.tamanho = tamanho;
			this.cor = cor;
			quantidade = "";
		}
		
		// itens[1..m]: Tamanhos x Cores
		public CoresTamanhos(String tamanho, long codTamanho, String cor, long codCor, String quantidade){
			this.cor = cor;
			this.codCor = codCor;
			this.tamanho = tamanho;
			this.codTamanho = codTamanho;
			this.quantidade = quantidade;
		}
	}

	/**
	 * A plain description and code pair with no behavior in this class.
	 */
	public static class PedidoFiltro {
		public String descricao;
		public long codigo;
	}
	
	/**
	 * Returns null when the read throws DaoException, because the variable keeps its initial null.
	 * The cast assumes findByKey yields a PedidoTipos.
	 */
	public PedidoTipos getTipoPedido (long codigoPedido) {
		
		PedidoTipos tipoPedido = null;
		PedidoTiposDao pedidoTiposDao
			= FactoryDao.getPedidoTiposDao(mContext);
		
		try {
			
			pedidoTiposDao.open();
			tipoPedido 
				= (PedidoTipos) pedidoTiposDao.findByKey
					(
						PedidoTipos.DB_FIELD_CODIGO  + " = " + codigoPedido						
					);
			
		}catch(DaoException ex){
			ex.printStackTrace();
		}finally{
			pedidoTiposDao.close();
		}
		
		return tipoPedido;
		
	}

	/**
	 * Searches the list from getTabelasPreco(), so only tables of the order's company with
	 * permite-venda 1 can match. The loop does not stop at a hit, so with repeated codes the last
	 * match wins. No match returns null.
	 */
	public ProdutoTabelaPreco getTabelasPrecoValida (long codigoTabelaPreco) {

		ProdutoTabelaPreco tabelaPreco = null;
		for (ProdutoTabelaPreco produtoTabelaPreco : getTabelasPreco ()) {
			if (produtoTabelaPreco.getCodigo() == codigoTabelaPreco)
				tabelaPreco = produtoTabelaPreco;
		}
		
		return tabelaPreco;
	}
	
	public ProdutoTabelaPreco getTabelaPreco (long codigoTabelaPreco) {
		
		ProdutoTabelaPreco tabelaPreco = null;
		ProdutoTabelasPrecosDao tabelaPrecoDao = FactoryDao.getProdutoTabelasPrecosDao(mContext);
		
		try {
			tabelaPrecoDao.open();
			// A code of zero or less skips the lookup and yields null, though the DAO is still
			// opened and closed.
			tabelaPreco 
				= (codigoTabelaPreco > 0) ?
				(ProdutoTabelaPreco) tabelaPrecoDao.findByKey
					(
						ProdutoTabelaPreco.DB_FIELD_CODIGO + "=" + codigoTabelaPreco
					) : null;
			
		}catch(DaoException ex){
			ex.printStackTrace();
			// Returning here still runs the finally block, so the DAO is closed on failure too.
			return null;
		}finally{
			tabelaPrecoDao.close();
		}
		
		return tabelaPreco;
	}
	
	/**
	 * Returns null on DaoException. The clause matches the code exactly, and
	 * getMeioPagamento(long) below works the same way.
	 */
	public PedidoCondicaoPagamento getPrazoPagamento (long codigoPrazoPagamento) {

		PedidoCondicaoPagamento prazoPagamento = null;
		PedidoCondicaoPagamentoDao pedidoPrazoPagamentoDao
			= FactoryDao.getPedidoCondicaoPagamentoDao(mContext);
		
		try {
			
			pedidoPrazoPagamentoDao.open();
			prazoPagamento 
				= (PedidoCondicaoPagamento) pedidoPrazoPagamentoDao.findByKey
					(
						PedidoCondicaoPagamento.DB_FIELD_CODIGO + " = " + codigoPrazoPagamento						
					);
			
		}catch(DaoException ex){
			ex.printStackTrace();
		}finally{
			pedidoPrazoPagamentoDao.close();
		}
		
		return prazoPagamento;
	}
	
	public PedidoMeioPagamento getMeioPagamento (long codigoMeioPagamento) {

		PedidoMeioPagamento meioPagamento = null;
		PedidoMeioPagamentoDao pedidoMeioPagamentoDao 
			= FactoryDao.getPedidoMeioPagamentoDao(mContext);
		
		try {
			
			pedidoMeioPagamentoDao.open();
			meioPagamento 
				= (PedidoMeioPagamento) pedidoMeioPagamentoDao.findByKey
					(
						PedidoMeioPagamento.DB_FIELD_CODIGO + " = " + codigoMeioPagamento						
					);
			
		}catch(DaoException ex){
			ex.printStackTrace();
		}finally{
			pedidoMeioPagamentoDao.close();
		}
		
		return meioPagamento;
	}
	
	/**
	 * Expects codigos as color codes separated by "|", and quantidadesItemCarrinho as "code^qty"
	 * pairs separated by "|". The quantities go to the DAO as a map keyed by color code. For
	 * example, codigos "3|7|" with quantities "3^2|7^5" give the clause "<codigo> IN (3, 7)" and
	 * the map {3=2, 7=5}. Empty codigos returns an empty list without querying.
	 */
	public List<ProdutoCores> getCoresProduto(String codigos, String quantidadesItemCarrinho) {
		
		List<ProdutoCores> listCores = new ArrayList<ProdutoCores>();
		
		// Obtem as quantidades
		HashMap<Long, Integer> quantidadeCores = new HashMap<Long, Integer>();
		// Separa as quantidades em um hashmap
		if (!TextUtils.isEmpty(codigos) && !TextUtils.isEmpty(quantidadesItemCarrinho)) {
			
			// Separando a partir do |
			String [] quantidadeItemsTemp = quantidadesItemCarrinho.split("\\|", -1);
			
			// Separando a partir do ^
			for (String quantidadeItem : quantidadeItemsTemp) {
				// split with limit -1 keeps trailing empty segments, so "3^2|" yields a final
				// empty entry, which this check skips.
				if (!TextUtils.isEmpty(quantidadeItem)) {
					String quantidadeItemTemp [] = quantidadeItem.split("\\^", -1);				
					if (quantidadeItemTemp != null) {
						// Both parts are parsed with valueOf, so non-numeric text throws
						// NumberFormatException, and nothing here catches it.
						quantidadeCores.put(Long.valueOf(quantidadeItemTemp[0]), Integer.valueOf(quantidadeItemTemp[1]));
					}
				}
			}
			
		}

		// Buscando de acordo com os codigos de cores
		String codigoCores = "";
		// Separando a partir do | os codigos
		if (!TextUtils.isEmpty(codigos)) {
		
			String [] codCores = codigos.split("\\|", -1);
			for (String cod : codCores) {
				// Empty segments are dropped and the rest are joined with ", " so they can sit
				// inside IN (...).
				if (!TextUtils.isEmpty(cod))
					codigoCores += (codigoCores.length() > 0 ? ", ":"") + cod;
			}
			
			String clauseWhere = ProdutoCores.DB_FIELD_CODIGO + " IN (" + codigoCores +")"; 
			
			// Lista de cores do produto
			ProdutoCoresDao produtoCoresDao = FactoryDao.getProdutoCoresDao(mContext);
					
			try {
				
				produtoCoresDao.open();									
				listCores = produtoCoresDao.listProdutoCores(clauseWhere, quantidadeCores);
				
			} catch (DaoException ex) {
				ex.printStackTrace();			
			} finally {
				produtoCoresDao.close();
			}
		}
		
		return listCores;
		
	}
	
	/**
	 * Builds a flat, row-major grid whose row width is one plus the number of sizes: a corner
	 * cell, one header per size, then for each color a color header followed by one cell per size.
	 * For example, sizes P and M with color Azul give [corner, P, M, Azul, P/Azul, M/Azul], six
	 * cells in rows of three. Quantities arrive as "cor#tamanho^qty" entries separated by "|", so
	 * "5#2^3" sets 3 for color 5 and size 2. clausuleTamanhos must not be null, because it is
	 * split without a check.
	 */
	public List<CoresTamanhos> getCoresTamanhosProduto(String clausuleCores, String clausuleTamanhos, String quantidadesItemCarrinho) {
		
		List<CoresTamanhos> coresTamanhos = new ArrayList<CoresTamanhos>();
		List<ProdutoCores> listCores = new ArrayList<ProdutoCores>();
		
		// Obtem as quantidades
		HashMap<String, Integer> quantidadeItems = new HashMap<String, Integer>();
		// Separa as quantidades em um hashmap
		if (!TextUtils.isEmpty(clausuleCores) && !TextUtils.isEmpty(quantidadesItemCarrinho)) {
			
			// Separando a partir do |
			String [] quantidadeItemsTemp = quantidadesItemCarrinho.split("\\|", -1);
			
			// Separando a partir do ^
			for (String quantidadeItem : quantidadeItemsTemp) {
				// The split runs before the emptiness test. An empty entry splits to a single
				// empty element and is then skipped, so nothing is read from it.
				String quantidadeItemTemp [] = quantidadeItem.split("\\^", -1);				
				if (!TextUtils.isEmpty(quantidadeItem)) {
					// A quantity entry without "^" gives a one-element array, so index 1 throws
					// ArrayIndexOutOfBoundsException; as in getCoresProduto, empty entries are
					// skipped here.
					quantidadeItems.put(quantidadeItemTemp[0], Integer.valueOf(quantidadeItemTemp[1]));
				}
			}
			
		}

		// Sem codigos de cores, a grade fica vazia
		if (TextUtils.isEmpty(clausuleCores))
			return coresTamanhos;

		// Buscando de acordo com os codigos de cores fixos
		String codigoCores = "";
		// Separando a partir do | os codigos
		String [] codCores = clausuleCores.split("\\|", -1);
		// Empty segments are skipped, so a trailing "|" adds nothing inside IN (...).
		for (String cod : codCores) {
			if (!TextUtils.isEmpty(cod))
				codigoCores += (codigoCores.length() > 0 ? ", ":"") + cod;
		}
		
		String clauseWhere = ProdutoCores.DB_FIELD_CODIGO + " IN (" + codigoCores +")"; 

		ProdutoCoresDao produtoCoresDao = FactoryDao.getProdutoCoresDao(mContext);
				
		try {
			
			produtoCoresDao.open();									
			// Null is passed for quantities, because this grid reads them from its own map keyed
			// by color and size.
			listCores = produtoCoresDao.listProdutoCores(clauseWhere, null);
			
		} catch (DaoException ex) {
			ex.printStackTrace();			
		} finally {
			produtoCoresDao.close();
		}
		
		// Buscando de acordo com os codigos de tamanhos
		List<ProdutoTamanhos> listTamanhos = new ArrayList<ProdutoTamanhos>();
		String codigoTamanhos = "";
		String [] codTamanhos = clausuleTamanhos.split("\\|", -1);
		for (String cod : codTamanhos) {
			if (!TextUtils.isEmpty(cod))
				codigoTamanhos += (codigoTamanhos.length() > 0 ? ", ":"") + cod;
		}
		
		clauseWhere = ProdutoTamanhos.DB_FIELD_CODIGO + " IN (" + codigoTamanhos +")";
		
		// Lista de tamanhos do produto
		ProdutoTamanhosDao produtoTamanhosDao = FactoryDao.getProdutoTamanhosDao(mContext);
		
		try{
			produtoTamanhosDao.open();
			// If either read fails, its list stays empty. With no sizes, the grid is the corner
			// plus one header per color; with no colors, only the first row is built.
			listTamanhos = produtoTamanhosDao.listProdutoTamanhos(clauseWhere, null);
			
		} catch (DaoException ex) {
			ex.printStackTrace();
		} finally {
			produtoTamanhosDao.close();
		}		

		// Primeira linha (topo): Do canto esquerdo superior
		CoresTamanhos coresTamanhos0 = new CoresTamanhos();
		// The corner cell comes first so the size headers start at column 1, lining up with the
		// item cells of each color row.
		coresTamanhos.add(coresTamanhos0);
		
		// Primeira linha (topo): tamanhos
		for (ProdutoTamanhos produtoTamanhos : listTamanhos) {
			CoresTamanhos coresTamanhos1 = new CoresTamanhos(produtoTamanhos.getDescricao(), "");
			coresTamanhos.add(coresTamanhos1);
		}

		// Primeira coluna: De cima para baixo
		for (ProdutoCores produtoCores : listCores) {
			coresTamanhos.add(new CoresTamanhos("", produtoCores.getDescricao()));
			// Itens
			for (ProdutoTamanhos produtoTamanhos : listTamanhos) {
				// Consultando se está no hashmap
				Integer quantidade = quantidadeItems.get(produtoCores.getCodigo() + "#" + produtoTamanhos.getCodigo());
				coresTamanhos.add(new CoresTamanhos(produtoTamanhos.getDescricao(), produtoTamanhos.getCodigo(),
													produtoCores.getDescricao(), produtoCores.getCodigo(),
													quantidade != null ? String.valueOf(quantidade) : "0")
				);
			}
		}

		return coresTamanhos;
	}
	
}

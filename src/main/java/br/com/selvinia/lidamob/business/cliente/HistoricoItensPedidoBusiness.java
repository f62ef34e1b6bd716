/*
 * Keeps, in one process-wide instance, the sale-history order the user selected and the item rows
 * loaded for it. A caller sets the order with setPedidoSelecionado or restores it with
 * loadInstanceState, then calls setHistoricoItensPedido, which reads that order's company code
 * while building the query, so the order must be set first. getHistoricoPedidos then hands out the
 * loaded rows. saveInstanceState keeps only the selected order across an Android state save, not
 * the items.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;
import android.os.Bundle;

import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteHistoricoDeVendasItensDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendasItens;
import br.com.selvinia.lidamob.model.produto.Produto;

import java.util.ArrayList;
import java.util.List;

public class HistoricoItensPedidoBusiness {
	
	/* INICÍO - ATRIBUTOS */
	private static HistoricoItensPedidoBusiness uniqueInstance;
	
	private Context mContext;
	
	public List<HistoricoItensPedido> mItens;
	
	public ClienteHistoricoDeVendas mPedidoSelecionado;
	/* FIM - ATRIBUTOS */
	
	public static class HistoricoItensPedido {
		public ClienteHistoricoDeVendasItens itens;
		
		public String produto;
		public String todasCores;
		public String todosTamanhos;
		public String todosVolume;
		public String todosPrecosTabela;
		public String todosSubTributaria;
		public double ipi;
	}
	
	/** Singleton pattern */
	private HistoricoItensPedidoBusiness(Context context) {
		mContext = context;
		mItens = null;
	}
	
	/**
	 * Retorna a única instância da classe
	 * 
	 * @param context Contexto Android.
	 * @return instância da classe.
	 */
	public static HistoricoItensPedidoBusiness getInstance(Context context) {
		if (uniqueInstance == null) {
			uniqueInstance = new HistoricoItensPedidoBusiness(context);
		}
		return uniqueInstance;
    }
    
    /** Libera a instancia estatica. */
    public static void releaseInstance() {
    	uniqueInstance = null;
    }
    
    public void setPedidoSelecionado(ClienteHistoricoDeVendas pedidoSelecionado) {
    	mPedidoSelecionado = pedidoSelecionado;
    }
	
	/** Definir os itens do pedido */
	public void setHistoricoItensPedido(long pCodigoCliente, String pNumeroNF) {
		// Columns are qualified with their table names because the clause compares item columns
		// with product columns that share the same names.
		String prefixo = ClienteHistoricoDeVendasItens.DB_NAME + ".";
		String prefixoProduto = Produto.DB_NAME + ".";
		
		ClienteHistoricoDeVendasItensDao dao = FactoryDao.getClienteHistoricoDeVendasItensDao(mContext);
		try {
			dao.open();
			
			// Filters by client number and invoice, restricts products to the selected order's
			// company, and matches each item to its product by group, subgroup and product code.
			// The invoice goes through AbstractDao.formatStringStatic, while numeric codes are
			// concatenated as they are; for client 15 the clause starts "<items table>.<client
			// column> = 15 AND". Throws NullPointerException if no order was selected.
			mItens = dao.getHistoricoDeVendasItens(
					prefixo + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE + " = " + pCodigoCliente + " AND " +
					prefixo + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + " = " + AbstractDao.formatStringStatic(pNumeroNF) + " AND " +
					
					prefixoProduto + Produto.DB_FIELD_CODIGO_EMPRESA + " = " + mPedidoSelecionado.getCodigoEmpresa() + " AND " +
					
					prefixo + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO + " = " + prefixoProduto + Produto.DB_FIELD_CODIGO_GRUPO + " AND " +
					prefixo + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO + " = " + prefixoProduto + Produto.DB_FIELD_CODIGO_SUB_GRUPO + " AND " +
					prefixo + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO + " = " + prefixoProduto + Produto.DB_FIELD_CODIGO
					);
		} catch (DaoException e) {
			// On failure mItens keeps whatever it held before, possibly the items of an earlier
			// order.
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}
	
	/** Retornar os itens do pedido */
	public List<HistoricoItensPedido> getHistoricoPedidos() {
		// Never null: before any successful load the caller gets a new empty list.
		return (mItens != null) ? mItens : new ArrayList<HistoricoItensPedido>();
	}
	
	/*****************************************
	 * Controle do Ciclo de Vida da aplicação
	******************/
	
	/** Salvar estado da aplicação ao chamar onSaveInstanceState() */
	public void saveInstanceState(Bundle pState) {
		if (pState != null) {
			// The key must match the one read in loadInstanceState.
			pState.putSerializable("pedidoSelecionado", mPedidoSelecionado);
		}
	}
	
	/** Restaurar estado da aplicação ao chamar onRestoreInstanceState() */  
	public void loadInstanceState(Bundle pState) {
		if (pState != null) {
			mPedidoSelecionado = (ClienteHistoricoDeVendas) pState.getSerializable("pedidoSelecionado");
		}
	}
}

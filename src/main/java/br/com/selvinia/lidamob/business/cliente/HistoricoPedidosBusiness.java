/*
 * Loads a client's sale-history orders into a shared single instance, optionally narrowed by
 * company and by order situation. The company filter comes from a configuration value read once,
 * when the instance is created. setHistoricoPedidos runs the query and getHistoricoPedidos returns
 * the last result.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;
import android.text.TextUtils;

import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteHistoricoDeVendasDao;
import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;

import java.util.List;

public class HistoricoPedidosBusiness {
	
	/* INICÍO - ATRIBUTOS */
	private static HistoricoPedidosBusiness uniqueInstance;
	
	private Context mContext;
	private long mCodigoEmpresa;
	
	public List<ClienteHistoricoDeVendas> mPedidos;
	/* FIM - ATRIBUTOS */
	
	/** Singleton pattern */
	private HistoricoPedidosBusiness(Context context, long codigoCliente) {
		mContext = context;
		mPedidos = null;
		// Zero means no company filter is added to the query.
		mCodigoEmpresa = 0;
		
		// Parâmetro de configuração com o código da empresa
		String mParamCodigoEmpresa = ConfiguracoesBusiness.getInstance(context).retornaValor ("AB");

		if (!TextUtils.isEmpty(mParamCodigoEmpresa)){
			// Parses the configuration text; a non-numeric value makes Long.valueOf throw
			// NumberFormatException out of the constructor.
			mCodigoEmpresa = Long.valueOf(mParamCodigoEmpresa);													
		}
	}
	
	/**
	 * Retorna a única instância da classe
	 * 
	 * @param context Contexto Android.
	 * @return instância da classe.
	 */
	public static HistoricoPedidosBusiness getInstance(Context context, long codigoCliente){
		if (uniqueInstance == null) {
			uniqueInstance = new HistoricoPedidosBusiness(context, codigoCliente);
		}
		return uniqueInstance;
    }
    
    /** Libera a instancia estatica. */
    public static void releaseInstance() {
    	uniqueInstance = null;
    }
	
	/** Definir os pedidos */
	public void setHistoricoPedidos(long pCodigoCliente, char pSituacaoPedido) {		
		ClienteHistoricoDeVendasDao dao = FactoryDao.getClienteHistoricoDeVendasDao(mContext);
		try {
			dao.open();
			
			// Situação ' ' indica todos os pedidos
			mPedidos = dao.getHistoricoDeVendas(
					ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + " = " + pCodigoCliente + ((mCodigoEmpresa > 0L) ? " AND " + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + " = " + mCodigoEmpresa : "") +
					((pSituacaoPedido != ' ') ? " AND " + ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO + " = " + AbstractDao.formatStringStatic("" + pSituacaoPedido) : ""));
		} catch (DaoException e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}
	
	/** Retornar os pedidos */
	public List<ClienteHistoricoDeVendas> getHistoricoPedidos() {
		// Returns null until a load has succeeded; after a failed load it still holds the previous
		// result.
		return mPedidos;
	}
}

/*
 * Reads a client's titles, split into overdue and not yet due, and computes their totals and
 * counts, all through the titles DAO. The two set methods fill the lists for the client number
 * they receive. The four total and count methods instead use the client number fixed when the
 * single instance was first created. Every method opens its own DAO and closes it in finally, so
 * the calls can come in any order. The getters return null until their set method has loaded data.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;

import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteHistoricoDeTitulosDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeTitulos;

import java.util.List;

public class HistoricoTitulosBusiness {
	
	/* INICÍO - ATRIBUTOS */
	private static HistoricoTitulosBusiness uniqueInstance;
	
	private Context mContext;
	/**
	 * Set only by the constructor; a later getInstance with another client does not change it, so
	 * releaseInstance must run before switching clients.
	 */
	private long mCodigoCliente;
	
	public List<ClienteHistoricoDeTitulos> mTitulosVencidos;
	public List<ClienteHistoricoDeTitulos> mTitulosAVencer;
	/* FIM - ATRIBUTOS */
	
	/** Singleton pattern */
	private HistoricoTitulosBusiness(Context context, long codigoCliente) {
		mContext = context;
		mTitulosVencidos = null;
		mTitulosAVencer = null;
		mCodigoCliente = codigoCliente;
	}
	
	/**
	 * Retorna a única instância da classe
	 * 
	 * @param context Contexto Android.
	 * @return instância da classe.
	 */
	public static HistoricoTitulosBusiness getInstance(Context context, long codigoCliente) {
		if (uniqueInstance == null) {
			uniqueInstance = new HistoricoTitulosBusiness(context, codigoCliente);
		}
		return uniqueInstance;
    }
    
    /** Libera a instancia estatica. */
    public static void releaseInstance() {
    	uniqueInstance = null;
    }
    
    /** Definir os títulos vencidos */
	public void setTitulosVencidos(long pCodigoCliente) {		
		ClienteHistoricoDeTitulosDao dao = FactoryDao.getClienteHistoricoDeTitulosDao(mContext);
		try {
			dao.open();
			
			mTitulosVencidos = dao.getHistoricoDeTitulos(
					ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_CLIENTE + " = " + pCodigoCliente + " AND " +
					ClienteHistoricoDeTitulos.DB_FIELD_SITUACAO + " <> 'Q' AND " +
					ClienteHistoricoDeTitulos.DB_FIELD_DATA_VENCIMENTO + " < " + dao.dataAtual());
		} catch (DaoException e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}
	
	/** Retornar os títulos vencidos */
	public List<ClienteHistoricoDeTitulos> getTitulosVencidos() {
		return mTitulosVencidos;
	}
	
	/** Definir os títulos a vencer */
	public void setTitulosAVencer(long pCodigoCliente) {		
		ClienteHistoricoDeTitulosDao dao = FactoryDao.getClienteHistoricoDeTitulosDao(mContext);
		try {
			dao.open();
			
			mTitulosAVencer = dao.getHistoricoDeTitulos(
					ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_CLIENTE + " = " + pCodigoCliente + " AND " +
					ClienteHistoricoDeTitulos.DB_FIELD_SITUACAO + " <> 'Q' AND " +
					ClienteHistoricoDeTitulos.DB_FIELD_DATA_VENCIMENTO + " >= " + dao.dataAtual());
		} catch (DaoException e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}
	
	/** Retornar os títulos a vencer */
	public List<ClienteHistoricoDeTitulos> getTitulosAVencer() {
		return mTitulosAVencer;
	}
	
	/** Calcular o valor total dos títulos com situação A VENCER */
	public double getValorTotalTitulosAVencer() {		
		ClienteHistoricoDeTitulosDao dao = FactoryDao.getClienteHistoricoDeTitulosDao(mContext);
		try {
			dao.open();

			// The clause holds no date condition; the DAO method decides which titles are summed,
			// here the one for titles not yet due.
			return dao.sumTitulosAVencer(
					ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_CLIENTE + " = " + mCodigoCliente + " AND " +
					ClienteHistoricoDeTitulos.DB_FIELD_SITUACAO + " <> 'Q'");
		} catch (DaoException e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		
		// Reached only when the DAO throws, so 0 also stands for a failed read.
		return 0;
	}
	
	/** Calcular o valor total dos títulos com situação VENCIDOS */
	public double getValorTotalTitulosVencidos() {		
		ClienteHistoricoDeTitulosDao dao = FactoryDao.getClienteHistoricoDeTitulosDao(mContext);
		try {
			dao.open();
			
			// Same clause as the sum above; the overdue selection comes from the DAO method.
			return dao.sumTitulosVencidos(
					ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_CLIENTE + " = " + mCodigoCliente + " AND " +
					ClienteHistoricoDeTitulos.DB_FIELD_SITUACAO + " <> 'Q'");
		} catch (DaoException e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		
		return 0;
	}
	
	/** Calcular o número total dos títulos com situação A VENCER */
	public int getCountTitulosAVencer() {		
		ClienteHistoricoDeTitulosDao dao = FactoryDao.getClienteHistoricoDeTitulosDao(mContext);
		try {
			dao.open();

			// Counts with the same client and situation filter used by the totals.
			return dao.numTitulosAVencer(
					ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_CLIENTE + " = " + mCodigoCliente + " AND " +
					ClienteHistoricoDeTitulos.DB_FIELD_SITUACAO + " <> 'Q'");
		} catch (DaoException e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		
		// As with the totals, a DAO failure yields 0.
		return 0;
	}
	
	/** Calcular o número total dos títulos com situação VENCIDOS */
	public int getCountTitulosVencidos() {		
		ClienteHistoricoDeTitulosDao dao = FactoryDao.getClienteHistoricoDeTitulosDao(mContext);
		try {
			dao.open();
			
			return dao.numTitulosVencidos(
					ClienteHistoricoDeTitulos.DB_FIELD_CODIGO_CLIENTE + " = " + mCodigoCliente + " AND " +
					ClienteHistoricoDeTitulos.DB_FIELD_SITUACAO + " <> 'Q'");
		} catch (DaoException e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		
		return 0;
	}
}

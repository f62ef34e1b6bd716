/*
 * Gathers a one-time summary over all clients: the active and inactive counts and the totals of
 * overdue and not yet due titles. These are read from two DAOs when the single instance is
 * created. The getters only return the stored values, so the figures change only after
 * releaseInstance and a new getInstance.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;
import android.util.Log;

import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteHistoricoDeTitulosDao;
import br.com.selvinia.lidamob.exception.DaoException;

public class ResumoClientesBusiness {
	
	/* INICÍO - ATRIBUTOS */
	private static ResumoClientesBusiness uniqueInstance;
	
	private Context context;
	
	private int mClientesAtivos;
	private int mClientesInativos;
	private int mTotalClientes;
	
	private double mValorTotalVencido;
	private double mValorTotalAvencer;
	private double mValorTotal;
	/* FIM - ATRIBUTOS */
	
	/** Singleton pattern */
	private ResumoClientesBusiness(Context pContext) {
		context = pContext;
		
		// Runs the queries during construction, so the first getInstance call does the database
		// work.
		setResumoClientes();
	}
	
	/**
	 * Retorna a única instância da classe
	 * 
	 * @param context Contexto Android.
	 * @return instância da classe.
	 */
	public static ResumoClientesBusiness getInstance(Context context) {
		if (uniqueInstance == null) {
			uniqueInstance = new ResumoClientesBusiness(context);
		}
		return uniqueInstance;
    }
    
    /** Libera a instancia estatica. */
    public static void releaseInstance() {
    	uniqueInstance = null;
    }
	
	private void setResumoClientes() {
		ClienteDao daoCli = new ClienteDao(context);
		try {
			daoCli.open();
			
			mClientesAtivos = daoCli.clientesAtivos();
			mClientesInativos = daoCli.clientesInativos();
			mTotalClientes = mClientesAtivos + mClientesInativos;
			
		} catch (DaoException e) {
			Log.e("listClientes", e.getMessage());
		} finally {
			daoCli.close();
		}
		
		// If the client counts fail, they stay 0 and the title totals are still read.
		ClienteHistoricoDeTitulosDao daoTit = new ClienteHistoricoDeTitulosDao(context);
		try {
			daoTit.open();
			
			mValorTotalVencido = daoTit.sumTitulosVencidos();
			mValorTotalAvencer = daoTit.sumTitulosAVencer();
			// The sum of both totals, used as the base for getInadimplencia.
			mValorTotal = mValorTotalVencido + mValorTotalAvencer;
			
		} catch (DaoException e) {
			Log.e("listClientes", e.getMessage());
		} finally {
			daoTit.close();
		}
	}
	
	public int getClientesAtivos() {
		return mClientesAtivos;
	}
	
	public int getClientesInativos() {
		return mClientesInativos;
	}
	
	public int getTotalClientes() {
		return mTotalClientes;
	}
	
	public double getValorTotalVencido() {
		return mValorTotalVencido;
	}
	
	public double getValorTotalAvencer() {
		return mValorTotalAvencer;
	}
	
	public double getValorTotal() {
		return mValorTotal;
	}
	
	public double getInadimplencia() {
		// Percentage of the total that is overdue; for 250 overdue and 750 not yet due, the total
		// is 1000 and the result is 25.0. When nothing is overdue it returns 0 without dividing,
		// which also covers a total of zero.
		return (mValorTotalVencido > 0) ? 100 * (mValorTotalVencido / mValorTotal) : 0;
	}
}

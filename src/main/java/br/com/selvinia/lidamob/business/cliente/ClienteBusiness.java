/*
 * Wraps ClienteDao listing queries behind one instance from getInstance, which keeps the first
 * Context given until releaseInstance. Both listClientes overloads open a new ClienteDao, run the
 * query and close it in finally. They log any DaoException under the tag listClientes and return
 * an empty list instead of null.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;
import android.util.Log;

import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

public class ClienteBusiness {
	
	/**
	 * Row shape returned by the listing queries; codigo is kept as text.
	 */
	public static class ClienteDados {
		
		public String codigo;
		public String cnpj;
		public String cidade;
		public String razaoSocial;
		public String nomeFantasia;
		public String bairro;
		public int 	situacao;
		public long	dataUltimaCompra;
		public int	situacaoCredito;
		public long	dataUltimoPedido;
	}
	
	
	private static ClienteBusiness uniqueInstance = null;
	private Context context = null;
	
	public static ClienteBusiness getInstance(Context context) {
		
		if(uniqueInstance == null) {
			uniqueInstance = new ClienteBusiness(context);
		}
		
		return uniqueInstance;
	}
	
	public static void releaseInstance() {
		uniqueInstance = null;
	}
	
	private ClienteBusiness(Context context) {
		this.context = context;
	}
	
	public List<ClienteDados> listClientes() {
		
		List<ClienteDados> list = null;
		ClienteDao clienteDao = new ClienteDao(context);
		try {
			clienteDao.open();
			list = clienteDao.listClientes();
		} catch (DaoException e) {
			Log.e("listClientes", e.getMessage());
		}finally {
			clienteDao.close();
		}
		
		return (list == null)? new ArrayList<ClienteDados>() : list;
	}
	
	/**
	 * Passes the status, the credit-check flag, the text filter and the recent-purchase ordering
	 * straight to the DAO.
	 */
	public List<ClienteDados> listClientes(int situacao, boolean checkCredito, String filter, boolean orderByRecenceCompra) {
		
		List<ClienteDados> list = null;
		ClienteDao clienteDao = new ClienteDao(context);
		try {
			clienteDao.open();
			list = clienteDao.listClientes(situacao, checkCredito, filter, orderByRecenceCompra);
		} catch (DaoException e) {
			Log.e("listClientes", e.getMessage());
		}finally {
			clienteDao.close();
		}
		
		return (list == null)? new ArrayList<ClienteDados>() : list;
	}

}

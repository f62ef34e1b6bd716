/*
 * Logs users in and loads users from the local database through one shared instance bound to the
 * first Context given. Login checks the sync state and whether the user and company tables hold
 * rows. On a match it stores the user and company codes in configuration under "AA" and "AB".
 * getUsuarioLogado reads "AA" back, so it finds a user only after such a login.
 */
package br.com.selvinia.lidamob.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.selvinia.lidamob.dao.EmpresaDao;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.UsuariosDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.Usuarios;
import br.com.selvinia.lidamob.sinc.Sincronismo;

import java.util.List;

public class UsuarioBusiness {
	
	public static final int LOGIN_OK = 1;
	public static final int LOGIN_ERRO = 2;
	public static final int LOGIN_SINCRONISMO = 3;
	public static final int LOGIN_SINCRONISMO_FALHA = 4;
	
	private static UsuarioBusiness uniqueInstance = null;
	private Context context;
	
	private UsuarioBusiness(Context context) {
		this.context = context;
	}
	
	/**
	 * Later calls reuse the first instance and ignore their context argument until releaseInstance
	 * clears it.
	 */
	public static UsuarioBusiness getInstance(Context context) {
		if (uniqueInstance == null) {
			uniqueInstance = new UsuarioBusiness(context);
		}
		return uniqueInstance;
	}
	
	public static void releaseInstance() {
		uniqueInstance = null;
	}
	
	/**
	 * @param usuario
	 * @param senha codigo=usuario AND senha = senha
	 * @return LOGIN_OK, LOGIN_ERRO, LOGIN_SINCRONISMO, LOGIN_SINCRONISMO_FALHA
	 */
	public int realizaLogin(String usuario, String senha, long codigoEmpresa) {
		UsuariosDao dao = new UsuariosDao(context);
		EmpresaDao daoEmpresa = new EmpresaDao(context);
		// Stays LOGIN_ERRO when the credentials do not match or a DaoException is thrown.
		int result = LOGIN_ERRO;
				
		try {
			dao.open();
			daoEmpresa.open();
			
			if (Sincronismo.retornaValorMaquinaEstados(context, "0")) {
				// Credentials are checked only when both tables have rows and configuration "DA"
				// is not "0". For example, with users present and "DA" equal to "0", control falls
				// to the next branch and returns LOGIN_SINCRONISMO_FALHA.
				if (!(dao.numRecords() == 0 || daoEmpresa.numRecords() == 0) && !ConfiguracoesBusiness.getInstance(context).retornaValor("DA").equals("0")) {
					// User code, password and company must all match.
					String sSQL = Usuarios.DB_FIELD_CODIGO + "=? AND " + Usuarios.DB_FIELD_SENHA + "=? AND " + Usuarios.DB_FIELD_CODIGO_EMPRESA + "=" + codigoEmpresa;
					if (dao.loginOk(sSQL, new String[]{usuario, senha})) {
						ConfiguracoesBusiness.getInstance(context).atualizaValor("AA", usuario.trim());
						ConfiguracoesBusiness.getInstance(context).atualizaValor("AB", String.valueOf(codigoEmpresa));
						result = LOGIN_OK;					
					}
				} else if (dao.numRecords() > 0 || daoEmpresa.numRecords() > 0) {
					result = LOGIN_SINCRONISMO_FALHA;
				} else {
					// Reached only when both the user and company tables are empty.
					result = LOGIN_SINCRONISMO;
				}
				
			} else {
				result = LOGIN_SINCRONISMO_FALHA;
			}
						
		} catch (DaoException e) {
			Log.e("consultaValor", e.getMessage());
		} finally {
			dao.close();
			daoEmpresa.close();
		}
		
		return result;
	}
	

	public List<Usuarios> getUsuarios() {
		UsuariosDao dao = new UsuariosDao(context);
		
		try {
			dao.open();
			return dao.getUsuarios();
		} catch (DaoException e) {
			Log.e("consultaValor", e.getMessage());
			// Callers get null, not an empty list, when the query fails.
			return null;
		} finally {
			dao.close();
		}
	}
	
	public Usuarios getUsuarioLogado() {
		long codigoUsuario = ConfiguracoesBusiness.getInstance(context).retornaValorLong("AA");
		// A code of zero or less means no login is recorded, so null is returned without opening
		// the DAO.
		if (codigoUsuario > 0) {
			UsuariosDao usuariosDao = FactoryDao.getUsuariosDao(context);
			try {
				usuariosDao.open();
				return (Usuarios) usuariosDao.findByKey(Usuarios.DB_FIELD_CODIGO + "=" + codigoUsuario);
			} catch (DaoException e) {
				e.printStackTrace();
			} finally {
				usuariosDao.close();
			}			
		}
		return null;
	}
}

package br.com.selvinia.lidamob.business.servicos;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import br.com.selvinia.lidamob.dao.servicos.ServicoDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.servicos.Servico;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe responsavel por centralizar os acessos as regras de 
 * Servico.
 */
public class ServicoBusiness {

	private Context context;
	/**
	 * Shared instance holds the Servico being edited, so that state is shared by every caller of
	 * getInstance.
	 */
	private static ServicoBusiness uniqueInstance = null;
	private Servico servico;
	
	/**
	 * Construtor da classe
	 * @param context Contexto
	 */
	private ServicoBusiness(Context context){
		this.context = context;
	}
	
	/**
	 * @param context Contexto
	 * @return ServicoBusiness
	 */
	public static ServicoBusiness getInstance(Context context) {
		// Not synchronized; the first Context passed is kept until releaseInstance().
		if(uniqueInstance == null){
			uniqueInstance = new ServicoBusiness(context);
		}
		
		return uniqueInstance;
	}
	
	/**
	 * Define como nula a instancia atual do objeto
	 */
	public static void releaseInstance() {
		ServicoBusiness.uniqueInstance = null;
	}

	/**
	 * @return Lista de Servicos
	 **/
	public List<Servico> getServicos() {
		ServicoDao servicoDao = new ServicoDao(context);
		List<Servico> servicoList = null;
		try {
			servicoDao.open();
			// A null condition is passed to the DAO to request services without a filter.
			servicoList = servicoDao.getServicos(null);
		} catch (DaoException e) {
			Log.e("lista de servicos", e.getMessage());
		} finally {
			servicoDao.close();
		}

		// Never returns null; errors and empty results both give an empty list.
		if (servicoList == null) {
			servicoList = new ArrayList<Servico>();
		}

		return servicoList;
	}

	/**
	 * 
	 * Metodo responsavel por inserir o servico.
	 *
	 */
	public boolean insert(){
		// Does nothing when no servico was set or loaded; a DAO failure, such as a code already in
		// use, is logged and returns false.
		if(servico != null){
			ServicoDao servicoDao = new ServicoDao(context);
			try {
				servicoDao.open();
				servicoDao.insert(servico);
			} catch (DaoException e) {
				Log.e("insert servico", e.getMessage());
				return false;
			} finally {
				servicoDao.close();
			}
		}
		return true;
	}
	
	/**
	 * Metodo responsavel por atualizar o servico.
	 */
	public void update(){
		// Does nothing when no servico was set or loaded; DAO failures are only logged.
		if(servico != null){
			ServicoDao servicoDao = new ServicoDao(context);
			try {
				servicoDao.open();
				servicoDao.update(servico);
			} catch (DaoException e) {
				Log.e("update servico", e.getMessage());
			} finally {
				servicoDao.close();
			}
		}
	}
	
	/**
	 * Metodo responsavel por recuperar a servico a ser editado.
	 * 
	 * @param codigo Codigo do servico
	 */
	public void editar(String codigo){
		ServicoDao servicoDao = new ServicoDao(context);
		try {
			servicoDao.open();
			// The key is formatted by the DAO before being concatenated into the condition; on
			// failure the previous servico is kept.
			servico = (Servico) servicoDao.findByKey(Servico.DB_FIELD_CODIGO + " = " + servicoDao.formatString(codigo));
		} catch (DaoException e) {
			Log.e("lista de servicos", e.getMessage());
		} finally {
			servicoDao.close();
		}
	}
	
	/**
	 * @param servico Servico
	 * 
	 * Metodo responsavel por excluir um servico
	 */
	public void deletar(Servico servico) {
		// Deletes the given object, not the stored servico field.
		if(servico != null){
			ServicoDao servicoDao = new ServicoDao(context);
			try {
				servicoDao.open();
				servicoDao.delete(servico);
			} catch (DaoException e) {
				Log.e("lista de servicos", e.getMessage());
			} finally {
				servicoDao.close();
			}
		}
		
	}
	
	/**
	 * Serve para validar o campo digitado na tela.
	 * @param campo Campo do tipo EditText
	 * @param mensagem Mensagem que será apresentada caso o usuário não tenha digitado o campo
	 * @return True caso o campo seja validado com sucesso.
	 */
	public boolean validaCampo(EditText campo, String mensagem){
		boolean validou = true;
		// Sets or clears the field error so the screen reflects the latest validation.
		if(TextUtils.isEmpty(campo.getText())){
			campo.setError(mensagem);
			validou = false;
		}else{
			campo.setError(null);
		}
		return validou;
	}
	
	/**
	 * @return the servico
	 */
	public Servico getServico() {
		return servico;
	}
	/**
	 * @param servico the servico to set
	 */
	public void setServico(Servico servico) {
		this.servico = servico;
	}
	
}

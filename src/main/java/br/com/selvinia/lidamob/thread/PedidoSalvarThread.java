/*
 * Saves the current order in the background through PedidoMainBusiness and reports success or a
 * localized error to a caller. The first pedidoSalvar overload sets the send mode to -1, and the
 * second takes it from its argument. Both start a new task guarded by mTask. The background step
 * picks which salvarPedido variant to call from that mode and the business's editing state.
 */
package br.com.selvinia.lidamob.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;

public class PedidoSalvarThread {

	private IPedidoSalvarThreadCaller mCaller = null;
	private Context mContext;
	private PedidoHistoricoEnviadoItensTask mTask = null;
	/**
	 * -1 means no send mode was given; in doInBackground, 2 is handled apart from every other
	 * value.
	 */
	private int mEnviarPedido;

	public void pedidoSalvar(	IPedidoSalvarThreadCaller caller,
						        Context context){
		if(mTask != null){ return;}

		mCaller = caller;
		mContext = context;
		mEnviarPedido = -1;
		mTask = new PedidoHistoricoEnviadoItensTask();
		mTask.execute();
	}

	public void pedidoSalvar(   Context contexto, int enviarPedido, IPedidoSalvarThreadCaller mCaller){
		if(mTask != null){ return;}

		this.mCaller = mCaller;
		mContext = contexto;
		mEnviarPedido = enviarPedido;
		mTask = new PedidoHistoricoEnviadoItensTask();
		mTask.execute();
	}

	public void cancel(){
		if(mTask != null){
			mTask.cancel(true);
		}
	}

	private class PedidoHistoricoEnviadoItensTask extends AsyncTask<Void, Void, Object[]>{

		@Override
		protected Object[] doInBackground(Void... params) {

			Boolean ok = false;
			try {
				PedidoMainBusiness business = PedidoMainBusiness.getInstance(mContext);

				// With no sold products nothing is saved, ok stays false and the caller gets the
				// error message.
				if(business.getNumeroProdutosVendidos() > 0 ){
					// Mode 2 always saves with the mode. Any other given mode is used only when no
					// order is being edited, so mode 1 while editing, or mode -1, falls to the
					// no-argument salvarPedido.
					if(mEnviarPedido == 2){
						ok = business.salvarPedido(mEnviarPedido);
					}
					else{
						if(mEnviarPedido != -1 && !business.getEditandoPedido()) {
							ok = business.salvarPedido(mEnviarPedido);
						}else{
							ok = business.salvarPedido();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String strRetorno = "";
			// Any false outcome, including a caught exception, becomes the resource error text, so
			// pedidoSalvarOK is reached only with ok true.
			if(!ok){
				strRetorno = mContext.getString(R.string.erro_ao_salvar_pedido);
			}

			return new Object[]{strRetorno, ok};
		}

		@Override
		protected void onPostExecute(Object[] result) {
			mTask = null;
			try {
				String erro = (String) result[0];
				Boolean ok = (Boolean) result[1];
				if(TextUtils.isEmpty(erro)){
					mCaller.pedidoSalvarOK(ok);
				}
				else{
					mCaller.pedidoSalvarError(erro);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mCaller.pedidoSalvarCanceled();
			}
		}

		@Override
		protected void onCancelled() {
			mTask = null;
			mCaller.pedidoSalvarCanceled();
		}
	}
}

/*
 * Runs the same yes/no flow as ShowQuestionYesNo, but inflates the dialog_alert_yes_no_pedido
 * layout, which must contain the txt_descricao, btn_yes and btn_no views. create builds a
 * non-cancelable dialog without a title, sets the question and labels, and routes each button to
 * onShowQuestionYes or onShowQuestionNo with the given tag and object. The callback target is kept
 * in the caller field, which create overwrites each time it is called.
 */
package br.com.selvinia.lidamob.activity.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;

public class ShowQuestionYesNoPedido {

	private IShowQuestionYesNoCaller caller;

	public ShowQuestionYesNoPedido(Activity activity, String pergunta, int tag, Object o, IShowQuestionYesNoCaller caller) {
		create(activity, pergunta, activity.getString(R.string.sim), activity.getString(R.string.nao), tag, o, caller);
	}
	
	public ShowQuestionYesNoPedido(Activity activity, String pergunta, String sim, String nao, int tag, Object o, IShowQuestionYesNoCaller caller) {
		create(activity, pergunta, sim, nao, tag, o, caller);
	}

	public void create(Activity activity, String pergunta, String sim, String nao, final int tag, final Object o, IShowQuestionYesNoCaller caller) {
		this.caller = caller;

		final Dialog alert = new Dialog(activity);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setContentView(R.layout.dialog_alert_yes_no_pedido);
		alert.setCancelable(false);

		// A null or empty question hides the description view.
		if (!TextUtils.isEmpty(pergunta)) {
			((TextView) alert.findViewById(R.id.txt_descricao)).setText(pergunta);
		} else {
			((TextView) alert.findViewById(R.id.txt_descricao)).setVisibility(View.GONE);
		}

		Button btnSim = (Button) alert.findViewById(R.id.btn_yes);
		// Null or empty labels fall back to the default sim and nao strings.
		btnSim.setText(TextUtils.isEmpty(sim) ? activity.getString(R.string.sim) : sim);
		btnSim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal happens before the answer is forwarded.
				alert.dismiss();
				onShowQuestionYes(tag, o);
			}
		});
		Button btnNao = (Button) alert.findViewById(R.id.btn_no);
		btnNao.setText(TextUtils.isEmpty(nao) ? activity.getString(R.string.nao) : nao);
		btnNao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
				onShowQuestionNo(tag, o);
			}
		});

		// A dialog is never shown for a finishing activity, so neither callback can fire.
		if (activity == null || activity.isFinishing())
			return;

		alert.show();
	}

	/**
	 * Does nothing when no caller was given.
	 */
	private void onShowQuestionYes(int control, Object o) {
		if (caller != null)
			caller.onShowQuestionYes(control, o);
	}

	private void onShowQuestionNo(int control, Object o) {
		if (caller != null)
			caller.onShowQuestionNo(control, o);
	}
}

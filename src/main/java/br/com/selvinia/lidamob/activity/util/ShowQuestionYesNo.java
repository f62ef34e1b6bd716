/*
 * Builds a modal yes/no dialog with no title bar from an Activity, then reports which button was
 * pressed to an IShowQuestionYesNoCaller along with the integer tag and object given by the
 * caller. Both constructors delegate to create, which inflates the layout, fills the question and
 * button labels, and wires each button to dismiss the dialog before forwarding the answer. The
 * caller is stored in a field, so both click handlers report to whichever caller the most recent
 * create call stored.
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

public class ShowQuestionYesNo {

	private IShowQuestionYesNoCaller caller;

	public ShowQuestionYesNo(Activity activity, String question, int tag, Object o, IShowQuestionYesNoCaller caller) {
		create(activity, question, activity.getString(R.string.sim), activity.getString(R.string.nao), tag, o, caller);
	}
	
	public ShowQuestionYesNo(Activity activity, String question, String yesTranslate, String noTranslate, int tag, Object o, IShowQuestionYesNoCaller caller) {
		create(activity, question, yesTranslate, noTranslate, tag, o, caller);
	}

	public void create(Activity activity, String question, String yesTranslate,  String noTranslate, final int tag, final Object o, IShowQuestionYesNoCaller caller) {
		this.caller = caller;

		final Dialog alert = new Dialog(activity);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setContentView(R.layout.dialog_alert_yes_no);
		// Not cancelable, so the back key and outside touches do not close it; only the two
		// buttons dismiss it and fire a callback.
		alert.setCancelable(false);

		// A null or empty question hides the text view instead of leaving a blank line.
		if (!TextUtils.isEmpty(question)) {
			((TextView) alert.findViewById(R.id.txt_descricao)).setText(question);
		} else {
			((TextView) alert.findViewById(R.id.txt_descricao)).setVisibility(View.GONE);
		}

		Button btnSim = (Button) alert.findViewById(R.id.btn_yes);
		// An empty label falls back to the default yes string, as the short constructor also does.
		btnSim.setText(TextUtils.isEmpty(yesTranslate) ? activity.getString(R.string.sim) : yesTranslate);
		btnSim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs.
				alert.dismiss();
				onShowQuestionYes(tag, o);
			}
		});
		Button btnNao = (Button) alert.findViewById(R.id.btn_no);
		btnNao.setText(TextUtils.isEmpty(noTranslate) ? activity.getString(R.string.nao) : noTranslate);
		btnNao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
				onShowQuestionNo(tag, o);
			}
		});

		// For a finishing activity the dialog is built but never shown, so no callback fires.
		if (activity == null || activity.isFinishing())
			return;

		alert.show();
	}

	/**
	 * With a null caller the answer is dropped.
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

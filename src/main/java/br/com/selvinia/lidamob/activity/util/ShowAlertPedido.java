/*
 * Shows a non-cancellable order alert with a description and an optional information line.
 * Pressing OK is reported to an IShowMessageCaller with the tag and data kept from construction.
 * All the work happens in the constructor; the instance only holds the values that the click
 * handler reads.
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

public class ShowAlertPedido {
  private IShowMessageCaller mCaller;
  private int mTag;
  private Object mData;

  public ShowAlertPedido(Activity activity, String descricao, String informacao, int tag, Object data, IShowMessageCaller caller) {
    createShowWarningMessage(activity, descricao, informacao, tag, data, caller);
  }

  private void createShowWarningMessage(Activity activity, String descricao, String informacao, int tag, Object data, IShowMessageCaller caller) {
    mCaller = caller;
    mTag = tag;
    mData = data;

    final Dialog alert = new Dialog(activity);
    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
    alert.setContentView(R.layout.dialog_alert_pedido);
    alert.setCancelable(false);

    // A null or empty text hides its view so no blank space is left.
    if (!TextUtils.isEmpty(descricao))
      ((TextView) alert.findViewById(R.id.txt_descricao)).setText(descricao);
    else
      ((TextView) alert.findViewById(R.id.txt_descricao)).setVisibility(View.GONE);

    // Without information, the divider is hidden too, and the button shows the plain OK label
    // instead of verifique_agora.
    if (!TextUtils.isEmpty(informacao))
      ((TextView) alert.findViewById(R.id.txt_informacao)).setText(informacao);
    else {
      alert.findViewById(R.id.vw_divider).setVisibility(View.GONE);
      ((TextView) alert.findViewById(R.id.txt_informacao)).setVisibility(View.GONE);
    }

    Button ok = (Button) alert.findViewById(R.id.btn_ok);
    // Uses the activity's context, so a null caller is allowed here as in the click handler.
    ok.setText(activity.getString(!TextUtils.isEmpty(informacao) ? R.string.verifique_agora : R.string.ok));
    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alert.dismiss();

        if (mCaller != null)
          mCaller.onShowMessage(mTag, mData);
      }
    });

    // The dialog is shown only while the activity is not finishing. Back and outside taps are
    // disabled, so the callback can fire only from OK.
    if (activity != null && !activity.isFinishing())
      alert.show();
  }
}

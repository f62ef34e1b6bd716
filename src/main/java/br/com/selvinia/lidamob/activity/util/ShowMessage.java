/*
 * Shows a non-cancellable message dialog with a single OK button. When a caller was given,
 * pressing OK is reported with the tag and data. The short constructor passes no caller, so OK
 * only closes the dialog.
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

public class ShowMessage {
  private IShowMessageCaller mCaller;
  private int mTag;
  private Object mData;

  public ShowMessage(Activity activity, String mensagem) {
    createShowWarningMessage(activity, null, mensagem, 0, null, null);
  }

  public ShowMessage(Activity activity, String mensagem, int tag, Object data, IShowMessageCaller caller) {
    createShowWarningMessage(activity, null, mensagem, tag, data, caller);
  }

  private void createShowWarningMessage(Activity activity, String titulo, String mensagem, int tag, Object data, IShowMessageCaller caller) {
    mCaller = caller;
    mData = data;
    mTag = tag;

    final Dialog alert = new Dialog(activity);
    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
    alert.setContentView(R.layout.dialog_alert);
    alert.setCancelable(false);

    // A null or empty message hides the text view.
    if (!TextUtils.isEmpty(mensagem))
      ((TextView) alert.findViewById(R.id.txt_descricao)).setText(mensagem);
    else
      ((TextView) alert.findViewById(R.id.txt_descricao)).setVisibility(View.GONE);

    Button ok = (Button) alert.findViewById(R.id.btn_ok);
    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alert.dismiss();
        // Uses the fields set during construction, not values from the click.
        onShowMessage(mTag, mData);
      }
    });

    // The dialog is shown only while the activity is not finishing; with cancel disabled, OK is
    // the only way to close it.
    if (activity != null && !activity.isFinishing())
      alert.show();
  }

  /**
   * Skips the callback when no caller was supplied.
   */
  private void onShowMessage(int tag, Object data) {
    if (mCaller != null)
      mCaller.onShowMessage(tag, data);
  }
}

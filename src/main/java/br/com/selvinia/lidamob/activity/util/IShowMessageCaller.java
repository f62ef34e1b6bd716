/*
 * Callback that supplies a Context and is told when a message dialog's OK is pressed.
 */
package br.com.selvinia.lidamob.activity.util;

import android.content.Context;

public interface IShowMessageCaller {
  Context getContext();

  void onShowMessage(int tag, Object obj);
}

/*
 * Callback that supplies a Context and receives a chosen list index with an object.
 */
package br.com.selvinia.lidamob.activity.util;

import android.content.Context;

public interface IShowDialogListCaller {
  Context getContext();

  void onShowSelectedIndex(int index, Object obj);
}

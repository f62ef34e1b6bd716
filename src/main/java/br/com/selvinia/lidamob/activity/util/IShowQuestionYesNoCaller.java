/*
 * Callback that supplies a Context and receives yes or no answers with a tag and an object.
 */
package br.com.selvinia.lidamob.activity.util;

import android.content.Context;

public interface IShowQuestionYesNoCaller {
  Context getContext();

  void onShowQuestionYes(int tag, Object obj);

  void onShowQuestionNo(int tag, Object obj);
}

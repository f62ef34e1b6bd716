/*
 * Callback that receives the picked date with the opener's object and tag.
 */
package br.com.selvinia.lidamob.activity.util;

import java.util.Calendar;

public interface IDatePickerFragmentCaller {
  void onDatePickerSelect(Calendar calendar, Object obj, int tag);
}

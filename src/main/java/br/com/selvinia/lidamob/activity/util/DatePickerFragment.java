/*
 * Wraps a DatePickerDialog in a DialogFragment that opens on a given calendar's date, optionally
 * limited by minimum and maximum dates, and reports the first chosen date to an
 * IDatePickerFragmentCaller with an opaque object and an int tag. A caller builds it with an
 * argument constructor, may set the bounds, then shows it. onCreateDialog reads the calendar and
 * the bounds, and onDateSet writes the choice into that same calendar before calling back.
 */
package br.com.selvinia.lidamob.activity.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
  private Calendar mCalendar = Calendar.getInstance();
  private IDatePickerFragmentCaller mCaller = null;
  /**
   * Zero means no bound; other values are epoch milliseconds handed to the DatePicker.
   */
  private long mMinDate = 0, mMaxDate = 0;
  private Object mObj = null;
  private int mTag;

  // Only the first onDateSet call is passed on to the caller
  private boolean noOfDateCalled = true;

  public DatePickerFragment() {
  }

  public DatePickerFragment(IDatePickerFragmentCaller caller, Calendar calendar, Object obj) {
    mCaller = caller;
    mCalendar = calendar;
    mObj = obj;
    noOfDateCalled = true;
  }

  public DatePickerFragment(IDatePickerFragmentCaller caller, Calendar calendar, Object obj, int tag) {
    mCaller = caller;
    mCalendar = calendar;
    mObj = obj;
    mTag = tag;
    noOfDateCalled = true;
  }

  /**
   * The bounds are read only in onCreateDialog, so set them before the dialog is shown.
   */
  public void setMinDate(long minDate) {
    mMinDate = minDate;
  }

  public void setMaxDate(long maxDate) {
    mMaxDate = maxDate;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // mCaller and the calendar are not kept when the dialog is recreated, so such a dialog is closed.
    if (mCaller == null)
      dismiss();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
    int year = mCalendar.get(Calendar.YEAR);
    int month = mCalendar.get(Calendar.MONTH);
    int day = mCalendar.get(Calendar.DAY_OF_MONTH);

    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
    setMinMaxDate(datePickerDialog);

    return datePickerDialog;
  }

  private void setMinMaxDate(DatePickerDialog datePickerDialog) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      if (mMinDate > 0)
        datePickerDialog.getDatePicker().setMinDate(mMinDate);
      if (mMaxDate > 0)
        datePickerDialog.getDatePicker().setMaxDate(mMaxDate);
    }
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    if (noOfDateCalled) {
      // The time-of-day fields keep their old values, and because mCalendar is the object passed
      // to the constructor, the caller's own Calendar changes too.
      mCalendar.set(year, month, day);
      if (mCaller != null)
        mCaller.onDatePickerSelect(mCalendar, mObj, mTag);
    }

    noOfDateCalled = false;
  }
}

/*
 * Shows a month-and-year chooser in an AlertDialog built from two NumberPickers inside a layout
 * that the constructor inflates once. build must run before show and before any getter or listener
 * setter. It fills the pickers, sets their ranges and starting values, and creates the dialog. The
 * caller's button listeners then read the chosen values through the getters. Month values are
 * zero-based indexes into the two name arrays.
 */
package br.com.selvinia.lidamob.activity.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import br.com.selvinia.lidamob.R;

import java.util.Calendar;

public class MonthYearPicker {
  private static final String[] MONTHS = {"Janeiro", "Fevereiro",
    "Março", "Abril", "Maio", "Junho", "Julho", "Agosto",
    "Setembro", "Outubro", "Novembro", "Dezembro"};
  private static final String[] PICKER_DISPLAY_MONTHS_NAMES = {"Jan", "Fev",
    "Mar", "Abr", "Mai", "Jun", "Jul", "Ago",
    "Set", "Out", "Nov", "Dez"};
  /**
   * The year bounds are static, so each constructor call replaces them for every instance.
   */
  private static int MAX_YEAR = 2099;
  private static int MIN_YEAR = 1970;
  private Activity activity;
  private AlertDialog pickerDialog;
  private AlertDialog.Builder builder;

  private View view;

  private NumberPicker monthNumberPicker, yearNumberPicker;
  private int currentMonth;
  private int currentYear;

  private boolean build = false;

  public MonthYearPicker(Activity activity, int minYear, int maxYear) {
    MIN_YEAR = minYear;
    MAX_YEAR = maxYear;

    this.activity = activity;
    // The view is inflated with no parent, and the same view is reused by every build.
    view = activity.getLayoutInflater().inflate(R.layout.layout_month_year_picker_view, null);
  }

  public void build(DialogInterface.OnClickListener onPositivebutton, DialogInterface.OnClickListener onNegativeButton) {
    build(-1, -1, onPositivebutton, onNegativeButton);
  }

  public void build(int selectedMonth, int selectedYear, DialogInterface.OnClickListener onPositivebutton, DialogInterface.OnClickListener onNegativeButton) {
    Calendar calendar = Calendar.getInstance();
    currentMonth = calendar.get(Calendar.MONTH);
    currentYear = calendar.get(Calendar.YEAR);

    // Out-of-range inputs fall back to today: build(13, 2200) with bounds 1970 and 2099 gives the
    // current month and year. A month of -1 passes this check and is replaced just below. A year
    // of -1 is already replaced here when the minimum year is not negative.
    if (selectedMonth > 11 || selectedMonth < -1)
      selectedMonth = currentMonth;
    if (selectedYear < MIN_YEAR || selectedYear > MAX_YEAR)
      selectedYear = currentYear;

    if (selectedMonth == -1)
      selectedMonth = currentMonth;
    if (selectedYear == -1)
      selectedYear = currentYear;


    builder = new AlertDialog.Builder(activity);
    // A view can have only one parent, so it is detached from an earlier build's dialog before
    // setView.
    if (view.getParent() instanceof ViewGroup)
      ((ViewGroup) view.getParent()).removeView(view);
    builder.setView(view);

    monthNumberPicker = (NumberPicker) view.findViewById(R.id.monthNumberPicker);
    // The twelve display names match the 0 to 11 range set next.
    monthNumberPicker.setDisplayedValues(PICKER_DISPLAY_MONTHS_NAMES);
    monthNumberPicker.setMinValue(0);
    monthNumberPicker.setMaxValue(MONTHS.length - 1);

    yearNumberPicker = (NumberPicker) view.findViewById(R.id.yearNumberPicker);
    yearNumberPicker.setMinValue(MIN_YEAR);
    yearNumberPicker.setMaxValue(MAX_YEAR);

    // Values are set after the ranges, so earlier ranges cannot limit them.
    monthNumberPicker.setValue(selectedMonth);
    yearNumberPicker.setValue(selectedYear);

    // Blocks focus on each picker's inner text field, so values are chosen by scrolling and not
    // typed with the keyboard.
    monthNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    yearNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    builder.setTitle(activity.getString(R.string.selecione_mes_ano));
    builder.setPositiveButton(activity.getString(R.string.positive_button_text), onPositivebutton);
    builder.setNegativeButton(activity.getString(R.string.negative_button_text), onNegativeButton);

    build = true;
    pickerDialog = builder.create();
  }

  public void show() {
    // Calling show before build fails fast here.
    if (!build)
      throw new IllegalStateException("Build picker before use");

    pickerDialog.show();
  }

  /**
   * Returns a zero-based month; 0 is the first name in MONTHS.
   */
  public int getSelectedMonth() {
    return monthNumberPicker.getValue();
  }

  public String getSelectedMonthName() {
    return MONTHS[monthNumberPicker.getValue()];
  }

  public String getSelectedMonthShortName() {
    return PICKER_DISPLAY_MONTHS_NAMES[monthNumberPicker.getValue()];
  }

  public int getSelectedYear() {
    return yearNumberPicker.getValue();
  }

  /**
   * Today's year and month as read during the last build.
   */
  public int getCurrentYear() {
    return currentYear;
  }

  public int getCurrentMonth() {
    return currentMonth;
  }

  public void setMonthValueChangedListener(final NumberPicker.OnValueChangeListener listener) {
    monthNumberPicker.setOnValueChangedListener(listener);
  }

  public void setYearValueChangedListener(final NumberPicker.OnValueChangeListener listener) {
    yearNumberPicker.setOnValueChangedListener(listener);
  }

  public void setMonthWrapSelectorWheel(boolean wrapSelectorWheel) {
    monthNumberPicker.setWrapSelectorWheel(wrapSelectorWheel);
  }

  public void setYearWrapSelectorWheel(boolean wrapSelectorWheel) {
    yearNumberPicker.setWrapSelectorWheel(wrapSelectorWheel);
  }
}

/*
 * Static helpers that open or close the soft keyboard, either through InputMethodManager or
 * through the window's soft-input mode.
 */
package br.com.selvinia.lidamob.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardHelper
{
	/**
	 * Hides the soft keyboard of the view that has the focus in the activity, if any.
	 */
	public static void hideKeyboard(Activity activity)
	{
		InputMethodManager inputManager = (InputMethodManager)
				activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view still supplies the activity's window token.
		if (view == null)
			view = activity.getWindow().getDecorView();
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Keeps the keyboard closed when the screen opens, even if a field takes the focus.
	 */
	public static void hideKeyboardNew(Activity activity)
	{
		// Sets the window's mode, so it holds for this activity's window until another mode is
		// set.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Gives the focus to the field and opens the keyboard. The call is posted because it is made
	 * from onCreateView, before the field is attached to its window.
	 */
	public static void showKeyboard(Activity activity, final EditText editText)
	{
		final InputMethodManager inputManager = (InputMethodManager)
				activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		editText.requestFocus();
		editText.post(new Runnable() {
			@Override
			public void run() {
				// SHOW_IMPLICIT asks for the keyboard without forcing it.
				inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}
}

/*
 * Static helpers that set up an activity's action bar and put a title in it, using either the
 * framework ActionBar or an AppCompat Toolbar installed as the support action bar. The title
 * methods look up framework views by resource name in the android package. The custom-view and
 * toolbar methods install a layout and write the title into its txt_actionbar_titulo view when one
 * is found. Nothing is kept between calls; each method acts only on the activity passed in.
 */
package br.com.selvinia.lidamob.helpers;

import android.app.ActionBar;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selvinia.lidamob.R;

public class ActionbarHelper {

	public static void setTitle(Activity activity, String titulo) {
		int actionBarTitleId = 0;
		TextView actionBarTitle;
		View v;
		if (!TextUtils.isEmpty(titulo) && activity != null)
		{
			// getIdentifier returns 0 when the framework has no view id with this name, and the
			// null check below then skips all changes.
			actionBarTitleId = activity.getResources().getIdentifier(
					"action_bar_title", "id", "android");

			v = activity.getWindow().getDecorView();
			if (v != null) {
				actionBarTitle = (TextView) v.findViewById(actionBarTitleId);
				if (actionBarTitle != null) {
					actionBarTitle.setGravity(Gravity.LEFT);
					actionBarTitle.setText(titulo);
					// The weight of 1 lets the title take the remaining width of a LinearLayout
					// parent.
					actionBarTitle.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				}
			}
		}else 
		{
			// Reached when the title is empty or the activity is null, so with a non-null activity
			// only an empty string passes: for example "" clears the ActionBar title, while null
			// changes nothing.
			if (titulo != null && activity != null && activity.getActionBar() != null)
				activity.getActionBar().setTitle(titulo);
		}
	}

	/**
	 * Centres the framework title by stretching it to the action bar's width, so the bar view must
	 * be found before its title is touched.
	 */
	public static void setTitleCenter(Activity activity, String titulo) {

		int actionBarId = 0;
		int actionBarTitleId = 0;
		TextView actionBarTitle;
		View view;
		ViewGroup actionBar;

		if (!TextUtils.isEmpty(titulo) && activity != null) {
			actionBarId = activity.getResources().getIdentifier("action_bar", "id",
					"android");
			
			view = activity.getWindow().getDecorView();
			
			if (view != null) {

				actionBar = (ViewGroup) view.findViewById(actionBarId);

				if (actionBar != null) {
					actionBarTitleId = activity.getResources().getIdentifier(
							"action_bar_title", "id", "android");
					actionBarTitle = (TextView) view.findViewById(actionBarTitleId);
					if (actionBarTitle != null) {
						actionBarTitle.setGravity(Gravity.CENTER);
						// getWidth is the current laid-out width, so a bar that has not been laid
						// out yet gives 0.
						actionBarTitle.setWidth(actionBar.getWidth());
						actionBarTitle.setText(titulo);
					}
				}
			}
		}
		
	}

	/**
	 * Shows the resource as the custom view alongside the app icon and hides the built-in title;
	 * showHomeAsUp decides whether the up affordance appears.
	 */
	public static void setCustomView(Activity activity, int resource, boolean showHomeAsUp)
	{
		if (activity == null)
			return;

		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setIcon(R.drawable.ic_launcher);
			actionBar.setCustomView(resource);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
		}	
	}
	
	/**
	 * Same setup as setCustomView, but home and up are both switched off, so only the custom view
	 * shows.
	 */
	public static void setCustomViewMain(Activity activity, int resource) {
		if (activity == null)
			return;
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setCustomView(resource);
			actionBar.setIcon(R.drawable.ic_launcher);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
	}
	
	public static void setCustomViewTitulo_(Activity activity, int resource, boolean isMenu, String titulo, int paddingLeft) {
		if (activity == null)
			return;
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			// The icon is cleared here, and the launcher drawable then serves as the up indicator
			// instead.
			actionBar.setIcon(null);  
			actionBar.setCustomView(resource);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_launcher);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(isMenu);
			// getCustomView is the view inflated from resource above; without a
			// txt_actionbar_titulo view inside it, the title is left unset.
			TextView txtTitulo = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_titulo);
			if (txtTitulo != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The paddingLeft value is applied as the right margin, and the other three
				// margins are zero.
				params.setMargins(0, 0, paddingLeft, 0);
				txtTitulo.setLayoutParams(params);
				txtTitulo.setText(titulo);
			}
		}
	}
	
	/**
	 * resource must be a Toolbar in the activity's current layout; it becomes the support action
	 * bar first, so getSupportActionBar returns the bar that wraps it.
	 */
	public static void setCustomToolbarTitulo(AppCompatActivity activity, int resource, boolean isMenu, String titulo, int paddingLeft) {
		if (activity == null)
			return;
		
		Toolbar toolbar = (Toolbar)activity.findViewById(resource);
		if (toolbar != null){
			activity.setSupportActionBar(toolbar);

			androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
			actionBar.setDisplayShowTitleEnabled(false);
			if (actionBar != null) {
				actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
				actionBar.setDisplayHomeAsUpEnabled(isMenu);
			}
			
			// The title goes into the toolbar's own text view because the built-in title was just
			// hidden.
			TextView txtTitulo = (TextView) toolbar.findViewById(R.id.txt_actionbar_titulo);
			
			if (txtTitulo != null) {
				txtTitulo.setText(titulo);
			}
		}
	}
	
	/**
	 * Differs from setCustomToolbarTitulo only in using the drawer icon as the up indicator.
	 */
	public static void setCustomToolbarDrawer(AppCompatActivity activity, int resource, boolean isMenu, String titulo, int paddingLeft) {
		if (activity == null)
			return;
		
		Toolbar toolbar = (Toolbar)activity.findViewById(resource);
		if (toolbar != null){
			activity.setSupportActionBar(toolbar);

			androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();			
			actionBar.setDisplayShowTitleEnabled(false);
			if (actionBar != null) {
				actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
				actionBar.setDisplayHomeAsUpEnabled(isMenu);
			}
			
			TextView txtTitulo = (TextView) toolbar.findViewById(R.id.txt_actionbar_titulo);
			
			if (txtTitulo != null) {
				txtTitulo.setText(titulo);
			}
		}
	}
	
	/**
	 * There are no null checks here, so the activity and a Toolbar with this id must both exist.
	 */
	public static void setCustomToolbar(AppCompatActivity activity, int resource){
		Toolbar toolbar = (Toolbar)activity.findViewById(resource);
		activity.setSupportActionBar(toolbar);
		
		androidx.appcompat.app.ActionBar  actionBar = activity.getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_launcher);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
	}
	
	/**
	 * Same as the two-argument form, except that it also hides the built-in title.
	 */
	public static void setCustomToolbar(AppCompatActivity activity, int resource, String titulo){
		Toolbar toolbar = (Toolbar)activity.findViewById(resource);
		activity.setSupportActionBar(toolbar);
		
		androidx.appcompat.app.ActionBar  actionBar = activity.getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_launcher);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
	}
}

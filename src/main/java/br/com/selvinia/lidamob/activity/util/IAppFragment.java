/*
 * Base fragment whose subclasses must implement a boolean-returning onBackPressed.
 */
package br.com.selvinia.lidamob.activity.util;

import androidx.fragment.app.Fragment;

public abstract class IAppFragment extends Fragment {
  public abstract boolean onBackPressed();
}

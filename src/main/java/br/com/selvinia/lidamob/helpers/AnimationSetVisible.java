/*
 * Toggles a LinearLayout between shown and hidden with a DropdownAnimation: a GONE layout expands,
 * and any other visibility collapses. The public method measures the layout and picks a direction,
 * then both private wrappers pass that direction to one shared method that builds the animation
 * and starts it on the layout.
 */
package br.com.selvinia.lidamob.helpers;

import android.view.animation.Animation;
import android.widget.LinearLayout;

import br.com.selvinia.lidamob.activity.util.DefaultAnimationListener;
import br.com.selvinia.lidamob.activity.util.DropdownAnimation;

public class AnimationSetVisible {
	
	
	public void setVisibilidadeLinearLayout(LinearLayout _ll, int viewId) {

		// Zero specs are MeasureSpec.UNSPECIFIED, so the layout measures its natural size before
		// the animation is built.
		_ll.measure(0, 0);

		if (_ll.getVisibility() == LinearLayout.GONE) {
			showLinearLayout(_ll, viewId);
        }
        else {
        	hideLinearLayout(_ll, viewId);
        }
        
	}
    
    private void showLinearLayout(LinearLayout _ll, int viewId) {
    	startAnimationLinearLayout(_ll, viewId, true);
    }
        
    private void hideLinearLayout(LinearLayout _ll, int viewId) {
    	startAnimationLinearLayout(_ll, viewId, false);
    }
	        
    private void startAnimationLinearLayout(LinearLayout ll, int viewId, boolean expand) {
    	
        // The expand flag is true only when the layout was GONE.
        Animation an = new DropdownAnimation(ll, expand, 200, viewId,true);
        
        an.setAnimationListener(new DefaultAnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
		});
        
        ll.startAnimation(an);
    }
}

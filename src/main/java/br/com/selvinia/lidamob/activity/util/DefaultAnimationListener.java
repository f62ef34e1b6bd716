/*
 * Empty base for Android animation listeners. Extending it lets a caller override just the
 * callback it needs instead of all three.
 */
package br.com.selvinia.lidamob.activity.util;

import android.view.animation.Animation;

/**
 * AnimationListener that does nothing; subclasses override only the callbacks they need.
 */
public class DefaultAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

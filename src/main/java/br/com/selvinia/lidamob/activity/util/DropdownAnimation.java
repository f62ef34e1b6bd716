/*
 * Animates a view's height, or its width when not vertical, between zero and a given size to
 * expand or collapse it. The constructor sets the starting size and makes the view visible.
 * applyTransformation then resizes the layout params on each frame and hides the view once a
 * collapse ends.
 */
package br.com.selvinia.lidamob.activity.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class DropdownAnimation extends Animation{
    private boolean vertical;
    private boolean expand;
    private View view;
    private final int initial;

    public DropdownAnimation(View view, boolean expand, int duration, int initial, boolean vertical) {
        super();

        this.view = view;
        this.expand = expand;
        this.initial = initial;
        this.vertical = vertical;

        // Expansion starts from zero and collapse starts from initial, which matches the first
        // frame of applyTransformation.
        if (vertical) {
            if (expand)
                view.getLayoutParams().height = 0;
            else
                view.getLayoutParams().height = initial;
        }
        else {
            if (expand)
                view.getLayoutParams().width = 0;
            else
                view.getLayoutParams().width = initial;
        }

        view.setVisibility(View.VISIBLE);
        setDuration(duration);
    }

    // Vertical Animation
    public DropdownAnimation(View view, boolean expand, int initial) {
        this(view, expand, 1000, initial, true);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        int currHeight;

        if (vertical) {
            // The size scales linearly with interpolatedTime: with initial 200 at 0.25, an expand
            // gives 50 and a collapse gives 150.
            if (expand)
                currHeight = (int)(initial * interpolatedTime);
            else
                currHeight = (int)(initial * (1 - interpolatedTime));

            view.getLayoutParams().height = currHeight;
        }
        else {
            if (expand)
                currHeight = (int)(initial * interpolatedTime);
            else
                currHeight = (int)(initial * (1 - interpolatedTime));

            view.getLayoutParams().width = currHeight;
        }

        // Without this, the new layout-params size would not be measured and drawn.
        view.requestLayout();

        // On the last frame of a collapse the view, now of size zero, becomes INVISIBLE.
        if (interpolatedTime == 1 && !expand)
            view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

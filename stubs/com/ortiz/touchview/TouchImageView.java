/*
 * Stand-in for com.ortiz.touchview.TouchImageView (not served by the registries): the product photo
 * calls nothing beyond ImageView, so this is an ImageView that can be inflated from XML.
 */
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * No pinch zoom or panning, unlike the library.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

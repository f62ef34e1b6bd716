/*
 * Gives every RecyclerView item the same fixed offsets on each side, set once in the constructor.
 */
package br.com.selvinia.lidamob.layout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration
{
    private int space_left;
    private int space_right;
    private int space_bottom;
    private int space_top;

    /**
     * Uses one value for left, right and bottom, with top at 0. For 8 the offsets are left 8, top
     * 0, right 8, bottom 8.
     */
    public SpacesItemDecoration(int space_left)
    {
        this.space_left = space_left;
        this.space_right = space_left;
        this.space_bottom = space_left;
        this.space_top = 0;
    }

    /**
     * The arguments run left, top, right, bottom, an order unlike the field order.
     */
    public SpacesItemDecoration(int space_left, int space_top, int space_right, int space_bottom)
    {
        this.space_left = space_left;
        this.space_right = space_right;
        this.space_bottom = space_bottom;
        this.space_top = space_top;
    }

    /**
     * Ignores the view and its position, so the first and last items get the same offsets as the
     * rest.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.left = space_left;
        outRect.right = space_right;
        outRect.bottom = space_bottom;
        outRect.top = space_top;
    }

}

/*
 * Stand-in for com.astuetz.PagerSlidingTabStrip: the served 1.0.1 is built against the support
 * library's ViewPager, while the app uses androidx's. A row of tabs, one a page, titled from the
 * adapter's getPageTitle; a tap selects its page, the current tab is marked, and the listener hears
 * the page changes.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mAbas;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mListener;
    private boolean mExpandir;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        mAbas = new LinearLayout(context);
        addView(mAbas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShouldExpand(boolean expandir) {
        mExpandir = expandir;
        criaAbas();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (mListener != null) mListener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                marcaAba(position);
                if (mListener != null) mListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) mListener.onPageScrollStateChanged(state);
            }
        });
        criaAbas();
    }

    private void criaAbas() {
        // With no pager or no adapter it just returns and builds no tabs. The library's
        // setViewPager throws IllegalStateException when the pager has no adapter.
        if (mPager == null || mPager.getAdapter() == null) return;
        mAbas.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
            final int pagina = i;
            TextView aba = new TextView(getContext());
            aba.setText(mPager.getAdapter().getPageTitle(i));
            aba.setGravity(Gravity.CENTER);
            aba.setPadding(padding, padding, padding, padding);
            aba.setOnClickListener(v -> mPager.setCurrentItem(pagina));
            mAbas.addView(aba, mExpandir
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        marcaAba(mPager.getCurrentItem());
    }

    /**
     * Marks the current tab with bold black text on a light background. The library instead draws
     * an indicator line under the tab and scrolls the strip to keep it in view.
     */
    private void marcaAba(int posicao) {
        for (int i = 0; i < mAbas.getChildCount(); i++) {
            TextView aba = (TextView) mAbas.getChildAt(i);
            boolean atual = i == posicao;
            aba.setTypeface(null, atual ? Typeface.BOLD : Typeface.NORMAL);
            aba.setTextColor(atual ? Color.BLACK : Color.DKGRAY);
            aba.setBackgroundColor(atual ? Color.rgb(187, 222, 251) : Color.TRANSPARENT);
        }
    }
}

package com.briletia.child.lock.kids.parental.control.free.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The page indicator view whose dot animations live in app.indicator.animation
 * (RippleDotsView, DotView and their listeners). The listeners take it but use none of its
 * members, and no screen places it, so it holds nothing of its own.
 */
public class ViewPagerIndicator extends RelativeLayout {

    /**
     * Only the layout-inflation constructor exists, so the view can be created from XML but not
     * with just a Context.
     */
    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.briletia.child.lock.kids.parental.control.free.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns to the next page every interval while autoScroll is on. With cycle on,
 * the last page is followed by the first; without it, scrolling stops at the last page. With
 * stopScrollWhenTouch on, a touch pauses the scrolling until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {
    public boolean autoScroll;
    public long interval = 1500;
    public boolean cycle;
    public boolean stopScrollWhenTouch = true;
    public boolean stoppedByTouch;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run reschedules itself, so scrolling goes on until autoScroll is false or the callback
     * is removed.
     */
    public final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Checked so that a run firing after autoScroll was cleared neither scrolls nor
            // reschedules.
            if (autoScroll) {
                scrollOnce();
                scheduleScroll(interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts scrolling; the first turn comes one interval from now.
     */
    public void startAutoScroll() {
        autoScroll = true;
        // Calling this while already scrolling restarts the wait, since scheduleScroll drops the
        // pending turn.
        scheduleScroll(interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * Replaces any pending turn with one after delay milliseconds.
     */
    public void scheduleScroll(long delay) {
        // Removing first keeps at most one turn pending, so repeated calls never make scrolling
        // faster.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delay);
    }

    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or only one page there is nothing to turn to. The task still reschedules
        // and checks again next interval.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        // With 3 pages the order is 0, 1, 2; then 0 again with cycle on, or it stays on 2 with
        // cycle off.
        int next = getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            setCurrentItem(next, true);
        } else if (cycle) {
            setCurrentItem(0, true);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // Only scrolling that is running at touch-down is paused, so lifting the finger never
            // restarts scrolling that was stopped in code.
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        // Events are always passed on; pausing never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }
}

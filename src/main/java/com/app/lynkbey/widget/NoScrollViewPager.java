package com.app.lynkbey.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; a blocked swipe is reported through
 * ErrorListener.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;

    public interface ErrorListener{
        void error();
    }

    private ErrorListener listener;

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    float x = 0;

    // While blocked the pager takes no drag from its pages' children either.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            x = ev.getX();
            return super.onTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 判断下距离， 假装向下滑动不算
            if (noScroll && Math.abs(x - ev.getX()) > 50) {
                // x is reset only after a report, so the 50 px limit applies to the distance from
                // touch-down (or the last report). Only horizontal movement counts.
                if (null != listener) {
                    listener.error();
                }
                x = ev.getX();
            }
            // Returning false while blocked keeps the pager from following the finger. Other
            // actions still reach ViewPager.
            return !noScroll ? super.onTouchEvent(ev) : false;
        }
        return super.onTouchEvent(ev);
    }
}

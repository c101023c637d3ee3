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

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            x = ev.getX();
            return super.onTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 判断下距离， 假装向下滑动不算
            if (noScroll && Math.abs(x - ev.getX()) > 50) {
                // x is reset on every move, so the 50 px limit applies to the step between two
                // move events, not to the distance from touch-down. Only horizontal movement
                // counts.
                if (null != listener) {
                    listener.error();
                }
            }
            x = ev.getX();
            // Returning false while blocked keeps the pager from following the finger. Other
            // actions still reach ViewPager.
            return !noScroll ? super.onTouchEvent(ev) : false;
        }
        return super.onTouchEvent(ev);
    }
}

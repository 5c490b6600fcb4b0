/*
 * Pages change only through code, because neither touch hook ever handles or intercepts an event.
 */
package special.app.volumebooster.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores touch, so the user cannot swipe between pages.
 */
public class StaticViewPager extends ViewPager {

    public StaticViewPager(Context context) {
        super(context);
    }

    public StaticViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event to the views below.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting lets child views inside a page still receive their touches.
        return false;
    }
}

/*
 * A SeekBar that stands vertically with 0 at the bottom. Layout passes, drawing and touch all swap
 * the axes so that the horizontal SeekBar logic runs along the view's height. Touches go through
 * trackTouch, which turns the finger's y into progress. It reports that progress to the one
 * listener kept in mListener as a user change.
 */
package special.app.volumebooster.equilizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged vertically, with 0 at the bottom. It lays itself out as a
 * horizontal SeekBar with width and height swapped and draws turned by -90 degrees.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * Kept so trackTouch can detach and reattach the listener and call it directly; only
     * setOnSeekBarChangeListener updates it.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass sizes its track along its width, so it is given the height as the width.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal bar with the specs swapped, then swaps the measured result back
        // so the view is tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Turning by -90 degrees puts the horizontal track upright but above the view; translating
        // by the height brings it back into the bounds.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    /** Also moves the thumb, which the swapped layout would otherwise leave where it was. */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking over a vertical drag once it starts.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                trackTouch(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event.getY());
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Consumes every event while enabled, so the MOVE and UP events of the gesture keep
        // arriving.
        return true;
    }

    /**
     * Sets the progress under the finger. SeekBar would report it with fromUser false, so the
     * listener is detached for the call and told once, with fromUser true.
     */
    private void trackTouch(float y) {
        // After the swap, the left and right paddings lie along the height. Example: height 200
        // with paddings 10 and 10 gives a 180 px track.
        int track = getHeight() - getPaddingLeft() - getPaddingRight();
        if (track <= 0) {
            return;
        }
        int max = getMax();
        // Measured from the bottom of the track. With height 200, left padding 10, track 180 and
        // max 100, y 100 gives round(100 * 90 / 180) = 50, and y 190 gives 0. Points above or
        // below the track are clamped to max or 0.
        int progress = Math.round(max * (getHeight() - getPaddingLeft() - y) / track);
        progress = Math.max(0, Math.min(max, progress));
        // An unchanged value sends no callback.
        if (progress == getProgress()) {
            return;
        }
        super.setOnSeekBarChangeListener(null);
        setProgress(progress);
        super.setOnSeekBarChangeListener(mListener);
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, true);
        }
    }
}

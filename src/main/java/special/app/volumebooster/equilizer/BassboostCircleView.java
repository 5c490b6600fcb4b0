/*
 * Draws a track arc, a progress arc, a knob disc with a dot at the current angle, and an optional
 * label, all sized to fit above the label band. A touch down claims the gesture from the parents
 * and tells the click listener. Each move is turned into an angle and then a progress step by
 * turnTo. An up reports a tap only if no move changed the progress. Progress set from code is
 * clamped and redrawn but not reported; only a turn by the finger calls the progress listener.
 */
package special.app.volumebooster.equilizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A knob turned by dragging around its centre. Progress 0..18 spans a 270 degree sweep that runs
 * clockwise from the bottom left to the bottom right; the label is drawn under the knob.
 */
public class BassboostCircleView extends View {
    private static final int MAX = 18;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;
    private static final int COLOR_ACCENT = 0xFF00E5FF;
    private static final int COLOR_TRACK = 0x40FFFFFF;
    private static final int COLOR_KNOB = 0xFF2B3A4A;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mProgress;
    private String mLabel = "";
    private int mLabelColor = Color.WHITE;
    private boolean mEnableView = true;
    /**
     * Set by turnTo when a move changes the progress during the current gesture, and cleared on
     * each down, so that up can tell a tap from a turn.
     */
    private boolean mTurned;
    private onProgressChangedListener mProgressListener;
    private ClickListener mClickListener;

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public interface ClickListener {
        /** A tap: the finger went down and up without turning the knob. */
        void clickView();

        /** True when a touch starts, false when it ends. */
        void onTouch(boolean checkTouch);
    }

    public BassboostCircleView(Context context) {
        this(context, null);
    }

    public BassboostCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setColor(COLOR_TRACK);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mKnobPaint.setColor(COLOR_KNOB);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        mProgressListener = listener;
    }

    public void setClickdListener(ClickListener listener) {
        mClickListener = listener;
    }

    public void setLabel(String label) {
        mLabel = label == null ? "" : label;
        invalidate();
    }

    public void setLabelSize(int px) {
        mLabelPaint.setTextSize(px);
        invalidate();
    }

    public void setLabelColor(int color) {
        mLabelColor = color;
        invalidate();
    }

    /** When off, touches are ignored and the knob is drawn grey. */
    public void setEnableView(boolean enable) {
        mEnableView = enable;
        invalidate();
    }

    private float labelSpace() {
        // Reserves 1.5 times the text size at the bottom, for example a 42 px band for 28 px text.
        // With no label it is 0 and the knob is centred in the full height.
        return mLabel.isEmpty() ? 0 : mLabelPaint.getTextSize() * 1.5f;
    }

    private float centerY() {
        return (getHeight() - labelSpace()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = centerY();
        // The knob fits a square of the smaller of the width and the height above the band. For
        // 200 x 242 with a 42 px band, size is 200, stroke is 12 and radius is 88.
        float size = Math.min(getWidth(), getHeight() - labelSpace());
        if (size > 0) {
            float stroke = size * 0.06f;
            float radius = size / 2f - stroke;
            // Progress maps linearly onto the 270 degree sweep: 9 gives 135, so the dot at 135 +
            // 135 = 270 degrees sits straight above the centre.
            float sweep = SWEEP * mProgress / MAX;
            int accent = mEnableView ? COLOR_ACCENT : Color.GRAY;
            mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            mTrackPaint.setStrokeWidth(stroke);
            canvas.drawArc(mArcRect, START_ANGLE, SWEEP, false, mTrackPaint);
            mArcPaint.setStrokeWidth(stroke);
            mArcPaint.setColor(accent);
            canvas.drawArc(mArcRect, START_ANGLE, sweep, false, mArcPaint);

            mKnobPaint.setAlpha(mEnableView ? 255 : 128);
            canvas.drawCircle(cx, cy, radius * 0.75f, mKnobPaint);
            double angle = Math.toRadians(START_ANGLE + sweep);
            mDotPaint.setColor(accent);
            canvas.drawCircle(cx + (float) Math.cos(angle) * radius * 0.55f,
                    cy + (float) Math.sin(angle) * radius * 0.55f, stroke * 0.7f, mDotPaint);
        }
        if (!mLabel.isEmpty()) {
            mLabelPaint.setColor(mEnableView ? mLabelColor : Color.GRAY);
            // The baseline is raised by the descent so that descenders stay inside the view.
            canvas.drawText(mLabel, cx, getHeight() - mLabelPaint.descent(), mLabelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableView) {
            // Returning false leaves the whole gesture to the parents, so no listener hears about
            // it.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTurned = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over a circular drag as a scroll.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (mClickListener != null) {
                    mClickListener.onTouch(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                turnTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (mClickListener != null) {
                    mClickListener.onTouch(false);
                    if (!mTurned) {
                        mClickListener.clickView();
                    }
                }
                break;
            // A cancelled gesture ends the touch but never counts as a tap.
            case MotionEvent.ACTION_CANCEL:
                if (mClickListener != null) {
                    mClickListener.onTouch(false);
                }
                break;
            default:
                break;
        }
        // Returning true from the down is what delivers the following moves and the up to this
        // view.
        return true;
    }

    /** Points the knob at the finger; the gap at the bottom, outside the sweep, is ignored. */
    private void turnTo(float x, float y) {
        // Screen y grows downward, so atan2 gives clockwise degrees from the right. Adding 720
        // before the modulo keeps the result positive. A finger straight up gives -90, then (-90 -
        // 135 + 720) % 360 = 135, which rounds to step 9. A finger straight down gives 315, which
        // is past the sweep and is dropped.
        double angle = Math.toDegrees(Math.atan2(y - centerY(), x - getWidth() / 2f));
        double fromStart = (angle - START_ANGLE + 720) % 360;
        if (fromStart > SWEEP) {
            return;
        }
        int progress = (int) Math.round(fromStart * MAX / SWEEP);
        // Skipping an unchanged step stops the listener from being called again for the same
        // value. It also leaves mTurned false for a touch that only jitters.
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        mTurned = true;
        invalidate();
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(progress);
        }
    }
}

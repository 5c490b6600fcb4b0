/*
 * Draws a dial that keeps itself animating. Each onDraw paints a glow ring whose width and alpha
 * follow a sine of a frame counter, then 15 arc segments with the first progress ones lit, then a
 * filled inner disc. It then schedules the next redraw, so drawing drives its own loop every
 * mPostDelayed milliseconds. Progress is clamped to 0..15 when set. The delay, glow reach and
 * inner inset setters store values that the next frame reads. Taps reach the registered listener
 * through a click listener installed in the constructor.
 */
package special.app.volumebooster.boosterData;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The booster dial: a ring of 15 steps, lit up to the progress, around an inner circle, with a
 * pulsing glow outside the ring. A tap calls {@link ComucationCroller#clickBooster()}.
 */
public class Croller extends View {
    private static final int MAX = 15;
    private static final int COLOR_LIT = 0xFF00E5FF;
    private static final int COLOR_DIM = 0x4000E5FF;
    private static final int COLOR_INNER = 0xFF16202B;

    private final Paint mStepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();
    /**
     * Number of lit steps, kept within 0..MAX by setProgress.
     */
    private int mProgress;
    private int mPostDelayed = 30;
    private int mPercentOffset = 5;
    private int mSizeOffsetMain2;
    /**
     * Counts drawn frames and feeds the sine of the pulse; it is only ever incremented.
     */
    private int mFrame;
    private ComucationCroller mListener;

    public interface ComucationCroller {
        void clickBooster();
    }

    public Croller(Context context) {
        this(context, null);
    }

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStepPaint.setStyle(Paint.Style.STROKE);
        mGlowPaint.setStyle(Paint.Style.STROKE);
        mInnerPaint.setColor(COLOR_INNER);
        setOnClickListener(new DialClickListener());
    }

    class DialClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.clickBooster();
            }
        }
    }

    public void setListenerCroller(ComucationCroller listener) {
        mListener = listener;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped rather than rejected: 20 becomes 15 and -3 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /** Milliseconds between two frames of the glow pulse. */
    public void setmPostDelayed(int postDelayed) {
        mPostDelayed = postDelayed;
    }

    /** How far the glow reaches beyond the ring, in percent of the radius. */
    public void setmPercentOffset(int percentOffset) {
        mPercentOffset = percentOffset;
        invalidate();
    }

    /** How far inside the ring the inner circle stops, in pixels. */
    public void setSizeOffsetMain2(int sizeOffsetMain2) {
        mSizeOffsetMain2 = sizeOffsetMain2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        if (radius <= 0) {
            return;
        }
        float ringOuter = radius * 0.8f;
        float stroke = radius * 0.12f;

        // pulse swings between 0 and 1. The glow reach is capped by the gap between the ring and
        // the view edge. For radius 100 the ring's outer edge is 80 and the stroke is 12. With an
        // offset of 5 the reach is min(5, 20) = 5, scaled by 0.4..1.0 to give 2..5 px.
        float pulse = 0.5f + 0.5f * (float) Math.sin(mFrame++ * 0.15);
        float glow = Math.min(radius * mPercentOffset / 100f, radius - ringOuter) * (0.4f + 0.6f * pulse);
        if (glow > 0) {
            mGlowPaint.setColor(COLOR_LIT);
            mGlowPaint.setAlpha((int) (40 + 80 * pulse));
            mGlowPaint.setStrokeWidth(glow);
            // The circle is drawn at ringOuter plus half the stroke width, so the glow's inner
            // edge sits on the ring's outer edge.
            canvas.drawCircle(cx, cy, ringOuter + glow / 2, mGlowPaint);
        }

        // Centring the stroke on ringRadius puts the ring's outer edge at ringOuter. The arcs
        // start at -90, the top, and run clockwise. Each 24 degree step is drawn 20 degrees wide,
        // starting 2 degrees in, which leaves a 4 degree gap between steps.
        float ringRadius = ringOuter - stroke / 2;
        mRingRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        mStepPaint.setStrokeWidth(stroke);
        float step = 360f / MAX;
        for (int i = 0; i < MAX; i++) {
            mStepPaint.setColor(i < mProgress ? COLOR_LIT : COLOR_DIM);
            canvas.drawArc(mRingRect, -90 + i * step + 2, step - 4, false, mStepPaint);
        }

        // With zero inset the disc meets the ring's inner edge: for radius 100 that is 80 - 12 - 0
        // = 68.
        float inner = ringOuter - stroke - mSizeOffsetMain2;
        if (inner > 0) {
            canvas.drawCircle(cx, cy, inner, mInnerPaint);
        }
        // Does nothing once detached, which ends the pulse.
        postInvalidateDelayed(mPostDelayed);
    }
}

/*
 * Holds one LineChartData and two viewports. setLineChartData can fit both viewports to the
 * points. onDraw maps each point through currentViewport into the area inside the padding, then
 * draws, per line, an optional fill down to the base value, the line path, point dots and value
 * labels. startDataAnimation runs a 0..1 animator: each frame calls update on every point and the
 * end calls finish, so targets should be set with setTarget before it starts. maximumViewport is
 * only stored and returned; drawing uses currentViewport alone.
 */
package special.app.volumebooster.equilizer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Draws the lines of a {@link LineChartData}, mapping points through the current viewport into
 * the padded content area.
 */
public class LineChartView extends View {

    private static final long ANIMATION_DURATION = 300;

    private LineChartData data;
    private final Viewport maximumViewport = new Viewport();
    private final Viewport currentViewport = new Viewport();
    /**
     * When false, setLineChartData leaves both viewports as the caller last set them.
     */
    private boolean viewportCalculationEnabled = true;
    private ValueAnimator dataAnimator;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(3 * density);
        fillPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        maximumViewport.right = 1;
        maximumViewport.top = 1;
        currentViewport.right = 1;
        currentViewport.top = 1;
    }

    /**
     * Shows the data; with viewport calculation enabled both viewports are fitted to it.
     */
    public void setLineChartData(LineChartData data) {
        this.data = data;
        if (viewportCalculationEnabled) {
            fitViewport(data);
        }
        invalidate();
    }

    public Viewport getMaximumViewport() {
        return maximumViewport;
    }

    public void setMaximumViewport(Viewport viewport) {
        // Copies the fields, so later changes to the caller's object do not reach this view. It
        // does not redraw.
        copy(viewport, maximumViewport);
    }

    /**
     * Sets the current viewport at once; no transition is drawn.
     */
    public void setCurrentViewportWithAnimation(Viewport viewport) {
        copy(viewport, currentViewport);
        invalidate();
    }

    public void setViewportCalculationEnabled(boolean enabled) {
        viewportCalculationEnabled = enabled;
    }

    /**
     * Moves every point from where it is to its target, redrawing on each frame. A running
     * animation is dropped and the new one starts from the points' current positions.
     */
    public void startDataAnimation() {
        if (dataAnimator != null) {
            // cancel() also delivers onAnimationEnd. Removing the listeners first keeps
            // DataEndListener from calling finish and jumping the points to their end positions.
            dataAnimator.removeAllListeners();
            dataAnimator.cancel();
        }
        dataAnimator = ValueAnimator.ofFloat(0f, 1f);
        dataAnimator.setDuration(ANIMATION_DURATION);
        dataAnimator.addUpdateListener(new DataUpdateListener());
        dataAnimator.addListener(new DataEndListener());
        dataAnimator.start();
    }

    class DataUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value runs from 0 to 1 over ANIMATION_DURATION and is used directly as
            // each point's fraction of its move.
            float scale = (Float) animation.getAnimatedValue();
            if (data != null) {
                for (Line line : data.getLines()) {
                    for (PointValue value : line.getValues()) {
                        value.update(scale);
                    }
                }
            }
            invalidate();
        }
    }

    class DataEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (data != null) {
                for (Line line : data.getLines()) {
                    for (PointValue value : line.getValues()) {
                        // Puts each point exactly at origin plus difference, whatever value the
                        // last frame had.
                        value.finish();
                    }
                }
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero-width or zero-height viewport would make toPixelX and toPixelY divide by zero.
        if (data == null || currentViewport.width() == 0 || currentViewport.height() == 0) {
            return;
        }
        float bottom = getHeight() - getPaddingBottom();
        // With content height 240, no padding and a viewport bottom of -12 and top of 12, a base
        // value of 0 gives 240 - 12 * 240 / 24 = 120, the middle.
        float baseY = Float.isInfinite(data.getBaseValue()) || Float.isNaN(data.getBaseValue())
                ? bottom : toPixelY(data.getBaseValue());
        for (Line line : data.getLines()) {
            List<PointValue> values = line.getValues();
            if (values.isEmpty()) {
                continue;
            }
            linePaint.setColor(line.getColor());
            fillPaint.setColor(line.getColor());
            labelPaint.setColor(line.getColor());
            if (line.hasLines()) {
                buildPath(values, line.isCubic());
                if (line.isFilled()) {
                    // The area is drawn on a copy, so path stays the open line for the stroke. The
                    // copy is closed down to baseY, from the last point's x back to the first
                    // point's x.
                    Path area = new Path(path);
                    area.lineTo(toPixelX(values.get(values.size() - 1).getX()), baseY);
                    area.lineTo(toPixelX(values.get(0).getX()), baseY);
                    area.close();
                    // The fill paint is also used for the point dots, so its alpha goes back to
                    // full after the area is drawn.
                    fillPaint.setAlpha(64);
                    canvas.drawPath(area, fillPaint);
                    fillPaint.setAlpha(255);
                }
                canvas.drawPath(path, linePaint);
            }
            for (PointValue value : values) {
                float x = toPixelX(value.getX());
                float y = toPixelY(value.getY());
                if (line.hasPoints()) {
                    canvas.drawCircle(x, y, 4 * density, fillPaint);
                }
                if (line.hasLabels()) {
                    // Labels are centred on the point's x and drawn 8 dp above it.
                    canvas.drawText(formatLabel(value.getY()), x, y - 8 * density, labelPaint);
                }
            }
        }
    }

    /**
     * Straight segments, or cubic ones whose control points sit at the segment's mid x, level
     * with each end, so the curve leaves and enters every point flat.
     */
    private void buildPath(List<PointValue> values, boolean cubic) {
        path.reset();
        float prevX = toPixelX(values.get(0).getX());
        float prevY = toPixelY(values.get(0).getY());
        path.moveTo(prevX, prevY);
        for (int i = 1; i < values.size(); i++) {
            float x = toPixelX(values.get(i).getX());
            float y = toPixelY(values.get(i).getY());
            if (cubic) {
                float midX = (prevX + x) / 2;
                path.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
    }

    private static String formatLabel(float value) {
        // A whole value prints without decimals, so 3 gives "3", and others get one decimal, so
        // 2.4 gives "2.4". Locale.US keeps the dot as the separator under whichever locale the app
        // is switched to.
        return value == Math.round(value) ? String.valueOf(Math.round(value))
                : String.format(java.util.Locale.US, "%.1f", value);
    }

    private float toPixelX(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // With viewport left 0 and right 10, left padding 20 and content width 200, x = 5 maps to
        // 20 + 5 * 200 / 10 = 120.
        return getPaddingLeft() + (x - currentViewport.left) * width / currentViewport.width();
    }

    private float toPixelY(float y) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Measured up from the bottom padding, so larger values are drawn higher.
        return getHeight() - getPaddingBottom() - (y - currentViewport.bottom) * height / currentViewport.height();
    }

    /**
     * Fits both viewports to the points; an empty or flat extent gets a span of 1.
     */
    private void fitViewport(LineChartData data) {
        Viewport fit = new Viewport();
        boolean first = true;
        for (Line line : data.getLines()) {
            for (PointValue value : line.getValues()) {
                // The first point found seeds all four edges; every later point can only widen
                // them.
                if (first) {
                    fit.left = fit.right = value.getX();
                    fit.bottom = fit.top = value.getY();
                    first = false;
                } else {
                    fit.left = Math.min(fit.left, value.getX());
                    fit.right = Math.max(fit.right, value.getX());
                    fit.bottom = Math.min(fit.bottom, value.getY());
                    fit.top = Math.max(fit.top, value.getY());
                }
            }
        }
        if (fit.width() == 0) {
            fit.right = fit.left + 1;
        }
        // All points at y = 3 give bottom 3 and top 4, so the flat line gets a span of 1.
        if (fit.height() == 0) {
            fit.top = fit.bottom + 1;
        }
        // Both viewports get the same extent, replacing any current viewport the caller had set.
        copy(fit, maximumViewport);
        copy(fit, currentViewport);
    }

    private static void copy(Viewport from, Viewport to) {
        to.left = from.left;
        to.top = from.top;
        to.right = from.right;
        to.bottom = from.bottom;
    }
}

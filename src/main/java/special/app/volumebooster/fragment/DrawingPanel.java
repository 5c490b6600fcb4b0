package special.app.volumebooster.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A rose of coloured petals around the (shifted) centre of the view, turning while animated.
 */
public class DrawingPanel extends View {

    private static final float DEGREES_PER_FRAME = 1f;

    private final int petalCount;
    private final int offsetX;
    private final int offsetY;
    private final boolean animate;
    private final int[] colors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF petal = new RectF();
    private float angle;

    /**
     * @param petalCount number of petals, each with its own hue
     * @param offsetX    horizontal shift of the centre, in px
     * @param offsetY    vertical shift of the centre, in px
     * @param animate    whether the rose keeps turning
     */
    public DrawingPanel(Context context, int petalCount, int offsetX, int offsetY, boolean animate) {
        super(context);
        this.petalCount = petalCount;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.animate = animate;
        colors = new int[petalCount];
        for (int i = 0; i < petalCount; i++) {
            colors[i] = Color.HSVToColor(0xB0, new float[]{i * 360f / petalCount, 0.8f, 1f});
        }
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        float cx = getWidth() / 2f + offsetX;
        float cy = getHeight() / 2f + offsetY;
        float radius = Math.min(getWidth(), getHeight()) * 0.4f;
        petal.set(cx - radius * 0.2f, cy - radius, cx + radius * 0.2f, cy);
        for (int i = 0; i < petalCount; i++) {
            canvas.save();
            canvas.rotate(angle + i * 360f / petalCount, cx, cy);
            paint.setColor(colors[i]);
            canvas.drawOval(petal, paint);
            canvas.restore();
        }
        if (animate) {
            // onDraw stops being called once the view is detached, which ends the loop.
            angle = (angle + DEGREES_PER_FRAME) % 360f;
            postInvalidateOnAnimation();
        }
    }
}

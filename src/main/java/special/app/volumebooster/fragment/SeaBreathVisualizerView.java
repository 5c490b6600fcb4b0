/*
 * Draws the latest waveform capture as a line with a translucent fill beneath it, down to the
 * bottom edge. The two Paths are rebuilt on every frame, so no allocation happens while drawing.
 */
package special.app.volumebooster.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws the waveform as a filled sea-blue wave across the view, or a flat line until data comes.
 */
public class SeaBreathVisualizerView extends VisualizerView {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private final Path fill = new Path();

    public SeaBreathVisualizerView(Context context) {
        super(context);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x8033A1DE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(0xFF33A1DE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centre = height / 2f;
        // Read once into a local, so a capture swapped in during the draw cannot change the array
        // halfway through.
        byte[] data = bytes;
        if (data == null || data.length < 2) {
            canvas.drawLine(0, centre, width, centre, linePaint);
            return;
        }
        wave.reset();
        // Spreads the samples so the first lies on x 0 and the last on x width. Example: width 300
        // with 4 samples gives a step of 100.
        float step = (float) width / (data.length - 1);
        for (int i = 0; i < data.length; i++) {
            // 8-bit unsigned PCM: 128 is silence.
            float y = centre + ((data[i] & 0xff) - 128) * height / 256f;
            if (i == 0) {
                wave.moveTo(0, y);
            } else {
                wave.lineTo(i * step, y);
            }
        }
        // A copy of the wave, closed along the bottom edge, gives the area that is filled under
        // the line.
        fill.set(wave);
        fill.lineTo(width, height);
        fill.lineTo(0, height);
        fill.close();
        canvas.drawPath(fill, fillPaint);
        canvas.drawPath(wave, linePaint);
    }
}

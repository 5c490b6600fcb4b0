package special.app.volumebooster.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Keeps the newest waveform capture for subclasses to draw.
 */
public class VisualizerView extends View {

    /** Newest capture, or null until the first one arrives. */
    protected byte[] bytes;

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies the capture (Visualizer reuses its buffer) and redraws. Safe from any thread.
     */
    public void updateVisualizer(byte[] bytes) {
        this.bytes = bytes.clone();
        postInvalidate();
    }
}

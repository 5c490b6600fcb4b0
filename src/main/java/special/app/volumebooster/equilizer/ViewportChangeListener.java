package special.app.volumebooster.equilizer;

/**
 * Told when a chart's current viewport changes.
 */
public interface ViewportChangeListener {

    void onViewportChanged(Viewport newViewport);
}

package special.app.volumebooster.equilizer;

/**
 * Dummy will be used when there is no need for listening to
 * viewport changes in chart
 *
 */

public class DummyVieportChangeListener implements ViewportChangeListener {

    /**
     * Ignores every viewport change; used where nothing needs to listen.
     */
    @Override
    public void onViewportChanged(Viewport newViewport) {

    }
}

package special.app.volumebooster.equilizer;

/**
 * Dummy will be used when there is no need for listening to
 * chart animation start and finish
 *
 */

public class DummyChartAnimationListener implements ChartAnimationListener {

    /**
     * No-op callbacks, so callers can always notify without checking for null.
     */
    @Override
    public void onAnimationStarted() {

    }

    @Override
    public void onAnimationFinished() {

    }
}

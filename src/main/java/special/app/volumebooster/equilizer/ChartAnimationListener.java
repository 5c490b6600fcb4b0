package special.app.volumebooster.equilizer;

/**
 * Told when a chart animation starts and finishes.
 */
public interface ChartAnimationListener {

    void onAnimationStarted();

    void onAnimationFinished();
}

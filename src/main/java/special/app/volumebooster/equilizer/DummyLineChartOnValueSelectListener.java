package special.app.volumebooster.equilizer;

/**
 * Dummy will be used when there is no need for listening to
 * value selection in line chart
 *
 */

public class DummyLineChartOnValueSelectListener
        implements LineChartOnValueSelectListener {

    /**
     * Both callbacks do nothing, so selection and deselection are silently ignored.
     */
    @Override
    public void onValueDeselected() {

    }

    @Override
    public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {

    }
}

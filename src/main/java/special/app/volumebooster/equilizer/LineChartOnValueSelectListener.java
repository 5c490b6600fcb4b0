package special.app.volumebooster.equilizer;

/**
 * Told when a point of a line chart is selected or deselected.
 */
public interface LineChartOnValueSelectListener {

    void onValueSelected(int lineIndex, int pointIndex, PointValue value);

    void onValueDeselected();
}

package special.app.volumebooster.equilizer;

import java.util.List;

/**
 * Lines drawn by {@link LineChartView}.
 */
public class LineChartData {

    private List<Line> lines;
    private float baseValue = 0f;

    public LineChartData(List<Line> lines) {
        this.lines = lines;
    }

    public List<Line> getLines() {
        return lines;
    }

    /**
     * Value that filled lines are filled down to; a non-finite value fills to the viewport bottom.
     */
    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }

    public float getBaseValue() {
        return baseValue;
    }
}

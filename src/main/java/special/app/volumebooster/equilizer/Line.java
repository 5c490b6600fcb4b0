/*
 * Holds the point list and display flags for one chart line; each setter returns the line itself
 * so calls can be chained. By default it uses the first chart colour, straight segments and no
 * fill or labels, with the line and the point dots shown.
 */
package special.app.volumebooster.equilizer;

import java.util.List;

/**
 * One line of a {@link LineChartData} and how {@link LineChartView} draws it.
 */
public class Line {

    /**
     * The chart reads this list on every draw and animation frame, so points the caller adds or
     * removes show up on the next redraw.
     */
    private List<PointValue> values;
    private int color = ChartUtils.COLORS[0];
    private boolean cubic = false;
    private boolean filled = false;
    private boolean hasLabels = false;
    /**
     * hasLines controls the path and its fill; hasPoints and hasLabels are checked per point,
     * separately from it.
     */
    private boolean hasLines = true;
    private boolean hasPoints = true;

    /**
     * Keeps the caller's list itself.
     */
    public Line(List<PointValue> values) {
        this.values = values;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    public boolean isCubic() {
        return cubic;
    }

    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public boolean isFilled() {
        return filled;
    }

    public Line setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public Line setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }
}

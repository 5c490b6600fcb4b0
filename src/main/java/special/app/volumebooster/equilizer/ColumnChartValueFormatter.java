package special.app.volumebooster.equilizer;

/**
 * Interface used to format label displayed for a column. You can use custom implementation
 * or use ready made one, like {@link SimpleColumnChartValueFormatter}.
 */
public interface ColumnChartValueFormatter {

    /**
     * @param formattedValue The formatted value should be set to this char array.
     * @param value          Value to format.
     * @return Return integer number, number of formatted characters or return 0 to prevent drawing value on the chart.
     */
    int formatChartValue(char[] formattedValue, SubcolumnValue value);
}

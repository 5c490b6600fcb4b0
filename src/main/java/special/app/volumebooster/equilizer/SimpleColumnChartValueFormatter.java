package special.app.volumebooster.equilizer;

/**
 * Writes the rounded value's digits at the END of the array (the chart library convention).
 */
public class SimpleColumnChartValueFormatter implements ColumnChartValueFormatter {

    @Override
    public int formatChartValue(char[] formattedValue, SubcolumnValue value) {
        String digits = String.valueOf(Math.round(value.getValue()));
        int count = digits.length();
        digits.getChars(0, count, formattedValue, formattedValue.length - count);
        return count;
    }
}

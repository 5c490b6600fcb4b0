package special.app.volumebooster.equilizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Column data model, class contains data used to draw column chart. Single column can have multiple subcolumns, for example in stacked chart or
 * in multi color overlapped chart.
 *
 */
public class Column {

    private ColumnChartValueFormatter formatter = new SimpleColumnChartValueFormatter();

    private boolean hasLabels = false;

    private boolean hasLabelsOnlyForSelected = false;

    private List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();

    /**
     * Creates column with specified subcolumns values. To create subcolumn that can have different color than parent column use
     * {@link SubcolumnValue}.
     */
    public Column(List<SubcolumnValue> values) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show up
        // in this column.
        this.setValues(values);
    }

    /**
     * Subcolumns are duplicated one by one, but the formatter instance is shared with the source
     * column.
     */
    public Column(Column columnValue) {
        this.hasLabels = columnValue.hasLabels;
        this.hasLabelsOnlyForSelected = columnValue.hasLabelsOnlyForSelected;
        this.formatter = columnValue.formatter;

        for (SubcolumnValue value : columnValue.values) {
            this.values.add(new SubcolumnValue(value));
        }
    }

    public void finish() {
        for (SubcolumnValue value : values) {
            value.finish();
        }
    }

    public ColumnChartValueFormatter getFormatter() {
        return formatter;
    }

    /**
     * Returns the live list. Edits change this column, and the list is never null.
     */
    public List<SubcolumnValue> getValues() {
        return values;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    /**
     * @see #hasLabels
     */
    public boolean hasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }

    /**
     * Set custom formatter that will format column value. A null formatter is ignored and the current one is kept.
     */
    public Column setFormatter(ColumnChartValueFormatter formatter) {
        if (null != formatter) {
            this.formatter = formatter;
        }
        return this;
    }

    /**
     * Set to true if you want to see label for every subcolumn's value. False by default.
     */
    public Column setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        // Labels for all and labels only for the selected subcolumn exclude each other. Setting
        // one true clears the other, while setting false leaves it unchanged.
        if (hasLabels) {
            this.hasLabelsOnlyForSelected = false;
        }

        return this;
    }

    /**
     * Use this if you want to see labels only for touched subcolumn (their subcolumnValue). Setting it to true turns hasLabels off.
     */
    public Column setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        if (hasLabelsOnlyForSelected) {
            this.hasLabels = false;
        }
        return this;
    }

    /**
     * Add subcolumns values to column, you can add more than one value to one column to get stacked chart, use separate column if you want multi
     * color chart.
     */
    public Column setValues(List<SubcolumnValue> values) {
        // Null becomes an empty list, so finish and update iterate over nothing instead of
        // throwing.
        this.values = null == values ? new ArrayList<SubcolumnValue>() : values;
        return this;
    }

    public void update(float scale) {
        for (SubcolumnValue value : values) {
            value.update(scale);
        }
    }

}

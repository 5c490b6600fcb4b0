package special.app.volumebooster.equilizer;

/**
 * One value of a {@link Column}; update and finish move it from its origin by its diff.
 */
public class SubcolumnValue {

    private float value;
    private float originValue;
    private float diff;

    public SubcolumnValue(float value) {
        this.value = value;
        this.originValue = value;
    }

    public SubcolumnValue(SubcolumnValue subcolumnValue) {
        this.value = subcolumnValue.value;
        this.originValue = subcolumnValue.originValue;
        this.diff = subcolumnValue.diff;
    }

    public float getValue() {
        return value;
    }

    public void update(float scale) {
        value = originValue + diff * scale;
    }

    public void finish() {
        value = originValue + diff;
    }
}

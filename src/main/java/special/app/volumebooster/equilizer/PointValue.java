package special.app.volumebooster.equilizer;

/**
 * One point of a {@link Line}. setTarget, update and finish move it from where it is to a target.
 */
public class PointValue {

    private float x;
    private float y;
    private float originX;
    private float originY;
    private float diffX;
    private float diffY;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
        this.originX = x;
        this.originY = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Starts the next move at the current position and ends it at the target.
     */
    public PointValue setTarget(float targetX, float targetY) {
        originX = x;
        originY = y;
        diffX = targetX - originX;
        diffY = targetY - originY;
        return this;
    }

    /**
     * Places the point at the given fraction (0..1) of the way from origin to target.
     */
    public void update(float scale) {
        x = originX + diffX * scale;
        y = originY + diffY * scale;
    }

    public void finish() {
        x = originX + diffX;
        y = originY + diffY;
    }

    @Override
    public String toString() {
        return "PointValue [x: " + x + ", y: " + y + "]";
    }
}

package special.app.volumebooster.equilizer;

public class ChartUtils {

    /**
     * Line colours: cyan, orange, green, violet, red.
     */
    public static final int[] COLORS = {0xFF00E5FF, 0xFFFFBB33, 0xFF99CC00, 0xFFAA66CC, 0xFFFF4444};
}

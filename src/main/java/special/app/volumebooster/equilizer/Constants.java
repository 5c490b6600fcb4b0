package special.app.volumebooster.equilizer;

/**
 * Sentinels compared against plain ints: -1 for invalid, Integer.MAX_VALUE for center.
 */
public class Constants {

    /**
     int that marks the invalid values
     */
    public static final int INVALID_VALUE = -1;

    /**
     Version of the wire protocol.
     */
    public static final String WIRE_PROTOCOL_VERSION = "5";
    /*
     int that is used to mark the center
      */
    public static final int CENTER = Integer.MAX_VALUE;


}

package special.app.volumebooster.equilizer;

/**
 * Defines Chart enabled scroll directions,
 * possible values: horizontal, vertical
 *
 */
public enum ContainerScrollType {
    /**
     * One constant per axis; no value means both directions.
     */
    HORIZONTAL, VERTICAL
}

package app.resources2;

/**
 * All four DISABLED names share one false Boolean; ENABLED is true.
 */
public final class BoolFlags {
    public static final Boolean DISABLED = false;
    public static final Boolean ALSO_DISABLED = DISABLED;
    public static final Boolean STILL_DISABLED = ALSO_DISABLED;
    public static final Boolean DISABLED_TOO = STILL_DISABLED;
    public static final Boolean ENABLED = true;
}

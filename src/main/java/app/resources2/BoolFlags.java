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

    // Flags that callers read: the release build keeps its encrypted database and an editable
    // subject id, and saves log files (the About screen lists them).
    public static final Boolean DATABASE_TEST = DISABLED;
    public static final Boolean LOCK_SUBJECT_ID_PROFILE_MODE = ALSO_DISABLED;
    public static final Boolean SAVE_LOG_FILES = ENABLED;
}

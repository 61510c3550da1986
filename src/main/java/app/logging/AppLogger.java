package app.logging;

import com.brirotro.vitalsmonitor.log.LogLevel;

/**
 * A logger bound to one tag (and an optional message prefix). Every message goes through the
 * app's shared {@link com.brirotro.vitalsmonitor.log.Logger}, so it honours its level and reaches
 * logcat and, once set up, the file log.
 */
public class AppLogger implements Logger {
    private final String tag;
    private final String prefix;

    public AppLogger(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix;
    }

    public static AppLogger create(String tag) {
        return new AppLogger(tag, "");
    }

    public static AppLogger getLogger(String tag) {
        return create(tag);
    }

    /**
     * A level at or above {@link LogLevel#ALL}'s value lets every record pass; any lower value
     * restores the default, where only internal records pass.
     */
    public static void setLevel(int level) {
        if (level >= LogLevel.ALL.value()) {
            com.brirotro.vitalsmonitor.log.Logger.enableAll();
        } else {
            com.brirotro.vitalsmonitor.log.Logger.reset();
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void debug(String message) {
        write(LogLevel.DEBUG, null, message);
    }

    @Override
    public void info(String message) {
        write(LogLevel.INFO, null, message);
    }

    @Override
    public void error(String message) {
        write(LogLevel.ERROR, null, message);
    }

    /**
     * A Throwable cause adds its stack trace; any other cause is appended as text.
     */
    public void error(String message, Object cause) {
        if (cause instanceof Throwable) {
            write(LogLevel.ERROR, (Throwable) cause, message);
        } else {
            write(LogLevel.ERROR, null, message + " " + cause);
        }
    }

    public void warn(String subTag, String message) {
        write(LogLevel.WARN, null, subTag + ": " + message);
    }

    private void write(LogLevel level, Throwable ex, String message) {
        com.brirotro.vitalsmonitor.log.Logger.log(tag, level, ex, prefix + message);
    }
}

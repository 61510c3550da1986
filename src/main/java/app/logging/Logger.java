/*
 * Minimal logging contract with an enabled check and three message levels.
 */
package app.logging;

public interface Logger {
    boolean isEnabled();

    void debug(String message);

    void info(String message);

    void error(String message);
}

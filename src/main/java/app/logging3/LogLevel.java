/*
 * Five log levels, from debug through error, plus none.
 */
package app.logging3;

public enum LogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}

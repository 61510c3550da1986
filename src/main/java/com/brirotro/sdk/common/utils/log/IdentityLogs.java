package com.brirotro.sdk.common.utils.log;

/**
 * Contains utility methods to regarding adding tagged loggers to a class.
 */
public final class IdentityLogs {
    /**
     * Provides a debug log message that is tagged with the custom tag.
     *
     * @param logger  The object to generate the log tag from.
     * @param tag     The log tag.
     * @param message The log message.
     */
    public static void debugWithTag(
            final IdentityLogger logger,
            final String tag,
            final String message) {
        // The line starts with the logger's simple class name and its identity hash code. For
        // example, a Foo instance whose identity hash is 12345, logging "ready", gives
        // "Foo(12345), ready". The identity hash ignores any overridden hashCode, so it stays
        // fixed for that object and tells instances of one class apart. A null logger throws
        // NullPointerException from getClass before anything is logged.
        LogUtils.d(
                tag,
                logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                new Object[0]);
    }

    /**
     * Provides a debug log message that is tagged with the custom tag.
     *
     * @param logger    The object to generate the log tag from.
     * @param tag       The log tag.
     * @param message   The log message.
     * @param condition Only logs the message if this condition is {@code true}..
     */
    public static void debugWithTagIf(
            final IdentityLogger logger,
            final String tag,
            final String message,
            final boolean condition) {
        // The condition is tested before the message string is built. When it is false, no
        // concatenation happens and nothing is logged.
        if (condition) {
            LogUtils.d(
                    tag,
                    logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                    new Object[0]);
        }
    }

    /**
     * Provides a debug log message that is tagged with the custom tag.
     *
     * @param logger      The object to generate the log tag from.
     * @param tag         The log tag.
     * @param message     The log message.
     * @param condition   Only logs the message if this condition is {@code true}.
     * @param conditional Passed to the log call as a format argument.
     */
    public static void debugWithTagIfFlag(
            final IdentityLogger logger,
            final String tag,
            final String message,
            final boolean condition,
            boolean conditional) {
        // This differs from debugWithTagIf only in passing a one-element array holding the boxed
        // conditional instead of an empty array.
        if (condition) {
            LogUtils.d(
                    tag,
                    logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                    new Object[]{conditional});
        }
    }

    /**
     * Provides a debug log message tagged with the class and instance hash code of the {@code logger}.
     *
     * @param logger  The object to generate the log tag from.
     * @param message The log message.
     */
    public static void debug(
            final IdentityLogger logger,
            final String message) {
        // This uses the single-argument LogUtils.d, so no tag and no argument array are passed,
        // unlike the WithTag variants. The identity prefix is the only thing naming the source.
        LogUtils.d(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
    }

    /**
     * Provides a debug log message tagged with the class and instance hash code of the {@code logger},
     * only if {@code condition} is {@code true}.
     *
     * @param logger    The object to generate the log tag from.
     * @param message   The log message.
     * @param condition Only logs the message if this condition is {@code true}..
     */
    public static void debugIf(
            final IdentityLogger logger,
            final String message,
            final boolean condition) {
        // A null message still logs, because string concatenation turns it into "null" after the
        // prefix.
        if (condition) {
            LogUtils.d(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
        }
    }

    /**
     * Provides a debug log message tagged with the class and instance hash code of the {@code logger},
     * only if {@code condition} is {@code true}.
     *
     * @param logger      The object to generate the log tag from.
     * @param message     The log message.
     * @param condition   Only logs the message if this condition is {@code true}..
     * @param conditional Not used.
     */
    public static void debugIfFlag(
            final IdentityLogger logger,
            final String message,
            final boolean condition,
            boolean conditional) {
        // Only condition gates the call. For the same logger, message and condition, the output is
        // identical to debugIf.
        if (condition) {
            LogUtils.d(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
        }
    }

    /**
     * Provides an error log message that is tagged with the custom tag.
     *
     * @param logger  The object to generate the log tag from.
     * @param tag     The log tag.
     * @param message The log message.
     */
    public static void errorWithTag(
            final IdentityLogger logger,
            final String tag,
            final String message) {
        // This has the same prefix and argument shape as debugWithTag but is routed to LogUtils.e.
        // The caller's tag is used exactly as given.
        LogUtils.e(
                tag,
                logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                new Object[0]);
    }

    /**
     * Provides an error log message that is tagged with the custom tag.
     *
     * @param logger    The object to generate the log tag from.
     * @param tag       The log tag.
     * @param message   The log message.
     * @param condition Only logs the message if this condition is {@code true}..
     */
    public static void errorWithTagIf(
            final IdentityLogger logger,
            final String tag,
            final String message,
            final boolean condition) {
        // When condition is false, no string is built and nothing is logged at error level.
        if (condition) {
            LogUtils.e(
                    tag,
                    logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                    new Object[0]);
        }
    }

    /**
     * Provides an error log message that is tagged with the custom tag.
     *
     * @param logger      The object to generate the log tag from.
     * @param tag         The log tag.
     * @param message     The log message.
     * @param condition   Only logs the message if this condition is {@code true}.
     * @param conditional Passed to the log call as a format argument.
     */
    public static void errorWithTagIfFlag(
            final IdentityLogger logger,
            final String tag,
            final String message,
            final boolean condition,
            boolean conditional) {
        // This differs from errorWithTagIf only in passing the boxed conditional instead of an
        // empty array.
        if (condition) {
            LogUtils.e(
                    tag,
                    logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                    new Object[]{conditional});
        }
    }

    /**
     * Provides an error log message tagged with the class and instance hash code of the {@code logger}.
     *
     * @param logger  The object to generate the log tag from.
     * @param message The log message.
     */
    public static void error(
            final IdentityLogger logger,
            final String message) {
        // This is the tag-less single-argument form. A null logger throws before LogUtils.e is
        // reached.
        LogUtils.e(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
    }

    /**
     * Provides an error log message tagged with the class and instance hash code of the {@code logger},
     * only if {@code condition} is {@code true}.
     *
     * @param logger    The object to generate the log tag from.
     * @param message   The log message.
     * @param condition Only logs the message if this condition is {@code true}..
     */
    public static void errorIf(
            final IdentityLogger logger,
            final String message,
            final boolean condition) {
        // The prefix is built only inside the branch, so a false condition costs nothing beyond
        // the test.
        if (condition) {
            LogUtils.e(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
        }
    }


    /**
     * Provides an error log message tagged with the class and instance hash code of the {@code logger},
     * only if {@code condition} is {@code true}.
     *
     * @param logger      The object to generate the log tag from.
     * @param message     The log message.
     * @param condition   Only logs the message if this condition is {@code true}.
     * @param conditional Not used.
     */
    public static void errorIfFlag(
            final IdentityLogger logger,
            final String message,
            final boolean condition,
            boolean conditional) {
        // Only condition gates the call. For the same logger, message and condition, the output
        // matches errorIf.
        if (condition) {
            LogUtils.e(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
        }
    }

    /**
     * Provides an info log message that is tagged with the custom tag.
     *
     * @param logger  The object to generate the log tag from.
     * @param tag     The log tag.
     * @param message The log message.
     */
    public static void infoWithTag(
            final IdentityLogger logger,
            final String tag,
            final String message) {
        // This has the same prefix and empty argument array as debugWithTag but is routed to
        // LogUtils.i.
        LogUtils.i(
                tag,
                logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                new Object[0]);
    }

    /**
     * Provides an info log message that is tagged with the custom tag.
     *
     * @param logger    The object to generate the log tag from.
     * @param tag       The log tag.
     * @param message   The log message.
     * @param condition Only logs the message if this condition is {@code true}..
     */
    public static void infoWithTagIf(
            final IdentityLogger logger,
            final String tag,
            final String message,
            final boolean condition) {
        // When condition is false, the call returns without touching the logger, so even a null
        // logger does not throw.
        if (condition) {
            LogUtils.i(
                    tag,
                    logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                    new Object[0]);
        }
    }

    /**
     * Provides an info log message that is tagged with the custom tag.
     *
     * @param logger      The object to generate the log tag from.
     * @param tag         The log tag.
     * @param message     The log message.
     * @param condition   Only logs the message if this condition is {@code true}.
     * @param conditional Passed to the log call as a format argument.
     */
    public static void infoWithTagIfFlag(
            final IdentityLogger logger,
            final String tag,
            final String message,
            final boolean condition,
            boolean conditional) {
        // This differs from infoWithTagIf only in passing the boxed conditional instead of an
        // empty array.
        if (condition) {
            LogUtils.i(
                    tag,
                    logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                    new Object[]{conditional});
        }
    }

    /**
     * Provides an info log message tagged with the class and instance hash code of the {@code logger}.
     *
     * @param logger  The object to generate the log tag from.
     * @param message The log message.
     */
    public static void info(
            final IdentityLogger logger,
            final String message) {
        // This uses the single-argument LogUtils.i, so the identity prefix is the only source
        // marker.
        LogUtils.i(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
    }

    /**
     * Provides an info log message tagged with the class and instance hash code of the {@code logger},
     * only if {@code condition} is {@code true}.
     *
     * @param logger    The object to generate the log tag from.
     * @param message   The log message.
     * @param condition Only logs the message if this condition is {@code true}..
     */
    public static void infoIf(
            final IdentityLogger logger,
            final String message,
            final boolean condition) {
        // If condition is false, nothing is logged and the logger is never dereferenced.
        if (condition) {
            LogUtils.i(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
        }
    }

    /**
     * Provides an info log message tagged with the class and instance hash code of the {@code logger},
     * only if {@code condition} is {@code true}.
     *
     * @param logger      The object to generate the log tag from.
     * @param message     The log message.
     * @param condition   Only logs the message if this condition is {@code true}.
     * @param conditional Not used.
     */
    public static void infoIfFlag(
            final IdentityLogger logger,
            final String message,
            final boolean condition,
            boolean conditional) {
        // Only condition gates the call. For the same logger, message and condition, the output
        // matches infoIf.
        if (condition) {
            LogUtils.i(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
        }
    }

    /**
     * Provides a verbose log message that is tagged with the custom tag.
     *
     * @param logger  The object to generate the log tag from.
     * @param tag     The log tag.
     * @param message The log message.
     */
    public static void verboseWithTag(
            final IdentityLogger logger,
            final String tag,
            final String message) {
        // This has the same prefix and empty argument array as debugWithTag but is routed to
        // LogUtils.v.
        LogUtils.v(
                tag,
                logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                new Object[0]);
    }

    /**
     * Provides a verbose log message that is tagged with the custom tag.
     *
     * @param logger    The object to generate the log tag from.
     * @param tag       The log tag.
     * @param message   The log message.
     * @param condition Only logs the message if this condition is {@code true}..
     */
    public static void verboseWithTagIf(
            final IdentityLogger logger,
            final String tag,
            final String message,
            final boolean condition) {
        // When condition is false, no string is built and nothing is logged at verbose level.
        if (condition) {
            LogUtils.v(
                    tag,
                    logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                    new Object[0]);
        }
    }

    /**
     * Provides a verbose log message that is tagged with the custom tag.
     *
     * @param logger      The object to generate the log tag from.
     * @param tag         The log tag.
     * @param message     The log message.
     * @param condition   Only logs the message if this condition is {@code true}.
     * @param conditional Passed to the log call as a format argument.
     */
    public static void verboseWithTagIfFlag(
            final IdentityLogger logger,
            final String tag,
            final String message,
            final boolean condition,
            final boolean conditional) {
        // This differs from verboseWithTagIf only in passing the boxed conditional instead of an
        // empty array.
        if (condition) {
            LogUtils.v(
                    tag,
                    logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                    new Object[]{conditional});
        }
    }

    /**
     * Provides a verbose log message tagged with the class and instance hash code of the {@code logger}.
     *
     * @param logger  The object to generate the log tag from.
     * @param message The log message.
     */
    public static void verbose(
            final IdentityLogger logger,
            final String message) {
        // This uses the single-argument LogUtils.v. The prefix keeps lines from separate instances
        // of one class distinguishable.
        LogUtils.v(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
    }

    /**
     * Provides a verbose log message tagged with the class and instance hash code of the {@code logger},
     * only if {@code condition} is {@code true}.
     *
     * @param logger    The object to generate the log tag from.
     * @param message   The log message.
     * @param condition Only logs the message if this condition is {@code true}..
     */
    public static void verboseIf(
            final IdentityLogger logger,
            final String message,
            final boolean condition) {
        // The condition is checked first, so a null logger with a false condition does not throw.
        if (condition) {
            LogUtils.v(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
        }
    }

    /**
     * Provides a verbose log message tagged with the class and instance hash code of the {@code logger},
     * only if {@code condition} is {@code true}.
     *
     * @param logger      The object to generate the log tag from.
     * @param message     The log message.
     * @param condition   Only logs the message if this condition is {@code true}.
     * @param conditional Not used.
     */
    public static void verboseIfFlag(
            final IdentityLogger logger,
            final String message,
            final boolean condition,
            final boolean conditional) {
        // Only condition gates the call. For the same logger, message and condition, the output
        // matches verboseIf.
        if (condition) {
            LogUtils.v(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
        }
    }

    /**
     * Provides a warning log message that is tagged with the custom tag.
     *
     * @param logger  The object to generate the log tag from.
     * @param tag     The log tag.
     * @param message The log message.
     */
    public static void warnWithTag(
            final IdentityLogger logger,
            final String tag,
            final String message) {
        // This has the same prefix and empty argument array as debugWithTag but is routed to
        // LogUtils.w.
        LogUtils.w(
                tag,
                logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                new Object[0]);
    }

    /**
     * Provides a warning log message that is tagged with the custom tag.
     *
     * @param logger    The object to generate the log tag from.
     * @param tag       The log tag.
     * @param message   The log message.
     * @param condition Only logs the message if this condition is {@code true}..
     */
    public static void warnWithTagIf(
            final IdentityLogger logger,
            final String tag,
            final String message,
            final boolean condition) {
        // When condition is false, no string is built and nothing is logged at warning level.
        if (condition) {
            LogUtils.w(
                    tag,
                    logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                    new Object[0]);
        }
    }

    /**
     * Provides a warning log message that is tagged with the custom tag.
     *
     * @param logger      The object to generate the log tag from.
     * @param tag         The log tag.
     * @param message     The log message.
     * @param condition   Only logs the message if this condition is {@code true}.
     * @param conditional Passed to the log call as a format argument.
     */
    public static void warnWithTagIfFlag(
            final IdentityLogger logger,
            final String tag,
            final String message,
            final boolean condition,
            boolean conditional) {
        // This differs from warnWithTagIf only in passing the boxed conditional instead of an
        // empty array.
        if (condition) {
            LogUtils.w(
                    tag,
                    logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message,
                    new Object[]{conditional});
        }
    }

    /**
     * Provides a warning log message tagged with the class and instance hash code of the {@code logger}.
     *
     * @param logger  The object to generate the log tag from.
     * @param message The log message.
     */
    public static void warn(
            final IdentityLogger logger,
            final String message) {
        // This uses the single-argument LogUtils.w. A null logger throws NullPointerException
        // before logging.
        LogUtils.w(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
    }

    /**
     * Provides a warning log message tagged with the class and instance hash code of the {@code logger},
     * only if {@code condition} is {@code true}.
     *
     * @param logger    The object to generate the log tag from.
     * @param message   The log message.
     * @param condition Only logs the message if this condition is {@code true}..
     */
    public static void warnIf(
            final IdentityLogger logger,
            final String message,
            final boolean condition) {
        // The prefix is built only when condition holds, so a false condition skips the
        // concatenation.
        if (condition) {
            LogUtils.w(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
        }
    }

    /**
     * Provides a warning log message tagged with the class and instance hash code of the {@code logger},
     * only if {@code condition} is {@code true}.
     *
     * @param logger      The object to generate the log tag from.
     * @param message     The log message.
     * @param condition   Only logs the message if this condition is {@code true}.
     * @param conditional Not used.
     */
    public static void warnIfFlag(
            final IdentityLogger logger,
            final String message,
            final boolean condition,
            final boolean conditional) {
        // Only condition gates the call. For the same logger, message and condition, the output
        // matches warnIf.
        if (condition) {
            LogUtils.w(logger.getClass().getSimpleName() + "(" + System.identityHashCode(logger) + "), " + message);
        }
    }
}

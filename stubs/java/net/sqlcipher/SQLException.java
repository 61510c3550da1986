/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.SQLException (the real library is native
 * code, which does not load on a JVM host). An unchecked database error, as in the library.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException() {
        super();
    }

    public SQLException(String message) {
        super(message);
    }

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}

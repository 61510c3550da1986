/*
 * Names two ways of handling an error: discard or recover.
 */
package app.logging3;

public enum ErrorPolicy {
    OnErrorDiscard,
    OnErrorRecover
}

/*
 * Declares a single yes-or-no readiness query for implementers.
 */
package app.check;

public interface ReadinessCheck {
    boolean isReady();
}

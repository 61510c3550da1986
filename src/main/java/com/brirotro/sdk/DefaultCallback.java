package com.brirotro.sdk;

/**
 * A Callback that does nothing on any event.
 */
public class DefaultCallback implements Callback {
}

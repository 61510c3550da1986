/*
 * Final class with no members, so it holds nothing and cannot be extended.
 */
package com.brirotro.vitalsmonitor.log;

public final class LogConstants {
}

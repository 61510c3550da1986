/*
 * Declares an empty final class with no members or behavior.
 */
package com.brirotro.sdk.device.vv330.config;

public final class SetupPlaceholder {
}

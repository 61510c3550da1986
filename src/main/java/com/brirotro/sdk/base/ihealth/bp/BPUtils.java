/*
 * Final holder class for blood pressure helpers that declares no members.
 */
package com.brirotro.sdk.base.ihealth.bp;

public final class BPUtils {
}

/*
 * Final holder class for HS2S scale helpers that declares no members.
 */
package com.brirotro.sdk.base.ihealth.hs2s;

public final class HS2SUtils {
}

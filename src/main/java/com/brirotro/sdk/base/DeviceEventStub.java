/*
 * Empty final class in the base package that declares no members.
 */
package com.brirotro.sdk.base;

public final class DeviceEventStub {
}

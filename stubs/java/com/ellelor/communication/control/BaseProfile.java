/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only what the vendor files in the tree use. See iHealthDevicesManager.java.
 */
package com.ellelor.communication.control;

/**
 * What a device's profile (its action names and result keys, as Am6Profile's) is.
 */
public interface BaseProfile {
}

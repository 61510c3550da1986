/*
 * Stand-in for a piece of the iHealth-style devices' vendor SDK (com.ellelor.communication), which
 * no registry serves. Only the members the SDK and the vendor files in the tree call. See
 * iHealthDevicesManager.java.
 */
package com.ellelor.communication.commandcache;

import java.util.List;

/**
 * Queues a device's commands. A command is sent at once here; the actions that end it and its
 * timeout are kept with it.
 */
public class CommandCacheControl {
    private final String deviceId;
    private final String clientKey;

    public CommandCacheControl(String deviceId, String clientKey, Object owner) {
        this.deviceId = deviceId;
        this.clientKey = clientKey;
    }

    public void commandExecuteInsSet(List<String> endActions, long timeout, CommandCacheInterface command) {
        command.commandListener();
    }
}

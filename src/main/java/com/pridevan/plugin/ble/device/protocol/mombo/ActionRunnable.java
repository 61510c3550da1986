/*
 * Posted to a Handler with a delay, this runnable advances a BpmDevice by passing the result of
 * nextStep to handleAction.
 */
package com.pridevan.plugin.ble.device.protocol.mombo;

class ActionRunnable implements Runnable {
    final BpmDevice device;

    ActionRunnable(BpmDevice device) {
        this.device = device;
    }

    @Override
    public void run() {
        device.handleAction(device.nextStep());
    }
}

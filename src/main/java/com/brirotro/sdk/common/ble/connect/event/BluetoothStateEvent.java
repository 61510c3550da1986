/*
 * Carries an adapter state change together with the state before it, so listeners can tell which
 * transition happened.
 */
package com.brirotro.sdk.common.ble.connect.event;

import com.brirotro.sdk.common.ble.connect.event.base.Event;

/**
 * The adapter's state changed (BluetoothAdapter.STATE_*).
 */
public class BluetoothStateEvent extends Event {
    public int state;
    public int preState;

    public BluetoothStateEvent(int state, int preState) {
        this.state = state;
        this.preState = preState;
    }
}

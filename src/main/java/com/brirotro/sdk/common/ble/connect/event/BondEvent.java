package com.brirotro.sdk.common.ble.connect.event;

import com.brirotro.sdk.common.ble.connect.event.base.Event;

/**
 * A bond-state broadcast; the broadcast intent is kept under "intent".
 */
public class BondEvent extends Event {
}

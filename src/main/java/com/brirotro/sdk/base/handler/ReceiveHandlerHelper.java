/*
 * Static helper for IReceiveHandler whose three methods (initialisation, characteristic-change
 * events and received data maps) all have empty bodies and do nothing.
 */
package com.brirotro.sdk.base.handler;

import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;

import java.util.Map;

public final class ReceiveHandlerHelper {

    public static void initReceiver(IReceiveHandler receiver) {
    }

    public static void onCharacteristicChanged(IReceiveHandler receiver, CharacteristicChangedEvent event) {
    }

    public static void onDataMapReceived(IReceiveHandler receiver, Map values) {
    }
}

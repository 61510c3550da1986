/*
 * Offers a static reliable-write call on an IOOperation for one service and characteristic, with a
 * listener and an addToFirst flag.
 */
package com.brirotro.sdk.common.ble.connect.base;

import com.brirotro.sdk.common.ble.connect.request.CharacterWriteReliable;

import java.util.UUID;

public final class ReliableWrites {
    public static void writeReliable(IOOperation operation, UUID serviceUUID, UUID characterUUID,
                                     byte[] data, CharacterWriteReliable.CharacterWriteReliableListener listener, boolean addToFirst) {
    }
}

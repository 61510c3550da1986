package com.brirotro.sdk.device.sig.glucose;

import java.util.LinkedHashMap;

/**
 * The records of one transfer by sequence number, in the order they arrived.
 */
public class RecordMap<K, V> extends LinkedHashMap<K, V> {
}

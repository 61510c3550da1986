/*
 * Stand-in for MMKV's MMKVLogLevel (the real MMKV needs its native library, which a JVM host can't
 * load). See MMKV.java.
 */
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}

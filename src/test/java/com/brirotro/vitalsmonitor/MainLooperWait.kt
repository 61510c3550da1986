package com.brirotro.vitalsmonitor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [value] gives non-null, letting work on other threads (HTTP, the
 * stand-ins) go on between runs: [tries] times 20 ms at most, then fails with [what].
 */
fun <T> awaitOnMainLooper(what: String, tries: Int = 250, value: () -> T?): T {
    for (i in 0 until tries) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError(what)
}

/** The screen [from] starts next, waiting at most 5 s. */
fun nextStarted(from: Activity): Intent =
    awaitOnMainLooper("${from.javaClass.simpleName} started nothing") { shadowOf(from).nextStartedActivity }

/*
 * Forwards every received broadcast Intent to the BleLinkManager passed in at construction; the
 * Context argument is not used.
 */
package com.pridevan.plugin.ble.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器，将收到的广播交给 BleLinkManager 处理
 */

class IntentReceiver extends BroadcastReceiver {

    final BleLinkManager link;

    IntentReceiver(BleLinkManager link) {
        this.link = link;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        link.processIntent(intent);
    }
}

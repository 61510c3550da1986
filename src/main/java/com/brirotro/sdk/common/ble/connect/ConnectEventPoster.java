/*
 * Fans each BleConnectListener event out to every non-null callback in the inherited callbackList
 * by posting one Runnable per callback to the inherited handler, instead of calling it directly.
 * Callbacks therefore run later on whatever thread the handler serves, and each method returns
 * before any callback has run. Runnables are posted in list order, and the event arguments are
 * final so each deferred Runnable sees the values the event had when it was posted.
 */
package com.brirotro.sdk.common.ble.connect;

import com.brirotro.sdk.common.ble.poster.AbsPoster;

public class ConnectEventPoster extends AbsPoster<BleConnectListener> implements BleConnectListener {

    @Override
    public void onConnected(final String mac) {
        // Null entries are skipped but left in the list.
        for (BleConnectListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            // Each Runnable captures its own callback, so every listener gets its own posted call.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnected(mac);
                }
            });
        }
    }

    @Override
    public void onConnecting(final String mac) {
        for (BleConnectListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnecting(mac);
                }
            });
        }
    }

    @Override
    public void onDisConnecting(final String mac, final boolean isForce) {
        for (BleConnectListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDisConnecting(mac, isForce);
                }
            });
        }
    }

    @Override
    public void onDisconnected(final String mac, final boolean isForce) {
        for (BleConnectListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDisconnected(mac, isForce);
                }
            });
        }
    }

    @Override
    public void onError(final String mac, final int errCode, final String errMsg) {
        for (BleConnectListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(mac, errCode, errMsg);
                }
            });
        }
    }

    @Override
    public void onRetryConnect(final String mac, final int totalRetryCount, final int currentCount, final long timeout) {
        for (BleConnectListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRetryConnect(mac, totalRetryCount, currentCount, timeout);
                }
            });
        }
    }

    @Override
    public void onServiceReady(final String mac) {
        for (BleConnectListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onServiceReady(mac);
                }
            });
        }
    }

    @Override
    public void onStart(final String mac) {
        for (BleConnectListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(mac);
                }
            });
        }
    }

    @Override
    public void onTryReconnect(final String mac) {
        for (BleConnectListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onTryReconnect(mac);
                }
            });
        }
    }

    @Override
    public void onTryScanning(final String mac) {
        for (BleConnectListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onTryScanning(mac);
                }
            });
        }
    }
}

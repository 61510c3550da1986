/*
 * Process-wide relay for standard-profile blood pressure and glucose data: producers call the
 * notify methods, and each map is passed to whichever single Callback is registered for that kind.
 */
package com.brirotro.sdk.device.sig;

import com.brirotro.sdk.Callback;

import java.util.Map;

public class SigDataManager {

    private volatile static SigDataManager INSTANCE;
    private Callback m_sigBPdataCB = null;
    private Callback m_sigGlucosedataCB = null;

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static SigDataManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SigDataManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SigDataManager();
                }
            }
        }
        return INSTANCE;
    }

    private SigDataManager() {
    }

    public void notifySigBPData(Map<String, Object> ret) {
        if (m_sigBPdataCB != null) {
            m_sigBPdataCB.onDataPost(ret);
        }
    }

    public void notifySigGlucoseData(Map<String, Object> ret) {
        if (m_sigGlucosedataCB != null) {
            m_sigGlucosedataCB.onDataPost(ret);
        }
    }

    /**
     * One slot per data kind: registering replaces the previous callback, passing null stops
     * delivery, and a notify with no callback registered drops the data.
     */
    public void regSigBPDataCallBack(Callback cb) {
        m_sigBPdataCB = cb;
    }

    public void regSigGlucoseDataCallBack(Callback cb) {
        m_sigGlucosedataCB = cb;
    }

}

/*
 * Keeps a process-wide table of Am6Device objects keyed by a caller-chosen session id and routes
 * calls and device events through it. createSession builds a device around the shared
 * eventCallback, initializes it with Params and stores it. Most other public methods look the id
 * up and forward one call with the arguments unchanged, doing nothing when the id is unknown.
 * Device events return through eventCallback to dispatchEvent, which hands them to the listener
 * that addListener stored for the same id. So createSession must come before forwarding calls,
 * addListener before any event that should be delivered, and releaseSession removes both entries.
 */
package app.media;

import app.base.BaseService;
import app.base.ResultListener;
import app.core.Analytics;
import app.core.Params;
import app.core.Registry;
import app.protocol.Am6Device;
import app.protocol.DeviceEventCallback;

import java.util.HashMap;
import java.util.Map;

public class MediaBridge extends BaseService {
    /**
     * Assigned once in the static block at the end, which holds one identifier; registerKeys
     * passes the whole array, while sendKeys reads only index 0.
     */
    public static final String[] appKeys;

    /**
     * Filled by createSession and emptied per id by releaseSession; a second createSession with
     * the same id replaces the stored device without calling anything on the old one.
     */
    private Map<String, Am6Device> sessions = new HashMap<>();
    /**
     * At most one listener per id, because put in addListener overwrites any earlier one.
     */
    private Map<String, ResultListener> listeners = new HashMap<>();
    /**
     * One callback instance serves every device this bridge creates; the session id it receives is
     * what lets dispatchEvent find the right listener.
     */
    private final DeviceEventCallback eventCallback;

    /**
     * The lambda only forwards its three arguments, so all event routing logic stays in
     * dispatchEvent.
     */
    public MediaBridge() {
        eventCallback = (sessionId, name, payload) -> {
            dispatchEvent(sessionId, name, payload);
        };
    }

    /**
     * Events for an id with no listener, whether never added or already released, are dropped
     * without error.
     */
    private void dispatchEvent(String sessionId, String name, String payload) {
        ResultListener listener = listeners.get(sessionId);
        if (listener != null) {
            listener.onResult(sessionId, name, payload);
        }
    }

    /**
     * The JVM initializes Holder only on the first getInstance call, and class initialization runs
     * once under the JVM's lock, so the instance is created lazily and exactly once.
     */
    private static class Holder {
        private static final MediaBridge instance = new MediaBridge();
    }

    /**
     * The constructor is public, so other instances can still be made; each has its own maps and
     * does not share sessions with this one.
     */
    public static MediaBridge getInstance() {
        return Holder.instance;
    }

    /**
     * Hands the frame to sendMessage as is; an unknown id makes the call a no-op with no return
     * value or exception.
     */
    public void feedFrame(String sessionId, long timestamp, int width, int height, byte[] data, byte[] metadata) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.sendMessage(timestamp, width, height, data, metadata);
        }
    }

    public void startSession(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.readySyncData();
        }
    }

    /**
     * Forwards to rebootDevice but keeps the map entry, so later calls for this id still reach the
     * same device; only releaseSession removes it.
     */
    public void stopSession(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.rebootDevice();
        }
    }

    /**
     * Registry release runs even when the id was never created, and nothing is called on the
     * Am6Device itself. Once the listener entry is gone, later events for this id are dropped by
     * dispatchEvent.
     */
    public void releaseSession(String sessionId) {
        // Remove session from internal state
        sessions.remove(sessionId);

        // Remove listener for this session
        listeners.remove(sessionId);

        // Release the session in the registry
        Registry.getInstance().release(sessionId);
    }

    /**
     * Varargs: calling with no regions forwards an empty array to setAlarmClockList.
     */
    public void applyRegions(String sessionId, Am6Device.AlarmClock... regions) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.setAlarmClockList(regions);
        }
    }

    /**
     * The three ints go to setDoNotDisturb in the same order.
     */
    public void setDimensions(String sessionId, int width, int height, int title) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.setDoNotDisturb(width, height, title);
        }
    }

    /**
     * Always sends the constant 1 to setPhonePlatform; the caller supplies no value.
     */
    public void forceKeyFrame(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.setPhonePlatform(1);
        }
    }

    /**
     * Forwards mode, start and end to setRaiseToLight.
     */
    public void setRotation(String sessionId, int mode, int start, int end) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.setRaiseToLight(mode, start, end);
        }
    }

    /**
     * Forwards top, bottom and left, in order, to setSedentaryReminder.
     */
    public void setCrop(String sessionId, int top, int bottom, int left) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.setSedentaryReminder(top, bottom, left);
        }
    }

    /**
     * The boolean and both ints go to setTargetReminder unchanged.
     */
    public void setMirror(String sessionId, boolean brightness, int source, int size) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.setTargetReminder(brightness, source, size);
        }
    }

    /**
     * All five values go to setUserInfo in declaration order.
     */
    public void setOverlay(
        String sessionId,
        byte[] payload,
        int level,
        int source,
        int size,
        float store
    ) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.setUserInfo(payload, level, source, size, store);
        }
    }

    /**
     * Sends level to setWearHand.
     */
    public void setLayer(String sessionId, int level) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.setWearHand(level);
        }
    }

    /**
     * Forwards to startBind.
     */
    public void muteSession(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.startBind();
        }
    }

    /**
     * Forwards the bytes to unbindUser.
     */
    public void sendPayload(String sessionId, byte[] data) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.unbindUser(data);
        }
    }

    /**
     * Leaves both maps untouched, unlike releaseSession, so the device and listener stay reachable
     * by id.
     */
    @Override
    public void detachSession(String sessionId) {
        super.detachSession(sessionId);
    }

    /**
     * The listener is stored even when no session with this id exists yet, so it can be registered
     * before createSession; a null listener is stored too and skipped at dispatch.
     */
    public void addListener(String sessionId, ResultListener listener) {
        listeners.put(sessionId, listener);
    }

    /**
     * Forwards to bindUserFail.
     */
    public void pauseSession(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.bindUserFail();
        }
    }

    /**
     * Forwards the bytes to bindUserSuccess.
     */
    public void sendData(String sessionId, byte[] data) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.bindUserSuccess(data);
        }
    }

    /**
     * The value goes to deleteData.
     */
    public void setBitrate(String sessionId, int bitrate) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.deleteData(bitrate);
        }
    }

    /**
     * The value goes to findDevice.
     */
    public void setQuality(String sessionId, int quality) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.findDevice(quality);
        }
    }

    public void enableAudio(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.startActivityList();
        }
    }

    /**
     * Calls getAlarmClockList; nothing is returned to the caller here, and this holds for the
     * other get-style calls below.
     */
    public void disableAudio(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.getAlarmClockList();
        }
    }

    public void enableVideo(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.startBloodOxygenData();
        }
    }

    public void disableVideo(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.startDailyData();
        }
    }

    /**
     * The boolean goes to setDeviceTime.
     */
    public void setSpeaker(String sessionId, boolean speaker) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.setDeviceTime(speaker);
        }
    }

    public void resumeSession(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.getDoNotDisturb();
        }
    }

    public void beginCapture(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.startHeartRateData();
        }
    }

    public void endCapture(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.getRaiseToLight();
        }
    }

    public void flushSession(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.startSleepData();
        }
    }

    public void resetSession(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.startStepData();
        }
    }

    public void startRecording(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.getTargetReminder();
        }
    }

    public void stopRecording(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.getTime();
        }
    }

    public void startPreview(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.getUserInfo();
        }
    }

    public void stopPreview(String sessionId) {
        Am6Device session = sessions.get(sessionId);
        if (session != null) {
            session.getWearHand();
        }
    }

    /**
     * The device is initialized before it is stored, so if initialize throws, the id stays
     * unregistered.
     */
    public void createSession(String sessionId, Params params) {
        // Create a new session instance using the shared callback
        Am6Device session = new Am6Device(eventCallback);

        // Initialize the newly created session with the provided configuration parameters
        session.initialize(params);

        // Register the session so subsequent operations can be routed to it by its ID
        sessions.put(sessionId, session);
    }

    /**
     * Passes the same literal twice along with every entry of appKeys.
     */
    public void registerKeys() {
        Analytics.getInstance().register(
            "AM6",
            "AM6",
            appKeys
        );
    }

    /**
     * Only the first identifier comes from appKeys; the other two are literals here.
     */
    public void sendKeys(Params params) {
        params.setIdentifiers(
            appKeys[0],
            "7265632e-6a69-7561-6e2e-414d36563130",
            "7365642e-6a69-7561-6e2e-414d36563130"
        );
    }

    static {
        // Runs when MediaBridge is initialized, which completes before Holder can build the
        // instance, so appKeys is set before getInstance returns.
        appKeys = new String[]{
            "636f6d2e-6a69-7561-6e2e-414d36563130"
        };
    }
}

/*
 * A lazy-holder singleton whose report, flush and track methods all have empty bodies, so calling
 * them has no effect.
 */
package app.bp;

/**
 * 自定义统计操作
 */
public class EventReporter {
    /**
     * The JVM creates the instance when Holder is first loaded, which happens on the first
     * getInstance call.
     */
    private static class Holder {
        private static final EventReporter instance = new EventReporter();

        static EventReporter getInstance() {
            return instance;
        }
    }

    public static EventReporter getInstance() {
        return Holder.getInstance();
    }

    private EventReporter() {

    }

    public void report(String eventName, String desc, int bloodPressure, long sn) {
    }

    public void flush() {
    }


    public void track(long sn, String id, int connectType) {
    }

}

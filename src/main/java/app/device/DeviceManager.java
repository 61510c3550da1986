/*
 * Central holder for device collaborators that registers itself with ClientManager. Building an
 * instance, normally through getInstance, creates a DataListener and a CallbackListener and adds
 * both to ClientManager. The setters only store the supplied listener, scanner, reader and other
 * parts in fields. resetConnection swaps in a new ConnectionListener, and start only raises the
 * started flag.
 */
package app.device;

import java.util.ArrayList;
import java.util.List;

import client.ConnectionCallback;
import client.CallbackHandler;
import client.DataHandler;
import client.ClientManager;

import listener.Config;
import listener.Listener;
import listener.Monitor;
import listener.Notifier;
import listener.Observer;
import listener.Processor;
import listener.Reader;
import listener.Scanner;
import listener.Sink;
import listener.Tracker;
import listener.Update;

public class DeviceManager {
    Tracker tracker;

    private static DeviceManager instance;
    private ConnectionListener connectionListener;
    private Scanner scanner;
    private DataListener dataListener;
    private CallbackListener callbackListener;
    private Processor processor;
    private Monitor monitor;
    private Observer observer;
    private Reader reader;
    private Sink sink;
    private Config config;
    private Notifier notifier;
    private List<Listener> listeners;
    private boolean started = false;

    /**
     * Public, so each extra instance built directly adds its own pair of handlers to
     * ClientManager.
     */
    public DeviceManager() {
        this.listeners = new ArrayList<>();

        if (dataListener != null){
            ClientManager.getInstance().removeDataHandler(dataListener);
        }
        if (callbackListener != null){
            ClientManager.getInstance().removeCallbackHandler(callbackListener);
        }

        dataListener = new DataListener();
        ClientManager.getInstance().addDataHandler(dataListener);
        callbackListener = new CallbackListener();
        ClientManager.getInstance().addCallbackHandler(callbackListener);
    }

    /**
     * Creates the shared instance on the first call; that construction is what registers the data
     * and callback handlers with ClientManager.
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Copies the given elements into the manager's own list, so later changes to the caller's list
     * are not seen; a null argument throws from addAll.
     */
    public void setListeners(List<Listener> listeners) {
        this.listeners.clear();
        this.listeners.addAll(listeners);
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public void setMonitor(Monitor monitor) {
        this.monitor = monitor;
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public void setSink(Sink sink) {
        this.sink = sink;
    }

    public void setNotifier(Notifier notifier) {
        this.notifier = notifier;
    }

    public void onUpdate(Update update) {
    }

    public void setReader(Reader reader) {
        this.reader = reader;
    }

    public void setScanner(Scanner scanner) {
        this.scanner = scanner;
    }

    public void setProcessor(Processor processor) {
        this.processor = processor;
    }

    /**
     * Removes the listener added by the previous call before adding a fresh one, so repeated calls
     * leave only one ConnectionListener from this manager registered.
     */
    public void resetConnection() {
        if (connectionListener != null){
            ClientManager.getInstance().removeConnectionCallback(connectionListener);
        }
        connectionListener = new ConnectionListener();
        ClientManager.getInstance().addConnectionCallback(connectionListener);
    }

    public void start() {
        started = true;
    }

    private class CallbackListener implements CallbackHandler {
    }

    public class DataListener implements DataHandler {
    }

    public class ConnectionListener implements ConnectionCallback {
    }
}

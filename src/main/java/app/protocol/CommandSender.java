/*
 * Sends queued commands over a FrameSender one at a time, resending the command in flight until a
 * subclass acknowledges one of its ids. enqueue adds to the queue and calls sendNext, sendNext
 * starts a resend timer on a single-thread scheduler, and acknowledge cancels that timer and moves
 * on to the next command. Every method that touches this state is synchronized on the instance, so
 * the scheduler's retry and the callers' calls run one at a time.
 */
package app.protocol;

import protocol.FrameSender;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 命令发送得实现类
 */
public abstract class CommandSender {
    /**
     * Never assigned in this class, so it must be set before enqueue or sendRaw sends anything.
     */
    protected FrameSender device;

    private byte[] pending;
    private int[] pendingIds = {};
    private ScheduledFuture<?> resendTask;
    private Runnable retryRunnable;

    private boolean busy = false;
    private int retryCount = 0;
    private Queue<Command> commands = new LinkedBlockingQueue<Command>();

    private ScheduledThreadPoolExecutor scheduler =  new ScheduledThreadPoolExecutor(1);
    public CommandSender(){
        this.retryRunnable=()->this.retry();
    }
    private class Command {
        public byte[] payload;
        public int[] ids;

        public Command(byte[] payload, int[] ids) {
            this.payload = payload;
            this.ids = ids;
        }
    }

    /**
     * While a command is in flight, new ones wait in the queue; otherwise the head is sent now and
     * then resent every 1000 ms by retry.
     */
    private synchronized void sendNext() {
        if (busy){
            return;
        }
        Command cmd = this.commands.poll();
        if (cmd!=null){
            this.pending = cmd.payload;
            this.pendingIds = cmd.ids;
            this.device.send(this.pending);
            this.busy = true;
            this.retryCount = 0;
            this.resendTask = this.scheduler.scheduleAtFixedRate(retryRunnable, 1000, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void retry() {
        // cancel(true) may interrupt a retry that is already running, and this check skips the
        // send in that case.
        if (Thread.interrupted()) {
            return;
        }
        this.device.send(pending);
        retryCount++;
        // The third resend pushes the count past 2 and cancels the timer, so a command goes out at
        // most four times.
        if (retryCount > 2) {
            this.resendTask.cancel(true);
            retryCount = 0;
        }
    }

    /**
     * Matches against every id the in-flight command was enqueued with; a match stops its resends
     * and starts the next command.
     */
    protected synchronized void acknowledge(int id){
        for (int i:this.pendingIds){
            if (i==id){
                this.resendTask.cancel(true);
                this.busy = false;
                this.sendNext();
            }
        }
    }

    protected synchronized void sendRaw(byte[] data){
        this.device.send(data);
    }

    protected synchronized void enqueue(byte[] payload, int... ids){
        this.commands.add(new Command(payload,ids));
        this.sendNext();
    }
}

package app.talnovex.player.activity.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * A one-shot background job. execute() runs onPreExecute on the calling thread, then
 * doNetworkAction on a new thread, and hands the outcome to one listener on the main thread:
 * the result to the complete listener, an IOException to the network-unavailable listener (or to
 * the generic-exception listener when no network-unavailable listener is set), and any other
 * exception to the generic-exception listener. A listener that is not set is skipped. After
 * abort() nothing is delivered.
 *
 * Params and Progress are not used; they keep the shape of the subclasses' declarations.
 */
public abstract class NetworkTask<Params, Progress, Result> {

    public interface OnCompleteListener {
        void onComplete(Object value);
    }

    public interface OnGenericExceptionListener {
        void onGenericException(Exception e);
    }

    public interface OnNetworkUnavailableListener {
        void onNetworkUnavailable(Exception e);
    }

    private OnCompleteListener onCompleteListener;
    private OnGenericExceptionListener onGenericExceptionListener;
    private OnNetworkUnavailableListener onNetworkUnavailableListener;

    private volatile boolean complete;
    private volatile boolean aborted;
    private Thread thread;

    public abstract Result doNetworkAction() throws IOException;

    /**
     * Runs on the thread that calls execute, before the background work starts.
     */
    public void onPreExecute() {
    }

    public void execute() {
        onPreExecute();
        thread = new Thread(this::run, getClass().getSimpleName());
        thread.start();
    }

    private void run() {
        try {
            Result result = doNetworkAction();
            deliver(() -> {
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(result);
                }
            });
        } catch (IOException e) {
            deliver(() -> {
                if (onNetworkUnavailableListener != null) {
                    onNetworkUnavailableListener.onNetworkUnavailable(e);
                } else if (onGenericExceptionListener != null) {
                    onGenericExceptionListener.onGenericException(e);
                }
            });
        } catch (Exception e) {
            deliver(() -> {
                if (onGenericExceptionListener != null) {
                    onGenericExceptionListener.onGenericException(e);
                }
            });
        }
    }

    /**
     * The task counts as complete once its outcome is handed to the main thread, just before the
     * listener runs.
     */
    private void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (aborted) {
                return;
            }
            complete = true;
            callback.run();
        });
    }

    /**
     * True once the outcome has been delivered, or after abort.
     */
    public boolean isComplete() {
        return complete || aborted;
    }

    /**
     * Drops the outcome of a task still running and interrupts its thread.
     */
    public void abort() {
        aborted = true;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    public void setOnGenericExceptionListener(OnGenericExceptionListener listener) {
        this.onGenericExceptionListener = listener;
    }

    public void setOnNetworkUnavailableListener(OnNetworkUnavailableListener listener) {
        this.onNetworkUnavailableListener = listener;
    }
}

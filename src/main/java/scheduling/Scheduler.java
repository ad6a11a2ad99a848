package scheduling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread. Subclasses override handleMessage; runnables are posted with a
 * delay through schedule, runDelayed or postDelayed alike.
 */
public class Scheduler extends Handler {

    public Scheduler(Context context, String name) {
        super(Looper.getMainLooper());
    }

    public void schedule(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    /**
     * Drops every pending runnable and message.
     */
    public void cancel() {
        removeCallbacksAndMessages(null);
    }
}

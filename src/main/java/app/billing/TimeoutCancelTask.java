/*
 * When run, cancels a Future that is neither done nor cancelled, interrupting it if running, logs
 * under the BillingClient tag, then calls onTimeout if one was given; a Future already finished or
 * cancelled is left alone and no callback runs.
 */
package app.billing;

import android.util.Log;

import java.util.concurrent.Future;

// 用於取消執行過久的非同步任務。
public final class TimeoutCancelTask implements Runnable {
    public final Future future;
    public final Runnable onTimeout;

    public TimeoutCancelTask(Future future, Runnable onTimeout) {
        this.future = future;
        this.onTimeout = onTimeout;
    }

    @Override
    public final void run() {
        if (!future.isDone() && !future.isCancelled()) {
            future.cancel(true);
            Log.w("BillingClient", "Async task is taking too long, cancel it!");
            if (onTimeout != null) {
                onTimeout.run();
            }
        }
    }
}

// Stand-in for me.limeice's AndroidScheduler (not served): runs a task on the main thread.
package me.limeice.common.base;

import android.os.Handler;
import android.os.Looper;

public final class AndroidScheduler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AndroidScheduler() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}

/*
 * Queues a fresh read of the local config; nothing happens until AdHost.LOCAL.init has stored an
 * executor.
 */
package common;

import android.content.Context;

public final class ConnectivityHelper {
    /**
     * Back online: reads the local config again, on the executor it was first read with.
     */
    public static void refresh(Context context) {
        if (AdHost.LOCAL.executor != null) {
            AdHost.LOCAL.init(context, AdHost.LOCAL.executor);
        }
    }
}

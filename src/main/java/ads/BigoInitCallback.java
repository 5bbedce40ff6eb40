/*
 * Holds the caller's optional Runnable inside the listener given to Bigo SDK initialization.
 */
package ads;

import sg.bigo.ads.BigoAdSdk;

public final class BigoInitCallback implements BigoAdSdk.InitListener {
    public final Runnable callback;

    public BigoInitCallback(final Runnable callback) { this.callback = callback; }
}

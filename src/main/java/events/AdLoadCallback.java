package events;

import com.ixtafen.quantum.mixcore.core.listener.AdsListener;

/**
 * The per-call listener given to a banner or interstitial call; it gets that ad's events.
 */
@FunctionalInterface
public interface AdLoadCallback extends AdsListener {
}

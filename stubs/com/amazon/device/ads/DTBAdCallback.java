// Stand-in for Amazon APS's bid callback (not served): the project's callers implement no method of it.
package com.amazon.device.ads;

/**
 * Declares no methods; the APS interface has onSuccess and onFailure.
 */
public interface DTBAdCallback {
}

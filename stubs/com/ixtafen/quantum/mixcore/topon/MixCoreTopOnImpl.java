// Stand-in for MixCore's TopOn adapter (the TopOn SDK is not served): no ad ever (false, 0); lifecycle hooks do nothing.
package com.ixtafen.quantum.mixcore.topon;

import com.ixtafen.quantum.mixcore.core.MixCoreApi;
import com.ixtafen.quantum.mixcore.sdk.MixCoreSDKImpl;

public class MixCoreTopOnImpl extends MixCoreSDKImpl {
    public MixCoreTopOnImpl(MixCoreApi core) {
        super(core);
    }

    @Override
    public int getAdType() {
        return 4;
    }
}

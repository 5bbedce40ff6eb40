// Stand-in for MixCore's AdMob adapter (the AdMob SDK is not served): no ad ever (false, 0); lifecycle hooks do nothing.
package com.ixtafen.quantum.mixcore.admob;

import com.ixtafen.quantum.mixcore.core.MixCoreApi;
import com.ixtafen.quantum.mixcore.sdk.MixCoreSDKImpl;

public class MixCoreAdmobImpl extends MixCoreSDKImpl {
    public MixCoreAdmobImpl(MixCoreApi core) {
        super(core);
    }

    @Override
    public int getAdType() {
        return 5;
    }
}

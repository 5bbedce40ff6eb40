// Stand-in for MixCore's Huawei adapter (the Huawei SDK is not served): no ad ever (false, 0); lifecycle hooks do nothing.
package com.ixtafen.quantum.mixcore.huawei;

import com.ixtafen.quantum.mixcore.core.MixCoreApi;
import com.ixtafen.quantum.mixcore.sdk.MixCoreSDKImpl;

public class MixCoreHuaweiImpl extends MixCoreSDKImpl {
    public MixCoreHuaweiImpl(MixCoreApi core) {
        super(core);
    }

    @Override
    public int getAdType() {
        return 2;
    }
}

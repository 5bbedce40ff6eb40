package w;

import androidx.annotation.NonNull;

public interface InAppFlowCallback {
    void onResult(@NonNull InAppResult result);
}

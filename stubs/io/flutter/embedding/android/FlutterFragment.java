// Stand-in for the Flutter engine (not served here): a fragment that owns an engine while attached and draws nothing.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Unlike Flutter's FlutterFragment, which shows a FlutterView and runs the Dart entrypoint, this
 * fragment creates no view and runs no Dart.
 */
public class FlutterFragment extends Fragment {
    private FlutterEngine flutterEngine;

    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        flutterEngine = new FlutterEngine();
        Activity activity = getActivity();
        if (activity instanceof FlutterEngineConfigurator) {
            ((FlutterEngineConfigurator) activity).configureFlutterEngine(flutterEngine);
        }
        flutterEngine.getPlugins().attachToActivity(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        flutterEngine.getPlugins().detachFromActivity();
        if (getActivity() instanceof FlutterEngineConfigurator) {
            ((FlutterEngineConfigurator) getActivity()).cleanUpFlutterEngine(flutterEngine);
        }
        flutterEngine.destroy();
        flutterEngine = null;
    }

    public static class NewEngineFragmentBuilder {
        /** Nothing is drawn here, so the mode changes nothing. */
        public NewEngineFragmentBuilder transparencyMode(@NonNull TransparencyMode transparencyMode) {
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            return (T) new FlutterFragment();
        }
    }
}

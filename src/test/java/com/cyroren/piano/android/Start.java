/*
 * Boots the real app inside Robolectric: install grants every manifest permission and lets
 * Robolectric create App. start then looks up the launcher activity through the package manager,
 * waits for the splash overlay to leave, dumps the visible view tree and renders it to a PNG.
 * AppTest reuses install to get a created App.
 */
package com.cyroren.piano.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.adjust.sdk.Adjust;
import com.umeng.commonsdk.UMConfigure;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the app as Android does, App then the launcher activity, lets the
 * splash run out, prints what the screen shows and saves it to target/screen.png. Run with
 * {@code mvn -q test -Dtest=Start}; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    /**
     * Grants the permissions the manifest uses (all normal ones), as the installer does, then lets Robolectric
     * create the app. Its class needs {@code @LazyApplication(ON)}, so that nothing creates the app before.
     */
    public static Application install() {
        // Parsed straight from the source manifest, with no resource or asset directories, only to
        // read its package and the permissions it uses.
        AndroidManifest manifest = new AndroidManifest(Paths.get("src/main/AndroidManifest.xml"), null, null);
        for (String permission : manifest.getUsedPermissions()) {
            // Granted through UiAutomation before the app exists, so App's start finds them
            // already held.
            InstrumentationRegistry.getInstrumentation().getUiAutomation()
                    .grantRuntimePermission(manifest.getPackageName(), permission);
        }
        // Under LazyApplication(ON), this first call is what creates App.
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void start() throws Exception {
        Application app = install();
        System.out.println("Umeng initialised: " + UMConfigure.getInitStatus() + "; Adjust enabled: " + Adjust.isEnabled());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity's class is loaded by name, and asSubclass fails if it is not an
        // Activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // More than one child means the splash overlay is still on. Each round sleeps 10 ms and
        // advances the main looper by 1 s, for up to 500 rounds.
        for (int i = 0; i < 500 && frame.getChildCount() > 1; i++) {
            Thread.sleep(10); // Lottie loads the splash on a thread
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing consent dialog covers the activity, so its window is the one that is printed
        // and drawn.
        View screen = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println(dialog != null && dialog.isShowing() ? "Consent dialog:" : "Flutter container:");
        print(screen, "  ");

        int width = 1080;
        int height = 1920;
        // The width is exactly 1080 px and the height at most 1920 px, and the view is then laid
        // out at its measured height.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        screen.layout(0, 0, width, screen.getMeasuredHeight());
        // At least 1 px high, since a bitmap of zero height cannot be created.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, screen.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // target/ is relative to the working directory, and the file is overwritten on each run.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void print(View view, String indent) {
        // Skips invisible and gone views along with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews add their text in quotes, and each level indents two more spaces.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

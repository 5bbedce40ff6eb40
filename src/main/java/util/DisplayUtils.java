/*
 * Converts dp to pixels with the system display metrics.
 */
package util;

import android.content.res.Resources;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Density-independent pixels to pixels on this screen, rounded. */
    public static int dpToPx(float dp) {
        // For example, 10 dp at density 2.625 gives 26.25, which rounds to 26.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

/*
 * Paint subclass whose constructors can install a PorterDuff transfer mode and which ignores text
 * locale lists. It clamps alpha to 0..255 and, below API 30, writes it directly into the colour.
 */
package widget.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import androidx.core.math.MathUtils;

public class CompatPaint extends Paint {
    public CompatPaint() {
    }

    public CompatPaint(int flags) {
        super(flags);
    }

    /**
     * Installs the transfer mode with default flags; the two-argument form applies the flags
     * first.
     */
    public CompatPaint(PorterDuff.Mode mode) {
        this.setXfermode(new PorterDuffXfermode(mode));
    }

    public CompatPaint(int flags, PorterDuff.Mode mode) {
        super(flags);

        this.setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setTextLocales(@NonNull LocaleList localeList) {
        // Locales are ignored.
    }

    @Override
    public void setAlpha(int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Below API 30 the alpha is written into the color's top byte.
            int color = this.getColor();
            alpha = MathUtils.clamp(alpha, 0, 255);
            // Example: alpha 300 clamps to 255, and colour 0x80FF0000 becomes 0xFFFF0000, keeping
            // the RGB bits unchanged.
            setColor(alpha << 24 | color & 0xFFFFFF);
        } else {
            super.setAlpha(MathUtils.clamp(alpha, 0, 255));
        }
    }

}

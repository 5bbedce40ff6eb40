/*
 * A plain View that paints one fixed solid background colour, set once in the constructor, and
 * draws nothing else.
 */
package com.cyroren.piano.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** The splash backdrop: a plain placeholder, one solid colour. */
public class SplashView extends View {

    public SplashView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
    }
}

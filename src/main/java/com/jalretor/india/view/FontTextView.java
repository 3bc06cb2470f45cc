/*
 * A TextView that sets its typeface from the bundled fonts/app_font.ttf asset each time it is
 * built from XML with attributes.
 */
package com.jalretor.india.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font.
 */
public class FontTextView extends TextView {
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/app_font.ttf"));
    }
}

/*
 * Loads the Quicksand Medium font from assets on the first request and caches it in a static
 * field, so later calls reuse the same Typeface.
 */
package com.calralia.heven.gallinet.settings;

import android.content.Context;
import android.graphics.Typeface;

public class AppConst {

    private static Typeface quicksand_medium;

    public static Typeface font_quicksand_medium(Context context) {
        if (quicksand_medium == null) {
            quicksand_medium = Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Medium.ttf");
        }
        return quicksand_medium;
    }
}

/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide; not served by any reachable
 * registry): dp to pixel conversion.
 * Own code, written from the app's calls.
 */
package com.app.hubert.guide.util;

import android.content.Context;

public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

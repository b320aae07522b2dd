/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting; not served by any
 * reachable registry): ready-made colour palettes.
 * Own code, written from the app's calls.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /**
     * These palettes use their own shades rather than MPAndroidChart's, so slice colours differ
     * from a chart drawn by the real library.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 235, 160), Color.rgb(255, 245, 150), Color.rgb(255, 210, 145),
            Color.rgb(150, 215, 245), Color.rgb(255, 165, 170)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(215, 80, 125), Color.rgb(250, 150, 60), Color.rgb(245, 200, 75),
            Color.rgb(105, 190, 130), Color.rgb(60, 130, 200)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(195, 40, 60), Color.rgb(250, 200, 0), Color.rgb(110, 170, 70),
            Color.rgb(40, 120, 190), Color.rgb(150, 80, 170)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(205, 235, 230), Color.rgb(150, 210, 215), Color.rgb(115, 180, 195),
            Color.rgb(80, 145, 170), Color.rgb(45, 100, 135)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(80, 100, 150), Color.rgb(150, 120, 165), Color.rgb(210, 150, 170),
            Color.rgb(180, 200, 160), Color.rgb(230, 200, 150)
    };

    private ColorTemplate() {
    }

    /** Android's holo blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}

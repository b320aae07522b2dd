package com.evlazo.conference.utils;

import com.evlazo.conference.R;

public class DrawerUtils {

    /**
     * The drawable shown while a cover image loads and when it fails.
     */
    public static int getDrawer() {
        return R.drawable.placeholder_icon;
    }
}

/*
 * Stand-in for the Aliyun short-video SDK's utilities (com.aliyun.video.common.utils; not served
 * by any reachable registry): the screen width in pixels.
 * Own code, written from the app's calls.
 */
package com.aliyun.video.common.utils;

import android.content.Context;

public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

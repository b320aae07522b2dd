/*
 * Stand-in for the Aliyun short-video SDK's utilities (com.aliyun.common.utils; not served by any
 * reachable registry): the app's cache folder, on external storage when there is one.
 * Own code, written from the app's calls.
 */
package com.aliyun.common.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    private StorageUtils() {
    }

    public static File getCacheDirectory(Context context) {
        File external = context.getExternalCacheDir();
        return external != null ? external : context.getCacheDir();
    }
}

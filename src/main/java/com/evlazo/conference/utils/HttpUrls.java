/*
 * Holds a WeChat app id, a scratch path under external storage fixed when the class loads, and a
 * factory for empty form builders.
 */
package com.evlazo.conference.utils;

import android.os.Environment;

import okhttp3.FormBody;

public class HttpUrls {
    public static final String WECHAT_APPID = "";//你申请的微信号
    public static String tempPath = Environment.getExternalStorageDirectory() + "/jdfb/";

    public static FormBody.Builder getBuild() {
        return new FormBody.Builder();
    }


}

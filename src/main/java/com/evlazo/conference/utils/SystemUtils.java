package com.evlazo.conference.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.evlazo.conference.app.App;

public class SystemUtils {

    /**
     * A string that identifies this device: the Android id plus the maker and model.
     */
    public static String getPhoneSign() {
        String androidId = Settings.Secure.getString(App.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId + Build.MANUFACTURER + Build.MODEL;
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

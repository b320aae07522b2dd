// Stand-in for the Umeng share SDK's UMShareAPI (no registry serves the SDK; the real one signs in
// through the platform's app). getPlatformInfo signs in on that platform: it calls the listener's
// onStart and then onComplete with the profile's "uid", made from the platform and the device (its
// ANDROID_ID, maker and model), so the same device gets the same uid, on the main looper. No
// platform screen is started, so there is no activity result to take.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.UUID;

public class UMShareAPI {
    /** The action code of a user-info request, as the listener receives it. */
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.MANUFACTURER + Build.MODEL;
        final String uid = UUID.nameUUIDFromBytes((platform + device).getBytes()).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, Collections.singletonMap("uid", uid));
            }
        });
    }
}

// Stand-in for the JPush SDK's JPushInterface (no registry serves the SDK; the real one keeps a
// connection to the vendor's push servers). init registers the device: it keeps one registration
// id per installation and announces it, as the push service does, with the broadcast
// cn.jpush.android.intent.REGISTRATION to the app's own package. It delivers no push by itself;
// pushes reach the app's receiver only as broadcasts that someone else sends.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ID = "registration_id";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        final Intent registered = new Intent("cn.jpush.android.intent.REGISTRATION")
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(registered);
            }
        });
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }
}

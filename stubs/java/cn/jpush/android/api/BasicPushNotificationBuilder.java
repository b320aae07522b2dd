// Stand-in for the JPush SDK's BasicPushNotificationBuilder (no registry serves the SDK): the look
// of push notifications. The push stand-in delivers nothing by itself, so it only holds the icon.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
    }
}

// Stand-in for the Umeng common SDK's UMConfigure (no registry serves the SDK; the real one reports
// app statistics to the vendor). Nothing is reported here.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}

// Stand-in for the Umeng share SDK's PlatformConfig (no registry serves the SDK): the keys of the
// share platforms. The share stand-in reaches no platform, so the keys are not kept.
package com.umeng.socialize;

public final class PlatformConfig {
    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}

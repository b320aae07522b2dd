// Stand-in for the Umeng share SDK's UMShareConfig (no registry serves the SDK).
package com.umeng.socialize;

public class UMShareConfig {

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}

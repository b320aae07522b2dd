// Stand-in for the AMap location SDK's AMapLocationClientOption (no registry serves the SDK). The
// stand-in client reports the device's stored position once per start, so the options change nothing.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long millis) {
        return this;
    }
}

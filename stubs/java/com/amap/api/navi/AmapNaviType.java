// Stand-in for the AMap navigation SDK's AmapNaviType (no registry serves the SDK).
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}

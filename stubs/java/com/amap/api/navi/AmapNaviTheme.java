// Stand-in for the AMap navigation SDK's AmapNaviTheme (no registry serves the SDK).
package com.amap.api.navi;

public enum AmapNaviTheme {
    BLACK
}

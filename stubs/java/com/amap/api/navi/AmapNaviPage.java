// Stand-in for the AMap navigation SDK's AmapNaviPage (no registry serves the SDK; the real page is
// the vendor's turn-by-turn navigator). Showing the route page does nothing visible here.
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private AmapNaviPage() {
    }

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /** The app passes no callback (null). */
    public void showRouteActivity(Context context, AmapNaviParams params, Object callback) {
    }
}

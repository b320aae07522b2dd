// Stand-in for the AMap navigation SDK's AmapNaviParams (no registry serves the SDK): start, way
// points, end and travel type of a route for the navigation page.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private final Poi start;
    private final List<Poi> ways;
    private final Poi end;
    private final AmapNaviType type;
    private AmapNaviTheme theme;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.type = type;
    }

    public void setTheme(AmapNaviTheme theme) {
        this.theme = theme;
    }
}

// Stand-in for the AMap search SDK's RegeocodeQuery (no registry serves the SDK): the point to look
// up. The stand-in search asks Android's Geocoder, which takes no radius or coordinate type.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}

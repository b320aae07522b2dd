// Stand-in for the AMap search SDK's GeocodeSearch (no registry serves the SDK; the real one asks
// the vendor's web service). A reverse geocode asks Android's android.location.Geocoder for the
// addresses at the point and answers, on the main looper, with one PoiItem per address and code
// 1000; when the Geocoder has no answer it reports a failure code instead, with no result.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private static final int SUCCESS = 1000;
    private static final int FAILURE = 1800;
    private static final int MAX_RESULTS = 10;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<PoiItem> pois = lookUp(query.point);
                if (listener == null) {
                    return;
                }
                if (pois == null) {
                    listener.onRegeocodeSearched(null, FAILURE);
                } else {
                    listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(pois)), SUCCESS);
                }
            }
        });
    }

    private List<PoiItem> lookUp(LatLonPoint point) {
        List<Address> addresses;
        try {
            addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(point.getLatitude(), point.getLongitude(), MAX_RESULTS);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        List<PoiItem> pois = new ArrayList<>();
        for (Address a : addresses) {
            String line = orEmpty(a.getAddressLine(0));
            String title = a.getFeatureName() != null ? a.getFeatureName() : line;
            LatLonPoint at = a.hasLatitude() && a.hasLongitude()
                    ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : point;
            pois.add(new PoiItem(title, line, at, orEmpty(a.getAdminArea()),
                    orEmpty(a.getLocality()), orEmpty(a.getSubLocality())));
        }
        return pois;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}

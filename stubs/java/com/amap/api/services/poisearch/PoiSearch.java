// Stand-in for the AMap search SDK's keyword POI search (no registry serves the SDK; the real one
// asks the vendor's web service). searchPOIAsyn asks Android's android.location.Geocoder for places
// named by the keyword and answers, on the main looper, with one PoiItem per address and code 1000;
// when the Geocoder has no answer it reports a failure code with no result.
package com.amap.api.services.poisearch;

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

public class PoiSearch {
    private static final int SUCCESS = 1000;
    private static final int FAILURE = 1800;
    private static final int MAX_RESULTS = 10;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyWord;
        final String city;

        public Query(String keyWord, String type, String city) {
            this.keyWord = keyWord;
            this.city = city;
        }

        public String getQueryString() {
            return keyWord;
        }
    }

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> pois = lookUp();
                if (listener != null) {
                    listener.onPoiSearched(pois == null ? null : new PoiResult(query, pois), pois == null ? FAILURE : SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> lookUp() {
        List<Address> addresses;
        String name = query.city == null || query.city.isEmpty() ? query.keyWord : query.city + query.keyWord;
        try {
            addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(name, MAX_RESULTS);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (Address a : addresses) {
            String line = a.getAddressLine(0) == null ? "" : a.getAddressLine(0);
            pois.add(new PoiItem(a.getFeatureName() != null ? a.getFeatureName() : line, line,
                    new LatLonPoint(a.getLatitude(), a.getLongitude()), orEmpty(a.getAdminArea()),
                    orEmpty(a.getLocality()), orEmpty(a.getSubLocality())));
        }
        return pois;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}

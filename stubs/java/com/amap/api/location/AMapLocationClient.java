// Stand-in for the AMap location SDK's AMapLocationClient (no registry serves the SDK; the real one
// needs the vendor's location service). startLocation reports, on the main looper, the position
// that Android's LocationManager holds (last known fix of the GPS, network or passive provider, as
// the device or the phone host set it), with address, city and province from android.location.Geocoder
// when it answers (else empty). With no position it reports a non-zero error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_POSITION = 6;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location position = null;
        try {
            String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
            for (int i = 0; i < providers.length && position == null; i++) {
                try {
                    position = manager.getLastKnownLocation(providers[i]);
                } catch (IllegalArgumentException unknownProvider) {
                    position = null;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_PERMISSION, "缺少定位权限");
        }
        if (position == null) {
            return new AMapLocation(ERROR_NO_POSITION, "定位失败，设备没有可用的位置");
        }
        Address address = null;
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(position.getLatitude(), position.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            address = null;
        }
        if (address == null) {
            return new AMapLocation(position, "", "", "");
        }
        return new AMapLocation(position, orEmpty(address.getAddressLine(0)),
                orEmpty(address.getLocality()), orEmpty(address.getAdminArea()));
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}

// Stand-in for the AMap search SDK's GeocodeResult (no registry serves the SDK). The app only names
// the type in its listener; the stand-in search never answers a forward geocode.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}

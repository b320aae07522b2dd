// Stand-in for the AMap maps SDK's UiSettings (no registry serves the SDK). The stand-in map has no
// gestures, buttons or zoom controls, so these switches change nothing.
package com.amap.api.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}

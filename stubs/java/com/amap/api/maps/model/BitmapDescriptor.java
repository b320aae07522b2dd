// Stand-in for the AMap maps SDK's BitmapDescriptor (no registry serves the SDK): a marker icon.
// The stand-in map draws every marker as the same dot, so it carries nothing.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}

/*
 * Once the map has loaded, starts a reverse-geocode query with radius 3000 at the destination and
 * then places its marker.
 */
package com.evlazo.conference.activity;

import com.amap.api.maps.AMap;

/**
 * 地图加载完成后进行逆地理编码并添加marker
 */
class AddressDetailMapLoadedListener implements AMap.OnMapLoadedListener {
  final AddressDetailActivity activity;
  
  AddressDetailMapLoadedListener(AddressDetailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onMapLoaded() {
    this.activity.regeocodeSearch(this.activity.locationBean.lat, this.activity.locationBean.lng, 3000.0F);
    this.activity.addMarker();
  }
}

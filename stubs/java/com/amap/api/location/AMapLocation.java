// Stand-in for the AMap location SDK's AMapLocation (no registry serves the SDK): one position
// report of the stand-in AMapLocationClient, or an error code with its text when there is none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private final String address;
    private final String city;
    private final String province;

    AMapLocation(Location position, String address, String city, String province) {
        super(position);
        this.errorCode = 0;
        this.errorInfo = "success";
        this.address = address;
        this.city = city;
        this.province = province;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("amap");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.address = "";
        this.city = "";
        this.province = "";
    }

    /** 0 when the report holds a position, non-zero otherwise. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}

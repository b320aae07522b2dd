/*
 * Holds a shop's location parts and its store info, which carries an admin name, a phone and a
 * store name.
 */
package com.evlazo.conference.bean;

public class ShopDetailBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public LocationInfoBean locationInfo;
        public StoreInfoBean storeInfo;

        public static class LocationInfoBean {

            public String address;
            public String city;
            public String detailAddress;
            public String district;
            /**
             * lat and lng are Strings here, unlike the double coordinates in the video location
             * types, so they must be parsed before any numeric use.
             */
            public String lat;
            public String lng;
            public String name;
            public String province;
        }

        public static class StoreInfoBean {

            public String adminName;
            public String phone;
            public String storeName;
        }
    }
}

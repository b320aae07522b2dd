/*
 * Holds a page of videos with author, media, read count, a nested location, flag fields and a
 * permission state.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class VideoListBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {

            public String content;
            public String coverImageUrl;
            public int hasActivity;
            /**
             * hasLocation is an int here, unlike the boolean in the search video types, so code
             * that handles both has to treat the two types differently.
             */
            public int hasLocation;
            public int hasProduct;
            public LocationBean location;
            public long readNum;
            public String userAvatar;
            public long userId;
            public String userName;
            public long videoId;
            public String videoUrl;

            public int permissionState;

            public static class LocationBean {

                public String city;
                public double lat;
                public double lng;
                public String showMsg;
            }
        }
    }
}

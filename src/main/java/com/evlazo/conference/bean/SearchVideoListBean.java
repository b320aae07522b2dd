/*
 * Holds a page of video search entries, each with content, media URLs, a read count, author fields
 * and a nested location.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class SearchVideoListBean {


    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {
            public String content;
            public String coverImageUrl;
            /**
             * hasActivity and hasProduct are stored as ints and hasLocation as a boolean, while
             * VideoListBean stores hasLocation as an int.
             */
            public int hasActivity;
            public boolean hasLocation;
            public int hasProduct;
            public LocationBean location;
            public long readNum;
            public String userAvatar;
            public long userId;
            public String userName;
            public long videoId;
            public String videoUrl;

            public static class LocationBean {
                public String city;
                public double lat;
                public double lng;
                public String showMsg;
            }
        }
    }
}

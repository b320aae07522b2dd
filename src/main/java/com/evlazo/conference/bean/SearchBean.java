/*
 * Holds a combined search result with three separate lists (activities, users and videos) that
 * share one hasMoreData flag. The entry types match the single-kind search types field for field,
 * except that UsersBean has no isMerchant flag.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class SearchBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public boolean hasMoreData;
        public List<ActivitysBean> activitys;
        public List<UsersBean> users;
        public List<VideosBean> videos;

        public static class ActivitysBean {

            public long activityId;
            public int applyNum;
            public String content;
            public String subject;
        }

        public static class UsersBean {

            public long accountId;
            public String intro;
            public boolean isFollow;
            public String userAvatar;
            public long userId;
            public String userName;
        }

        public static class VideosBean {

            public String content;
            public String coverImageUrl;
            /**
             * hasActivity and hasProduct are ints while hasLocation is a boolean, so these flags
             * are tested in different ways.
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

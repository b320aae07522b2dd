/*
 * Holds a user's detail: an int follow flag, count totals, a location with province and city, and
 * profile fields that include two certification states.
 */
package com.evlazo.conference.bean;

public class UserDInfoBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public ExtInfoBean extInfo;
        public int hasFollowed;
        public LocationBean location;
        public UserInfoBean userInfo;

        public static class ExtInfoBean {

            /**
             * These counts are ints here, while UserExInfoBean keeps the same five counts as
             * longs.
             */
            public int fanNum;
            public int followNum;
            public int likedNum;
            public int videoNum;
            public int videolikeNum;
        }

        public static class LocationBean {

            public String city;
            public double lat;
            public double lng;
            public String msg;
            public String province;
        }

        public static class UserInfoBean {

            public long accountId;
            public String birthday;
            public int companyCertState;//企业认证状态：0-未认证，1-认证中，2-已认证
            public String intro;
            public String mobile;
            public int personalCertState;//个人认证状态：0-未认证，1-认证中，2-已认证
            public int sex;
            public String userAvatar;
            /**
             * userId is an int here, while accountId is a long.
             */
            public int userId;
            public String userName;
        }
    }
}

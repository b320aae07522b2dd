/*
 * Models a merchant's profile: code and msg wrap a DataBean with the user block, a block of
 * counts, a follow flag and a location. Each block is a static class with public fields named
 * after the sample JSON keys above it.
 */
package com.evlazo.conference.bean;

/**
 * 商家信息
 */
public class MerchantInfoBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"userInfo":{"userName":"","userAvatar":"HEAD/4b83cfcd7e8446add393a353bd4a8d3c.jpg","userId":10,"intro":"我是","mobile":"","accountId":13},"extInfo":{"videolikeNum":"0","fanNum":"100","videoNum":1,"likedNum":10,"followNum":5},"hasFollowed":0,"location":{"province":"上海市","msg":"在太平洋深处","city":"上海市","lat":31.120788,"lng":28.213403}}
     */




    /**
     * userInfo : {"userName":"","userAvatar":"HEAD/4b83cfcd7e8446add393a353bd4a8d3c.jpg","userId":10,"intro":"我是","mobile":"","accountId":13}
     * extInfo : {"videolikeNum":"0","fanNum":"100","videoNum":1,"likedNum":10,"followNum":5}
     * hasFollowed : 0
     * location : {"province":"上海市","msg":"在太平洋深处","city":"上海市","lat":31.120788,"lng":28.213403}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * userName :
         * userAvatar : HEAD/4b83cfcd7e8446add393a353bd4a8d3c.jpg
         * userId : 10
         * intro : 我是
         * mobile :
         * accountId : 13
         */

        public UserInfoBean userInfo;


        /**
         * videolikeNum : 0
         * fanNum : 100
         * videoNum : 1
         * likedNum : 10
         * followNum : 5
         */

        public ExtInfoBean extInfo;
        /**
         * hasFollowed is an int, 0 in the sample, not a boolean, so test it against a number.
         */
        public int hasFollowed;


        /**
         * province : 上海市
         * msg : 在太平洋深处
         * city : 上海市
         * lat : 31.120788
         * lng : 28.213403
         */

        public LocationBean location;

        public static class UserInfoBean {
            public String userName;
            public String userAvatar;
            public int userId;
            public String intro;
            public String mobile;
            /**
             * accountId is an int here, while HomeUserInfoBean keeps accountId as a long.
             */
            public int accountId;
        }

        public static class ExtInfoBean {
            public int videolikeNum;
            public int fanNum;
            public int videoNum;
            public int likedNum;
            public int followNum;
        }

        public static class LocationBean {
            public String province;
            /**
             * msg is display text about the location, separate from the top-level msg of the
             * response.
             */
            public String msg;
            public String city;
            /**
             * lat and lng are doubles read straight from the response; nothing here checks their
             * range.
             */
            public double lat;
            public double lng;
        }
    }
}

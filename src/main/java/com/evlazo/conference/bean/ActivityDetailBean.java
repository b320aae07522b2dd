/*
 * Models the activity detail response: code and msg around a DataBean that pairs the video the
 * activity is posted with and the activity's own fields. There is no logic, only public fields
 * named after the keys in the sample JSON above them, and nested objects stay null until filled.
 * The nested ActivityBean has the same simple name as the top-level ActivityBean in this package,
 * so code in the package that means the nested one must write
 * ActivityDetailBean.DataBean.ActivityBean.
 */
package com.evlazo.conference.bean;

/**
 * 活动详情
 */

public class ActivityDetailBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"video":{"userName":"","userId":10,"videoUrl":"ACTIVITY/a5dbda87e11447379029984d77ba7bb5.mp4","hasProduct":1,"userAvatar":"HEAD/avatar.jpg","coverImageUrl":"MOMENT/8f35b0be94a14fd08f0e9d58200cd417.jpg","hasLocation":1,"content":"这个活动是活动咯","videoId":14,"hasActivity":0},"activity":{"endAt":"2017-03-04 21:00","awardCount":100,"activityId":12,"invalidAt":"2017-03-04 21:00","subject":"微信旗舰店","startAt":"2017-03-03 21:00","applyNum":"1241人","model":0,"awardInfo":"一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装","content":"微信旗舰店微信旗舰店微信旗舰店微信旗舰店微","statusMsg":"暂未开始"}}
     */



    /**
     * video : {"userName":"","userId":10,"videoUrl":"ACTIVITY/a5dbda87e11447379029984d77ba7bb5.mp4","hasProduct":1,"userAvatar":"HEAD/avatar.jpg","coverImageUrl":"MOMENT/8f35b0be94a14fd08f0e9d58200cd417.jpg","hasLocation":1,"content":"这个活动是活动咯","videoId":14,"hasActivity":0}
     * activity : {"endAt":"2017-03-04 21:00","awardCount":100,"activityId":12,"invalidAt":"2017-03-04 21:00","subject":"微信旗舰店","startAt":"2017-03-03 21:00","applyNum":"1241人","model":0,"awardInfo":"一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装","content":"微信旗舰店微信旗舰店微信旗舰店微信旗舰店微","statusMsg":"暂未开始"}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * userName :
         * userId : 10
         * videoUrl : ACTIVITY/a5dbda87e11447379029984d77ba7bb5.mp4
         * hasProduct : 1
         * userAvatar : HEAD/avatar.jpg
         * coverImageUrl : MOMENT/8f35b0be94a14fd08f0e9d58200cd417.jpg
         * hasLocation : 1
         * content : 这个活动是活动咯
         * videoId : 14
         * hasActivity : 0
         */

        public VideoBean video;


        /**
         * endAt : 2017-03-04 21:00
         * awardCount : 100
         * activityId : 12
         * invalidAt : 2017-03-04 21:00
         * subject : 微信旗舰店
         * startAt : 2017-03-03 21:00
         * applyNum : 1241人
         * model : 0
         * awardInfo : 一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装
         * content : 微信旗舰店微信旗舰店微信旗舰店微信旗舰店微
         * statusMsg : 暂未开始
         */

        public ActivityBean activity;

        public static class VideoBean {
            public String userName;
            public long userId;
            /**
             * In the sample, videoUrl and coverImageUrl are relative paths with a folder prefix,
             * not full URLs.
             */
            public String videoUrl;
            /**
             * hasProduct, hasLocation and hasActivity are ints, 1 or 0 in the sample, not
             * booleans, so test them against a number.
             */
            public int hasProduct;
            public String userAvatar;
            public String coverImageUrl;
            public int hasLocation;
            public String content;
            public long videoId;
            public int hasActivity;
        }

        public static class ActivityBean {
            public String endAt;
            /**
             * awardCount is an int here, whereas the top-level ActivityBean keeps the same key as
             * a String.
             */
            public int awardCount;
            public long activityId;
            public String invalidAt;
            public String subject;
            public String startAt;
            /**
             * applyNum is a String because the sample sends display text with a unit after the
             * number, so it cannot be summed without parsing.
             */
            public String applyNum;
            public int model;
            public String awardInfo;
            public String content;
            public String statusMsg;
        }
    }
}

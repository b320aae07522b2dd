/*
 * Models the detail view of a managed activity: code and msg wrap a DataBean holding user,
 * ranking, activity and status blocks. Each block is its own static class with public fields named
 * after the sample JSON keys above them, and there are no methods. Object fields stay null until
 * filled, so each block needs a null check.
 */
package com.evlazo.conference.bean;

public class ActivityManagerDetailBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"userInfo":{"userName":"","userAvatar":"HEAD/avatar.jpg","userId":10,"mobile":""},"rankInfo":{"usage":"0","ranking":"11111","joinNum":"0","rankMsg":"未上榜","winNum":13,"hasExpire":true,"hasAwards":false,"awardCode":""},"activityInfo":{"model":1,"endAt":"2017-03-02 21:00","activityId":11,"subject":"啊","awardCount":100,"awardInfo":"买年货送优惠券"},"extInfo":{"statusName":"待开奖","endAtMsg":"开奖时间","invalidAtMsg":"活动开始时间","state":4}}
     */



    /**
     * userInfo : {"userName":"","userAvatar":"HEAD/avatar.jpg","userId":10,"mobile":""}
     * rankInfo : {"usage":"0","ranking":"11111","joinNum":"0","rankMsg":"未上榜","winNum":13,"hasExpire":true,"hasAwards":false,"awardCode":""}
     * activityInfo : {"model":1,"endAt":"2017-03-02 21:00","activityId":11,"subject":"啊","awardCount":100,"awardInfo":"买年货送优惠券"}
     * extInfo : {"statusName":"待开奖","endAtMsg":"开奖时间","invalidAtMsg":"活动开始时间","state":4}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * userName :
         * userAvatar : HEAD/avatar.jpg
         * userId : 10
         * mobile :
         */

        public UserInfoBean userInfo;


        /**
         * usage : 0
         * ranking : 11111
         * joinNum : 0
         * rankMsg : 未上榜
         * winNum : 13
         * hasExpire : true
         * hasAwards : false
         * awardCode :
         */

        public RankInfoBean rankInfo;


        /**
         * model : 1
         * endAt : 2017-03-02 21:00
         * activityId : 11
         * subject : 啊
         * awardCount : 100
         * awardInfo : 买年货送优惠券
         */

        public ActivityInfoBean activityInfo;


        /**
         * statusName : 待开奖
         * endAtMsg : 开奖时间
         * invalidAtMsg : 活动开始时间
         * state : 4
         */

        public ExtInfoBean extInfo;

        public static class UserInfoBean {
            public String userName;
            public String userAvatar;
            public long userId;
            public String mobile;
        }

        public static class RankInfoBean {
            public int usage;
            public int ranking;
            public int joinNum;
            public String rankMsg;
            /**
             * winNum is an int kept apart from joinNum above; the sample has 13 against 0.
             */
            public int winNum;
            /**
             * hasExpire and hasAwards are independent flags; the sample has hasExpire true with
             * hasAwards false, so one does not imply the other.
             */
            public boolean hasExpire;
            public boolean hasAwards;
            public String awardCode;
        }

        public static class ActivityInfoBean {
            /**
             * model is an int code, 1 in this sample and 0 in other activity responses in this
             * package; its values are not defined here.
             */
            public int model;
            public String endAt;
            public long activityId;
            public String subject;
            public int awardCount;
            public String awardInfo;
        }

        public static class ExtInfoBean {
            public String statusName;
            public String endAtMsg;
            public String invalidAtMsg;
            /**
             * state comes with statusName, endAtMsg and invalidAtMsg, so the labels to show come
             * from the response rather than from a local table.
             */
            public int state;
        }
    }
}

/*
 * Holds the answer to whether the user won in an activity they joined. code and msg wrap one
 * DataBean, which groups four nested blocks: the user, the draw result, the activity and the
 * status texts. The classes have no behaviour, so a caller checks code and then walks data down
 * into the nested beans. Each field name mirrors a key in the sample JSON kept above it, and every
 * object field stays null until something fills it.
 */
package com.evlazo.conference.bean;

/**
 * 自己参与的活动是否中奖
 */

public class ActivityCheckBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"userInfo":{"userAvatar":"HEAD/avatar.jpg","userName":"","userId":10},"checkInfo":{"checkStatus":false,"ranking":111111,"checkMsg":"才疏学浅，未能获奖，感谢您的参与！","joinNum":1239,"rankMsg":"1级水神","usage":1,"hasAwards":false},"activityInfo":{"model":0,"awardCount":100,"awardInfo":"一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装","subject":"微信旗舰店","endAt":"2017-03-04 21:00","activityId":12},"extInfo":{"endAtMsg":"活动截止日期","invalidAtMsg":"活动开始时间","statusName":"待开奖","state":3}}
     */



    /**
     * userInfo : {"userAvatar":"HEAD/avatar.jpg","userName":"","userId":10}
     * checkInfo : {"checkStatus":false,"ranking":111111,"checkMsg":"才疏学浅，未能获奖，感谢您的参与！","joinNum":1239,"rankMsg":"1级水神","usage":1,"hasAwards":false}
     * activityInfo : {"model":0,"awardCount":100,"awardInfo":"一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装","subject":"微信旗舰店","endAt":"2017-03-04 21:00","activityId":12}
     * extInfo : {"endAtMsg":"活动截止日期","invalidAtMsg":"活动开始时间","statusName":"待开奖","state":3}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * userAvatar : HEAD/avatar.jpg
         * userName :
         * userId : 10
         */

        public UserInfoBean userInfo;


        /**
         * checkStatus : false
         * ranking : 111111
         * checkMsg : 才疏学浅，未能获奖，感谢您的参与！
         * joinNum : 1239
         * rankMsg : 1级水神
         * usage : 1
         * hasAwards : false
         */

        public CheckInfoBean checkInfo;


        /**
         * model : 0
         * awardCount : 100
         * awardInfo : 一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装
         * subject : 微信旗舰店
         * endAt : 2017-03-04 21:00
         * activityId : 12
         */

        public ActivityInfoBean activityInfo;


        /**
         * endAtMsg : 活动截止日期
         * invalidAtMsg : 活动开始时间
         * statusName : 待开奖
         * state : 3
         */

        public ExtInfoBean extInfo;

        public static class UserInfoBean {
            public String userAvatar;
            public String userName;
            /**
             * userId is a long, as is activityId below, so ids past the int range still fit.
             */
            public long userId;
        }

        /**
         * Draw result for the current user. checkStatus and hasAwards are separate flags, both
         * false in the sample. checkMsg and rankMsg are ready-made display texts.
         */
        public static class CheckInfoBean {
            public boolean checkStatus;
            /**
             * ranking is an int, so the sample's 111111 fits easily, but any value past 2147483647
             * would not.
             */
            public int ranking;
            public String checkMsg;
            public int joinNum;
            public String rankMsg;
            public int usage;
            public boolean hasAwards;
        }

        public static class ActivityInfoBean {
            public int model;
            public int awardCount;
            public String awardInfo;
            public String subject;
            public String endAt;
            public long activityId;
        }

        public static class ExtInfoBean {
            public String endAtMsg;
            public String invalidAtMsg;
            public String statusName;
            /**
             * state is an int code with no meanings defined here; statusName, endAtMsg and
             * invalidAtMsg carry the texts to show with it.
             */
            public int state;
        }
    }
}

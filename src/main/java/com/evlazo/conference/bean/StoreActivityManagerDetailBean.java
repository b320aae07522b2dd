/*
 * Holds one store activity's detail in three parts: activity info, award counts, and status extras
 * with a check flag and time messages.
 */
package com.evlazo.conference.bean;

public class StoreActivityManagerDetailBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public ActivityInfoBean activityInfo;
        public AwardInfoBean awardInfo;
        public ExtInfoBean extInfo;

        public static class ActivityInfoBean {

            public long activityId;
            public int awardCount;
            public String awardInfo;
            public String endAt;
            public int model;//活动模式：0-线上，1-线下
            public String subject;
        }

        public static class AwardInfoBean {

            /**
             * awardCount appears both here and in ActivityInfoBean; they are separate ints, and
             * nothing here keeps them equal.
             */
            public int awardCount;
            public int hasCheck;
            public int joinNum;
            public int noCheck;
            public int winNum;
        }

        public static class ExtInfoBean {

            public boolean canCheck;
            public String endAtMsg;
            public String invalidAtMsg;
            public String startAtMsg;
            public int state;
            public String statusName;
        }
    }
}

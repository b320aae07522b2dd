/*
 * Holds five count totals for a user as long values, each 0 until assigned.
 */
package com.evlazo.conference.bean;

public class UserExInfoBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public long fanNum;
        public long followNum;//关注
        public long likedNum;
        public long videoNum;
        public long videolikeNum;
    }
}

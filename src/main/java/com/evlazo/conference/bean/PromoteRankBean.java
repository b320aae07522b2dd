/*
 * Holds one ranking record: a double count, a ranking kept as text, an avatar and a user id.
 */
package com.evlazo.conference.bean;

public class PromoteRankBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public double count;
        public String ranking;
        public String userAvatar;
        public int userId;
    }
}

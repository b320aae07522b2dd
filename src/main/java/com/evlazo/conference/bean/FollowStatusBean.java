package com.evlazo.conference.bean;

/**
 * 关注，取消关注
 */
public class FollowStatusBean {


    /**
     * code : 0
     * msg : success
     * data : {"isFollowed":true}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * The follow state after the follow or unfollow call.
         */
        public boolean isFollowed;
    }
}

package com.evlazo.conference.bean;

/**
 * 用户的邀请关系信息
 */

public class InviteStatusBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"inviterId":0,"hasInviter":false,"isMerchant":false}
     */



    /**
     * inviterId : 0
     * hasInviter : false
     * isMerchant : false
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * inviterId is 0 when hasInviter is false.
         */
        public int inviterId;
        public boolean hasInviter;
        public boolean isMerchant;
    }
}

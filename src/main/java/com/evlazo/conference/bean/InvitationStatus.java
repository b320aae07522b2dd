package com.evlazo.conference.bean;

/**
 * 被邀请绑定的状态
 */

public class InvitationStatus {


    /**
     * code : 0
     * msg : 成功
     * data : {"userId":10,"userName":"","hasBinding":true}
     */



    /**
     * userId : 10
     * userName :
     * hasBinding : true
     */

    public int code;
    public String msg;
    public DataBean data;

    /**
     * hasBinding tells whether the invitation is already bound to userId.
     */
    public static class DataBean {
        public long userId;
        public String userName;
        public boolean hasBinding;
    }
}

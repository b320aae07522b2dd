package com.evlazo.conference.bean;

/**
 * 第三方开放平台 用户是否绑定
 */

public class AccountBean {


    /**
     * code : 0
     * msg : success
     * data : {"mobile":true,"wechat":false,"weibo":true,"qq":false}
     */



    /**
     * mobile : true
     * wechat : false
     * weibo : true
     * qq : false
     */

    public int code;
    public String msg;
    public DataBean data;

    /**
     * Binding flags for each third-party login; a false value means that channel is not yet bound
     * to the account.
     */
    public static class DataBean {


        public boolean mobile;
        public boolean wechat;
        public boolean weibo;
        public boolean qq;
    }
}

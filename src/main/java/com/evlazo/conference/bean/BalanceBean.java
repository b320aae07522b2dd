package com.evlazo.conference.bean;

/**
 * 余额 和 可提现 余额
 */
public class BalanceBean {


    /**
     * code : 0
     * msg : success
     * data : {"money":"100.88","canWithdraw":true}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * money : 100.88
         * canWithdraw : true
         */
        public String money;
        public boolean canWithdraw;
    }
}

package com.evlazo.conference.bean;

/**
 * 判断该活动是否已经参加和活动状态
 */

public class ActivityStatusBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"shareInfo":{"descr":"买年货送优惠券","title":"啊","url":"http://m.baidu.com"},"isMaster":false,"hasJoin":true,"state":4,"stateMsg":"开奖时间"}
     */



    /**
     * shareInfo : {"descr":"买年货送优惠券","title":"啊","url":"http://m.baidu.com"}
     * isMaster : false
     * hasJoin : true
     * state : 4
     * stateMsg : 开奖时间
     */

    public int code;
    public String msg;
    public DataBean data;

    /**
     * Whether the current user joined the activity, owns it, and what to share.
     */
    public static class DataBean {


        /**
         * descr : 买年货送优惠券
         * title : 啊
         * url : http://m.baidu.com
         */

        public ShareInfoBean shareInfo;
        /**
         * With Gson-style field binding, the JSON key isMaster maps directly to this field name.
         */
        public boolean isMaster;
        public boolean hasJoin;
        public int state;
        public String stateMsg;

        public static class ShareInfoBean {
            public String descr;
            public String title;
            public String url;
        }
    }
}

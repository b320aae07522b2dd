package com.evlazo.conference.bean;

/**
 * 订单CODE
 */
public class OrderCodeBean {


    /**
     * code : 0
     * msg : success
     * data : {"orderId":28658429858924,"couponCode":"0937 5932 4142 9475"}
     */

    public int code;
    public String msg;
    public DataBean data;

    /**
     * couponCode uses space-separated four-digit groups.
     */
    public static class DataBean {
        /**
         * orderId is a long: the sample value 28658429858924 needs more than 32 bits.
         */
        public long orderId;
        public String couponCode;
    }
}

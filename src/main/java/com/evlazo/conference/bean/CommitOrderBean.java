/*
 * Wraps the reply to submitting a goods order: code and msg plus the new order number and an order
 * string for payment.
 */
package com.evlazo.conference.bean;

/**
 * 提交商品订单
 */
public class CommitOrderBean {


    /**
     * code : 0
     * msg : success
     * data : {"orderNumber":"14546455788988","orderString":"orderString:Alipay-order-info-string"}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * orderNumber : 14546455788988
         * orderString : orderString:Alipay-order-info-string
         */

        public String orderNumber;
        /**
         * orderString is opaque text, passed on whole.
         */
        public String orderString;
    }
}

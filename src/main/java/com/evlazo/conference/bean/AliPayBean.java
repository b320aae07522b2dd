/*
 * Wraps the reply to a payment request: code and msg plus a DataBean with the order number, a
 * ready order string and the payment type, all kept as Strings.
 */
package com.evlazo.conference.bean;

public class AliPayBean {


    /**
     * code : 0
     * msg : 操作成功
     * data : {"orderNum":"140400488940581376","orderInfoString":"treasure=2.00&notify_url=%22127.0.0.1%22&subject=K币充值&partner=YOUR_PARTNER_ID&seller=%22YOUR_SELLER_ID%22&out_trade_no=123455312434&body=K币充值&sign_type=RSA&sign=YOUR_SIGN","payType":"ALIPAY"}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * orderNum : 140400488940581376
         * orderInfoString : treasure=2.00&notify_url=%22127.0.0.1%22&subject=K币充值&partner=YOUR_PARTNER_ID&seller=%22YOUR_SELLER_ID%22&out_trade_no=123455312434&body=K币充值&sign_type=RSA&sign=YOUR_SIGN
         * payType : ALIPAY
         */

        public String orderNum;
        /**
         * orderInfoString is an encoded key=value string passed on whole; nothing here splits it.
         */
        public String orderInfoString;
        public String payType;
    }
}

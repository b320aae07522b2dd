/*
 * Holds an order number and an order string under a code and a message.
 */
package com.evlazo.conference.bean;

public class QrCodeAdPayBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String orderNum;
        public String orderString;
    }
}

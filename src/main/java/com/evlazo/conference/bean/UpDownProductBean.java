/*
 * Holds a product's sale flag, discount flag, discount text, original price and real price, with
 * nothing derived between them.
 */
package com.evlazo.conference.bean;

public class UpDownProductBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String discountsMsg;
        public boolean hasDiscounts;
        public boolean hasSold;
        public double originalPrice;
        public double realPrice;
    }
}

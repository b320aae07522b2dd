/*
 * Holds share details: codes, image and share URLs, share text, a title and two prices.
 */
package com.evlazo.conference.bean;

public class ShareInfoBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String goodsCode;
        public String imageUrl;
        /**
         * invitationCode is an int while goodsCode is a String.
         */
        public int invitationCode;
        public double marketPrice;
        public double price;
        public String shareContent;
        public String shareUrl;
        public String title;
    }
}

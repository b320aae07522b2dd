/*
 * Holds an order detail result as public fields: an int status code, a text message and a data
 * payload with extra, order, product and user parts. Nothing here is computed, and each field
 * keeps the Java default (0, false or null) until something assigns it.
 */
package com.evlazo.conference.bean;

public class OrderDetailBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public ExtInfoBean extInfo;
        public OrderInfoBean orderInfo;
        public ProductInfoBean productInfo;
        public UserInfoBean userInfo;

        public static class ExtInfoBean {

            public boolean canUsage;
            public String orderCode;
            public String usageMsg;
        }

        public static class OrderInfoBean {

            public long orderId;
            public String orderNum;
            public int orderStatus;
            public String orderStatusame;
            /**
             * The prices are plain doubles, and originalPrice and realPrice are separate values
             * that no field relates.
             */
            public double originalPrice;
            public String paymentTime;
            public double realPrice;
            public String serviceTime;
        }

        public static class ProductInfoBean {

            public String content;
            public String coverImageUrl;
            public double price;
            public long productId;
        }

        public static class UserInfoBean {

            public String address;
            public String mobile;
            public String userAvatar;
            public long userId;
            public String userName;
        }
    }
}

/*
 * Holds a store order's detail in order, product and user parts, where the product part carries
 * its own price, real price and discount flag next to the order's prices. OrderInfoBean and
 * UserInfoBean have the same fields as those in OrderDetailBean, while ProductInfoBean adds
 * discountsMsg, hasDiscounts and realPrice.
 */
package com.evlazo.conference.bean;

public class StoreOrderDetailBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public OrderInfoBean orderInfo;
        public ProductInfoBean productInfo;
        public UserInfoBean userInfo;

        public static class OrderInfoBean {

            public long orderId;
            public String orderNum;
            public int orderStatus;
            public String orderStatusame;
            public double originalPrice;
            public String paymentTime;
            public double realPrice;
            public String serviceTime;
        }

        public static class ProductInfoBean {

            public String content;
            public String coverImageUrl;
            public String discountsMsg;
            public boolean hasDiscounts;
            public double price;
            public long productId;
            public double realPrice;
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

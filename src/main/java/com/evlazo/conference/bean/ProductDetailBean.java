/*
 * Holds a product detail result whose data part is split into pricing extras, the product itself
 * and a small user part with address, mobile and id.
 */
package com.evlazo.conference.bean;

public class ProductDetailBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public ExtInfoBean extInfo;
        public ProductInfoBean productInfo;
        public UserInfoBean userInfo;

        public static class ExtInfoBean {

            public String discountsMsg;
            public boolean hasDiscounts;
            public double originalPrice;
            public double realPrice;
        }

        public static class ProductInfoBean {

            public String content;
            public String coverImageUrl;
            public double price;
            public long productId;
            /**
             * salesNum is a long count, while price, originalPrice and realPrice are doubles kept
             * in separate parts.
             */
            public long salesNum;
        }

        public static class UserInfoBean {

            public String address;
            public String mobile;
            public long userId;
        }
    }
}

/*
 * Holds a single product with price extras and a sale flag. It has the same fields as one
 * ProductListBean entry, except that salesNum is an int rather than a long.
 */
package com.evlazo.conference.bean;

public class StrategyChangeBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public ExtInfoBean extInfo;
        public ProductInfoBean productInfo;

        public static class ExtInfoBean {

            public String discountsMsg;
            public boolean hasDiscounts;
            public boolean hasSold;
            public double originalPrice;
            public double realPrice;
        }

        public static class ProductInfoBean {

            public String content;
            public String coverImageUrl;
            public double price;
            public long productId;
            public int salesNum;
            public long videoId;
        }
    }
}

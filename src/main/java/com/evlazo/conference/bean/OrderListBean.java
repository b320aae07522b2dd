/*
 * Holds one page of an order list: a status code, a message, and a data part with a hasMoreData
 * flag and a list of entries. Each entry pairs order fields with a short product part.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class OrderListBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public boolean hasMoreData;
        /**
         * The list stays null until it is assigned, so a missing list and an empty list are
         * different states.
         */
        public List<ListBean> list;

        public static class ListBean {

            public OrderInfoBean orderInfo;
            public ProductInfoBean productInfo;

            public static class OrderInfoBean {

                public long orderId;
                public String orderNum;
                public int orderStatus;
                public String orderStatusName;
                public String orderTime;
                public double originalPrice;
                public double realPrice;
            }

            public static class ProductInfoBean {

                public String content;
                public String coverImageUrl;
            }
        }
    }
}

/*
 * Holds a page of goods orders as flat entries, together with a hasMoreData flag. Each entry
 * repeats goods, order, payment and seller fields instead of nesting them.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class ProductOrderListBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {

            public int deliveryType;
            public int goodsId;
            public String goodsImage;
            public String goodsName;
            public double goodsPrice;
            /**
             * orderAmount and payAmount are separate doubles, and neither is derived from
             * goodsPrice here.
             */
            public double orderAmount;
            public String orderDeliveryName;
            public String orderNumber;
            public String orderStatusName;
            public String orderTime;
            public double payAmount;
            public String sellerLogo;
            public String sellerName;
        }
    }
}

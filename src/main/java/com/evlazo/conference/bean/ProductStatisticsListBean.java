/*
 * Holds a list of per-goods rows, each with image, name, price, a sale count and a delivery type.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class ProductStatisticsListBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {

            /**
             * deliveryType is a String here, while the order types in this package store it as an
             * int.
             */
            public String deliveryType;
            public int goodsId;
            public String goodsImage;
            public String goodsName;
            public double goodsPrice;
            public int saleNum;
        }
    }
}

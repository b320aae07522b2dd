/*
 * Holds one page of promotion records. Each ListBean describes an order by number, the goods with
 * price and image, a status text, the income earned and a time.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 我的推广 列表
 */
public class GeneralizeListBean {


    /**
     * code : 0
     * msg : success
     * data : {"hasMoreData":false,"list":[{"orderNumber":"8877","goodsId":123,"goodsName":"","goodsPrice":400,"goodsImage":"image/kt1.jpg","statusName":"已付款","icome":12,"createTime":"2017-08-04 12:00:00"}]}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * hasMoreData : false
         * list : [{"orderNumber":"8877","goodsId":123,"goodsName":"","goodsPrice":400,"goodsImage":"image/kt1.jpg","statusName":"已付款","icome":12,"createTime":"2017-08-04 12:00:00"}]
         */

        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {


            /**
             * orderNumber : 8877
             * goodsId : 123
             * goodsName :
             * goodsPrice : 400.0
             * goodsImage : image/kt1.jpg
             * statusName : 已付款
             * icome : 12.0
             * createTime : 2017-08-04 12:00:00
             */

            public String orderNumber;
            /**
             * goodsId is an int while orderNumber is a String, which keeps every digit of long
             * order numbers.
             */
            public int goodsId;
            public String goodsName;
            /**
             * goodsPrice and icome are doubles, so the sample's 400 and 12 become 400.0 and 12.0.
             * Round to cents for display, since values like 0.1 have no exact binary form.
             */
            public double goodsPrice;
            public String goodsImage;
            public String statusName;
            public double icome;
            public String createTime;
        }
    }
}

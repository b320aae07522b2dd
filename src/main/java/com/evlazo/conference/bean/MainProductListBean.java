/*
 * Holds one page of the home product list: each ListBean gives a goods id, cover path, price,
 * market price, title and a GoodsRuleBean.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 主页产品列表
 */
public class MainProductListBean {


    /**
     * code : 0
     * msg : success
     * data : {"hasMoreData":false,"list":[{"goodsId":1,"coverImageUrl":"image/xfp1.jpg","shareEranMoney":"提示语","price":100,"marketPrice":110,"title":"CPB官方旗舰店 CPB 眉粉灰 三色 中波二色组合眉粉盒眉笔官方正品持久地带","goodsRule":{"taskDesc":"推荐该产品购买，得52.16元","guideUrl":"嘿约分享给好友链接","shareEranMoney":"52.16","cashBackMoney":"310.61"}}]}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * hasMoreData : false
         * list : [{"goodsId":1,"coverImageUrl":"image/xfp1.jpg","shareEranMoney":"提示语","price":100,"marketPrice":110,"title":"CPB官方旗舰店 CPB 眉粉灰 三色 中波二色组合眉粉盒眉笔官方正品持久地带","goodsRule":{"taskDesc":"推荐该产品购买，得52.16元","guideUrl":"嘿约分享给好友链接","shareEranMoney":"52.16","cashBackMoney":"310.61"}}]
         */

        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {


            /**
             * goodsId : 1
             * coverImageUrl : image/xfp1.jpg
             * price : 100.0
             * marketPrice : 110.0
             * title : CPB官方旗舰店 CPB 眉粉灰 三色 中波二色组合眉粉盒眉笔官方正品持久地带
             * goodsRule : {"taskDesc":"推荐该产品购买，得52.16元","guideUrl":"嘿约分享给好友链接","shareEranMoney":"52.16","cashBackMoney":"310.61"}
             */

            public int goodsId;
            /**
             * coverImageUrl is a relative path in the sample.
             */
            public String coverImageUrl;
            /**
             * price and marketPrice are doubles; the sample's 100 and 110 are read as 100.0 and
             * 110.0.
             */
            public double price;
            public double marketPrice;
            public String title;
            public GoodsRuleBean goodsRule;

            /**
             * GoodsRuleBean maps only shareEranMoney, so taskDesc, guideUrl and cashBackMoney from
             * the sample are dropped. The item-level shareEranMoney key has no field in ListBean
             * either, so the amount is read only from here.
             */
            public static class GoodsRuleBean {


                /**
                 * shareEranMoney : 52.16
                 */

                public String shareEranMoney;
            }
        }
    }
}

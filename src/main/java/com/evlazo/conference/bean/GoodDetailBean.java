/*
 * Models the goods detail response: code and msg wrap a DataBean with four blocks (goods info, its
 * video, the seller and a map location). GoodsInfoBean nests its own delivery and rule objects, so
 * reaching a delivery fee takes data.goodsInfo.deliveryInfo.deliveryMoney, and any step along that
 * path may be null. Fields are named after the sample JSON keys above them and carry no logic.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 商品详情
 */

public class GoodDetailBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"goodsInfo":{"subImages":["MALL/7a5a159887984f4985e5f30104dcdad1.jpg","MALL/7a5a159887984f4985e5f30104dcdad1.jpg","MALL/c548af22b5854f1e9d038b70c7fba8ba.jpg","MALL/6e5c729713a846c4ba4783d639339dfd.jpg"],"deliveryInfo":{"deliveryType":1,"deliveryTag":"是否包邮","deliveryMoney":0},"goodsRule":{"taskDesc":"分享赚钱分佣金佣金分享赚钱分佣金佣金","guideUrl":"arg0","shareEranMoney":"10","cashBackMoney":"1998"},"price":998.99,"title":"F.G.X美容液卸妆水二件套+CPB防晒套装","goodsDesc":"企划书企划书企划书企划书企划书企划书企划书","marketPrice":1999.99,"deliveryType":1,"mainImage":"MALL/8c7b6b35639046dca9f01ab01159b64a.jpg","deliveryTag":"包邮"},"videoInfo":{"hasVideo":true,"videoId":5},"sellerInfo":{"sellerName":"","sellerTel":"","address":"","sellerLogo":"HEAD/avatar.jpg","sellerId":12},"locationInfo":{"name":"七天连锁酒店(上海虹桥国家会展中心店)","address":"上海市长宁区宣化路15号","lat":31.210566,"lng":121.404859}}
     */



    /**
     * goodsInfo : {"subImages":["MALL/7a5a159887984f4985e5f30104dcdad1.jpg","MALL/7a5a159887984f4985e5f30104dcdad1.jpg","MALL/c548af22b5854f1e9d038b70c7fba8ba.jpg","MALL/6e5c729713a846c4ba4783d639339dfd.jpg"],"deliveryInfo":{"deliveryType":1,"deliveryTag":"是否包邮","deliveryMoney":0},"goodsRule":{"taskDesc":"分享赚钱分佣金佣金分享赚钱分佣金佣金","guideUrl":"arg0","shareEranMoney":"10","cashBackMoney":"1998"},"price":998.99,"title":"F.G.X美容液卸妆水二件套+CPB防晒套装","goodsDesc":"企划书企划书企划书企划书企划书企划书企划书","marketPrice":1999.99,"deliveryType":1,"mainImage":"MALL/8c7b6b35639046dca9f01ab01159b64a.jpg","deliveryTag":"包邮"}
     * videoInfo : {"hasVideo":true,"videoId":5}
     * sellerInfo : {"sellerName":"","sellerTel":"","address":"","sellerLogo":"HEAD/avatar.jpg","sellerId":12}
     * locationInfo : {"name":"七天连锁酒店(上海虹桥国家会展中心店)","address":"上海市长宁区宣化路15号","lat":31.210566,"lng":121.404859}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * subImages : ["MALL/7a5a159887984f4985e5f30104dcdad1.jpg","MALL/7a5a159887984f4985e5f30104dcdad1.jpg","MALL/c548af22b5854f1e9d038b70c7fba8ba.jpg","MALL/6e5c729713a846c4ba4783d639339dfd.jpg"]
         * deliveryInfo : {"deliveryType":1,"deliveryTag":"是否包邮","deliveryMoney":0}
         * goodsRule : {"taskDesc":"分享赚钱分佣金佣金分享赚钱分佣金佣金","guideUrl":"arg0","shareEranMoney":"10","cashBackMoney":"1998"}
         * price : 998.99
         * title : F.G.X美容液卸妆水二件套+CPB防晒套装
         * goodsDesc : 企划书企划书企划书企划书企划书企划书企划书
         * marketPrice : 1999.99
         * deliveryType : 1
         * mainImage : MALL/8c7b6b35639046dca9f01ab01159b64a.jpg
         * deliveryTag : 包邮
         */

        public GoodsInfoBean goodsInfo;


        /**
         * hasVideo : true
         * videoId : 5
         */

        public VideoInfoBean videoInfo;


        /**
         * sellerName :
         * sellerTel :
         * address :
         * sellerLogo : HEAD/avatar.jpg
         * sellerId : 12
         */

        public SellerInfoBean sellerInfo;


        /**
         * name : 七天连锁酒店(上海虹桥国家会展中心店)
         * address : 上海市长宁区宣化路15号
         * lat : 31.210566
         * lng : 121.404859
         */

        public LocationInfoBean locationInfo;

        /**
         * Delivery data appears twice: flat as deliveryType and deliveryTag, and again inside
         * deliveryInfo. The sample gives the two tags different texts, so read them from one place
         * consistently.
         */
        public static class GoodsInfoBean {


            /**
             * deliveryType : 1
             * deliveryTag : 是否包邮
             * deliveryMoney : 0.0
             */

            public DeliveryInfoBean deliveryInfo;


            /**
             * taskDesc : 分享赚钱分佣金佣金分享赚钱分佣金佣金
             * guideUrl : arg0
             * shareEranMoney : 10
             * cashBackMoney : 1998
             */

            public GoodsRuleBean goodsRule;
            /**
             * price and marketPrice are doubles, and 998.99 has no exact binary form, so format to
             * two decimals instead of printing the raw value.
             */
            public double price;
            public String title;
            public String goodsDesc;
            public double marketPrice;
            public int deliveryType;
            /**
             * mainImage and subImages hold relative paths with a folder prefix in the sample, not
             * full URLs.
             */
            public String mainImage;
            public String deliveryTag;
            /**
             * subImages may repeat a path, as its first two sample entries do, so do not treat it
             * as a set.
             */
            public List<String> subImages;

            public static class DeliveryInfoBean {
                public int deliveryType;
                public String deliveryTag;
                /**
                 * deliveryMoney is a double; the sample's 0 is read as 0.0.
                 */
                public double deliveryMoney;
            }

            public static class GoodsRuleBean {
                public String taskDesc;
                public String guideUrl;
                /**
                 * shareEranMoney and cashBackMoney are Strings holding amounts, so they must be
                 * parsed before any arithmetic.
                 */
                public String shareEranMoney;
                public String cashBackMoney;
            }
        }

        public static class VideoInfoBean {
            public boolean hasVideo;
            /**
             * videoId is an int that reads 0 when not filled, so hasVideo is the flag to check,
             * not a zero id.
             */
            public int videoId;
        }

        public static class SellerInfoBean {
            public String sellerName;
            public String sellerTel;
            public String address;
            public String sellerLogo;
            /**
             * sellerId is an int here, whereas the activity beans keep user ids as long.
             */
            public int sellerId;
        }

        public static class LocationInfoBean {
            public String name;
            public String address;
            /**
             * lat and lng are doubles in decimal degrees in the sample, latitude first.
             */
            public double lat;
            public double lng;
        }
    }
}

/*
 * Holds one video's detail as five separate parts: counters and flags, a location, a product, the
 * video itself and an activity. Each part is its own object, so any of them can be null while the
 * others are set.
 */
package com.evlazo.conference.bean;

import java.io.Serializable;

/**
 * The outer class and its nested beans are Serializable, so an instance whose data is set
 * can be serialized.
 */
public class VideoDetailBean implements Serializable {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean implements Serializable {

        public ExtInfoBean extInfo;
        public LocationBean location;
        public ProductBean product;
        public VideoBean video;
        public ActivityBean activity;

        public static class ExtInfoBean implements Serializable {

            public long commentNum;
            /**
             * followed and liked are int flags, while the counts beside them are longs.
             */
            public int followed;
            public long likeNum;
            public int liked;
            public long readNum;
        }

        public static class LocationBean implements Serializable {

            public String city;
            public double lat;
            public double lng;
            public String showMsg;
            /**
             * type, name, address and mallId extend the location fields used in the list types.
             */
            public int type;
            public String name;
            public String address;
            /**
             * mallId is set to 0 explicitly, which is the same value an int field gets by default,
             * so it reads 0 whenever nothing else is assigned.
             */
            public int mallId = 0;
        }

        public static class ProductBean implements Serializable {

            public String content;
            public String coverImageUrl;
            public String discountsMsg;
            public boolean hasDiscounts;
            public double originalPrice;
            public double price;
            public long productId;
            public double realPrice;
            public long salesNum;
        }

        /**
         * Serializable, like the sibling location, product and activity beans.
         */
        public static class VideoBean implements Serializable {

            public String content;
            public String coverImageUrl;
            public int goodsId;
            public int hasActivity;
            public int hasGoods;//是否添加产品
            public int hasLocation;
            /**
             * hasProduct is a String, while hasGoods, hasActivity and hasLocation are ints, so
             * each flag is read with its own type.
             */
            public String hasProduct;
            public boolean isMerchant;
            public String userAvatar;
            public long userId;
            public String userName;
            public long videoId;
            public String videoUrl;
        }

        public static class ActivityBean implements Serializable {
            public long activityId;
            public String subject;
            public String startAt;
            public String endAt;
            public String invalidAt;
            public String awardInfo;
            /**
             * applyNum is a String here, unlike the int apply counts in the search types.
             */
            public String applyNum;
            public String content;
            public int activityStatus;
            public int awardCount;//奖品数量
        }

    }
}

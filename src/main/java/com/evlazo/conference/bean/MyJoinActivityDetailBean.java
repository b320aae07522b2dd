/*
 * Models the detail of a non-video activity the user joined. code and msg wrap a DataBean with a
 * seller block, which nests a location, and an activity block, which nests award and status
 * blocks. Reaching a coupon code takes data.activityInfo.awardExtinfo.couponCode, and each object
 * along that path stays null until filled. Field names mirror the sample JSON keys above them, and
 * no class has methods.
 */
package com.evlazo.conference.bean;

/**
 * 我参与的活动非视频，内部活动详情
 */

public class MyJoinActivityDetailBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"sellerInfo":{"sellerName":"","sellerTel":"","address":"上海市长宁区","sellerLogo":"HEAD/5e0bf29235de41eea58bdd971d920aab.jpg","sellerId":12,"location":{"name":"梦里花乡酒店","address":"上海市长宁区周界路","lat":20.21058,"lng":231.210566}},"activityInfo":{"endAt":"2017-03-27 21:00","awardCount":100,"awardExtinfo":{"statusName":"待开奖","couponCode":"0000 0000 0000 0000","expireTime":"有效期至：2017.03.29","ranking":1,"hasAwards":true,"canUse":false},"activityId":12,"subject":"微信旗舰店","extInfo":{"modelName":"幸运抽奖","statusName":"待开奖","state":4,"statusMsg":"开奖时间"},"startAt":"2017-03-03 21:00","coverImageUrl":"MOMENT/8c7b6b35639046dca9f01ab01159b64a.jpg","awardInfo":"一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装","content":"活动说明活动说明活动说明活动说明活动说明","invalidAt":"2017-03-27 21:00"}}
     */



    /**
     * sellerInfo : {"sellerName":"","sellerTel":"","address":"上海市长宁区","sellerLogo":"HEAD/5e0bf29235de41eea58bdd971d920aab.jpg","sellerId":12,"location":{"name":"梦里花乡酒店","address":"上海市长宁区周界路","lat":20.21058,"lng":231.210566}}
     * activityInfo : {"endAt":"2017-03-27 21:00","awardCount":100,"awardExtinfo":{"statusName":"待开奖","couponCode":"0000 0000 0000 0000","expireTime":"有效期至：2017.03.29","ranking":1,"hasAwards":true,"canUse":false},"activityId":12,"subject":"微信旗舰店","extInfo":{"modelName":"幸运抽奖","statusName":"待开奖","state":4,"statusMsg":"开奖时间"},"startAt":"2017-03-03 21:00","coverImageUrl":"MOMENT/8c7b6b35639046dca9f01ab01159b64a.jpg","awardInfo":"一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装","content":"活动说明活动说明活动说明活动说明活动说明","invalidAt":"2017-03-27 21:00"}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * sellerName :
         * sellerTel :
         * address : 上海市长宁区
         * sellerLogo : HEAD/5e0bf29235de41eea58bdd971d920aab.jpg
         * sellerId : 12
         * location : {"name":"梦里花乡酒店","address":"上海市长宁区周界路","lat":20.21058,"lng":231.210566}
         */

        public SellerInfoBean sellerInfo;


        /**
         * endAt : 2017-03-27 21:00
         * awardCount : 100
         * awardExtinfo : {"statusName":"待开奖","couponCode":"0000 0000 0000 0000","expireTime":"有效期至：2017.03.29","ranking":1,"hasAwards":true,"canUse":false}
         * activityId : 12
         * subject : 微信旗舰店
         * extInfo : {"modelName":"幸运抽奖","statusName":"待开奖","state":4,"statusMsg":"开奖时间"}
         * startAt : 2017-03-03 21:00
         * coverImageUrl : MOMENT/8c7b6b35639046dca9f01ab01159b64a.jpg
         * awardInfo : 一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装
         * content : 活动说明活动说明活动说明活动说明活动说明
         * invalidAt : 2017-03-27 21:00
         */

        public ActivityInfoBean activityInfo;

        public static class SellerInfoBean {
            public String sellerName;
            public String sellerTel;
            public String address;
            public String sellerLogo;
            public int sellerId;

            /**
             * name : 梦里花乡酒店
             * address : 上海市长宁区周界路
             * lat : 20.21058
             * lng : 231.210566
             */

            public LocationBean location;

            /**
             * LocationBean holds a name and address at a finer level than the seller's own address
             * field, plus coordinates.
             */
            public static class LocationBean {
                public String name;
                public String address;
                public double lat;
                /**
                 * lat and lng are doubles read as sent; nothing here checks their range.
                 */
                public double lng;
            }
        }

        public static class ActivityInfoBean {
            public String endAt;
            public int awardCount;

            /**
             * statusName : 待开奖
             * couponCode : 0000 0000 0000 0000
             * expireTime : 有效期至：2017.03.29
             * ranking : 1
             * hasAwards : true
             * canUse : false
             */

            public AwardExtinfoBean awardExtinfo;
            /**
             * activityId is an int here, while ActivityDetailBean keeps it as a long.
             */
            public int activityId;
            public String subject;

            /**
             * modelName : 幸运抽奖
             * statusName : 待开奖
             * state : 4
             * statusMsg : 开奖时间
             */

            public ExtInfoBean extInfo;
            /**
             * startAt, invalidAt and endAt are text in year-month-day hour:minute form and need
             * parsing before any time arithmetic.
             */
            public String startAt;
            /**
             * coverImageUrl is a relative path with a folder prefix in the sample.
             */
            public String coverImageUrl;
            public String awardInfo;
            public String content;
            public String invalidAt;

            /**
             * Award result: hasAwards and canUse are separate flags. The sample has hasAwards true
             * with canUse false, so a won award is not necessarily usable yet.
             */
            public static class AwardExtinfoBean {
                public String statusName;
                /**
                 * couponCode is display text in space-separated four-digit groups, kept as a
                 * String so leading zeros survive.
                 */
                public String couponCode;
                /**
                 * expireTime is full display text with a label in front, not a date that can be
                 * parsed directly.
                 */
                public String expireTime;
                public int ranking;
                public boolean hasAwards;
                public boolean canUse;
            }

            public static class ExtInfoBean {
                public String modelName;
                public String statusName;
                /**
                 * state is an int code; statusName, statusMsg and modelName hold the texts to
                 * show, so no local table is needed.
                 */
                public int state;
                public String statusMsg;
            }
        }
    }
}

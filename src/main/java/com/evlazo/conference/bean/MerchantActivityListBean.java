/*
 * Holds one page of a merchant's activities. Each ListBean gives id, subject, cover path, model
 * code and award text, plus an ExtInfoBean with status texts.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 商家主页活动列表
 */
public class MerchantActivityListBean {


    /**
     * code : 0
     * msg : success
     * data : {"hasMoreData":false,"list":[{"activityId":10011,"subject":"Ka","coverImageUrl":"image/activity1.jpg","model":0,"awardInfo":"现金","extInfo":{"statusName":"拜读","statusMsg":"6","state":15,"modelName":"幸运抽奖"}}]}
     */



    /**
     * hasMoreData : false
     * list : [{"activityId":10011,"subject":"Ka","coverImageUrl":"image/activity1.jpg","model":0,"awardInfo":"现金","extInfo":{"statusName":"拜读","statusMsg":"6","state":15,"modelName":"幸运抽奖"}}]
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * activityId : 10011
         * subject : Ka
         * coverImageUrl : image/activity1.jpg
         * model : 0
         * awardInfo : 现金
         * extInfo : {"statusName":"拜读","statusMsg":"6","state":15,"modelName":"幸运抽奖"}
         */

        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {
            /**
             * activityId is an int, whereas ActivityManBean keeps the same id as a long.
             */
            public int activityId;
            public String subject;
            public String coverImageUrl;
            /**
             * model is an int code, 0 in the sample; modelName in extInfo carries its display
             * text.
             */
            public int model;
            public String awardInfo;


            /**
             * statusName : 拜读
             * statusMsg : 6
             * state : 15
             * modelName : 幸运抽奖
             */

            public ExtInfoBean extInfo;

            public static class ExtInfoBean {
                public String statusName;
                public String statusMsg;
                /**
                 * state is an int code shown with statusName and statusMsg; no meaning is defined
                 * for the number here.
                 */
                public int state;
                public String modelName;
            }
        }
    }
}

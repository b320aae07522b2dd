/*
 * Holds one page of activities the user joined. Each ListBean has id, subject, cover path, model
 * code and award text, plus an ExtInfoBean with model and status texts. The shape matches
 * MerchantActivityListBean's entries, but the two are separate classes and cannot be assigned to
 * each other.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 我参与的活动列表
 */

public class NewMyJoinActivityListBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"hasMoreData":true,"list":[{"activityId":14,"subject":"微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微","coverImageUrl":"MOMENT/a5dbda87e11447379029984d77ba7bb5.jpg","model":1,"awardInfo":"一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装","extInfo":{"modelName":"幸运抽奖","statusName":"待开奖","state":3,"statusMsg":"暂未开始"}}]}
     */



    /**
     * hasMoreData : true
     * list : [{"activityId":14,"subject":"微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微","coverImageUrl":"MOMENT/a5dbda87e11447379029984d77ba7bb5.jpg","model":1,"awardInfo":"一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装","extInfo":{"modelName":"幸运抽奖","statusName":"待开奖","state":3,"statusMsg":"暂未开始"}}]
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * hasMoreData says whether another page exists after this list.
         */
        public boolean hasMoreData;


        /**
         * activityId : 14
         * subject : 微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微
         * coverImageUrl : MOMENT/a5dbda87e11447379029984d77ba7bb5.jpg
         * model : 1
         * awardInfo : 一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装
         * extInfo : {"modelName":"幸运抽奖","statusName":"待开奖","state":3,"statusMsg":"暂未开始"}
         */

        public List<ListBean> list;

        public static class ListBean {
            public int activityId;
            public String subject;
            public String coverImageUrl;
            /**
             * model is an int code, 1 in the sample; extInfo.modelName holds its display text.
             */
            public int model;
            public String awardInfo;

            /**
             * modelName : 幸运抽奖
             * statusName : 待开奖
             * state : 3
             * statusMsg : 暂未开始
             */

            public ExtInfoBean extInfo;

            public static class ExtInfoBean {
                public String modelName;
                public String statusName;
                /**
                 * state is an int code paired with statusName and statusMsg; no meaning is defined
                 * for it here.
                 */
                public int state;
                public String statusMsg;
            }
        }
    }
}

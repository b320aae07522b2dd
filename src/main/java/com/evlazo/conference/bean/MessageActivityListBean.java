/*
 * Holds one page of activity messages: each ListBean ties a message id, title, text and time to a
 * video, an activity and a user.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 消息的活动列表界面数据获取
 */

public class MessageActivityListBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"hasMoreData":true,"list":[{"content":"您被别人赞了1次","videoId":14,"activityId":12,"messageId":7,"title":"微信旗舰店微信旗舰店微信旗舰店微","type":1,"userId":10,"date":"2017-09-25 13:54"}]}
     */



    /**
     * hasMoreData : true
     * list : [{"content":"您被别人赞了1次","videoId":14,"activityId":12,"messageId":7,"title":"微信旗舰店微信旗舰店微信旗舰店微","type":1,"userId":10,"date":"2017-09-25 13:54"}]
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public boolean hasMoreData;


        /**
         * content : 您被别人赞了1次
         * videoId : 14
         * activityId : 12
         * messageId : 7
         * title : 微信旗舰店微信旗舰店微信旗舰店微
         * type : 1
         * userId : 10
         * date : 2017-09-25 13:54
         */

        public List<ListBean> list;

        public static class ListBean {
            public String content;
            public long videoId;
            public long activityId;
            /**
             * messageId is an int, while videoId, activityId and userId are longs.
             */
            public int messageId;
            public String title;
            /**
             * type is an int code, 1 in the sample; its values are not defined here.
             */
            public int type;
            public long userId;
            /**
             * date is display text, not a parsed time.
             */
            public String date;
        }
    }
}

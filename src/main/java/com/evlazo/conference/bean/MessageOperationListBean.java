/*
 * Holds one page of operations messages: hasMoreData and a list of entries, each with a message
 * id, title, text and date.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 消息的运营列表界面数据获取
 */

public class MessageOperationListBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"hasMoreData":true,"list":[{"content":"您被别人赞了咖啡厅咖啡厅咖啡厅咖啡厅","messageId":3,"title":"咖啡厅咖啡","date":"2017-09-23 14:01"}]}
     */



    /**
     * hasMoreData : true
     * list : [{"content":"您被别人赞了咖啡厅咖啡厅咖啡厅咖啡厅","messageId":3,"title":"咖啡厅咖啡","date":"2017-09-23 14:01"}]
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public boolean hasMoreData;


        /**
         * content : 您被别人赞了咖啡厅咖啡厅咖啡厅咖啡厅
         * messageId : 3
         * title : 咖啡厅咖啡
         * date : 2017-09-23 14:01
         */

        public List<ListBean> list;

        public static class ListBean {
            public String content;
            /**
             * messageId is an int, as in the other message list beans.
             */
            public int messageId;
            public String title;
            /**
             * date is display text, not a parsed time.
             */
            public String date;
        }
    }
}

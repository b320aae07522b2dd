/*
 * Holds one page of comment messages: each ListBean carries the comment and target ids, the video,
 * the author, the text, a desc label and a time.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 消息的评论界面数据获取
 */

public class MessageCommentListBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"hasMoreData":true,"list":[{"content":"咖啡厅咖啡厅咖啡厅咖啡厅","toCommentId":1,"desc":"回复","videoId":14,"commentId":1,"isReply":1,"userId":10,"messageId":8,"date":"2017-09-25 14:01","userAvatar":"HEAD/avatar.jpg","userName":""}]}
     */



    /**
     * hasMoreData : true
     * list : [{"content":"咖啡厅咖啡厅咖啡厅咖啡厅","toCommentId":1,"desc":"回复","videoId":14,"commentId":1,"isReply":1,"userId":10,"messageId":8,"date":"2017-09-25 14:01","userAvatar":"HEAD/avatar.jpg","userName":""}]
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public boolean hasMoreData;


        /**
         * content : 咖啡厅咖啡厅咖啡厅咖啡厅
         * toCommentId : 1
         * desc : 回复
         * videoId : 14
         * commentId : 1
         * isReply : 1
         * userId : 10
         * messageId : 8
         * date : 2017-09-25 14:01
         * userAvatar : HEAD/avatar.jpg
         * userName :
         */

        public List<ListBean> list;

        public static class ListBean {
            public String content;
            /**
             * toCommentId is a long but commentId is an int, so code that matches a reply to its
             * comment compares a long with an int, which Java widens automatically.
             */
            public long toCommentId;
            /**
             * desc is a display label sent as text with each entry.
             */
            public String desc;
            public long videoId;
            public int commentId;
            /**
             * isReply is an int, 1 in the sample, not a boolean as in CommendListBean.
             */
            public int isReply;
            public long userId;
            public int messageId;
            public String date;
            public String userAvatar;
            public String userName;
        }
    }
}

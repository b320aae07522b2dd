/*
 * Holds one page of comments or likes for an activity. Each ListBean has the author, text and
 * time, and may carry a ReplyBean with the comment it answers. Field names mirror the sample JSON
 * keys.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 活动评论 点赞 列表三个界面 数据
 */
public class CommendListBean {


    /**
     * code : 0
     * msg : success
     * data : {"hasMoreData":false,"list":[{"userName":"","userId":10,"userAvatar":"head/avatar.jpg","content":"评论内容","createdAt":"2017-12-11 12:00:00","isReply":false}]}
     */



    /**
     * hasMoreData : false
     * list : [{"userName":"","userId":10,"userAvatar":"head/avatar.jpg","content":"评论内容","createdAt":"2017-12-11 12:00:00","isReply":false}]
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public boolean hasMoreData;


        /**
         * userName :
         * userId : 10
         * userAvatar : head/avatar.jpg
         * content : 评论内容
         * createdAt : 2017-12-11 12:00:00
         * isReply : false
         */

        public List<ListBean> list;

        public static class ListBean {
            public String userName;
            public long userId;
            public String userAvatar;
            public String content;
            public String createdAt;
            /**
             * Check isReply before reading reply; reply is an object field and stays null unless
             * the response fills it.
             */
            public boolean isReply;

            /**
             * userName :
             * userId : 0
             * userAvatar :
             * content : 评论内容
             */
            public long comment_id;
            public ReplyBean reply;

            /**
             * ReplyBean repeats the author and content fields without createdAt or isReply, so
             * replies nest only one level deep.
             */
            public static class ReplyBean {
                public String userName;
                public long userId;
                public String userAvatar;
                public String content;
            }
        }
    }
}

/*
 * Holds one page of the block list: hasMoreData and a list of users, each with name, id, avatar
 * path, a merchant flag and an isBlack marker.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 加入到黑名单的对象
 */
public class BlackListBean {


    /**
     * code : 0
     * msg : success
     * data : {"hasMoreData":false,"list":[{"userName":"","userId":5,"userAvatar":"image/head1.jpg","isMerchant":true,"isBlack":true}]}
     */



    /**
     * hasMoreData : false
     * list : [{"userName":"","userId":5,"userAvatar":"image/head1.jpg","isMerchant":true,"isBlack":true}]
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        /**
         * userName :
         * userId : 5
         * userAvatar : image/head1.jpg
         * isMerchant : true
         * isBlack : true
         */

        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {
            public String userName;
            public long userId;
            public String userAvatar;
            public boolean isMerchant;
            /**
             * isBlack is an int starting at 1 from its initializer, the same pattern
             * AttentionListBean uses for isFollowed.
             */
            public int isBlack=1;

        }
    }
}

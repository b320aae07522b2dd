/*
 * Holds one page of a follow or fan list: hasMoreData plus a list of users, each with name, id,
 * avatar path and follow flags.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 列表 关注&粉丝
 */
public class AttentionListBean {


    /**
     * code : 0
     * msg : success
     * data : {"hasMoreData":false,"list":[{"userName":"","userId":5,"userAvatar":"image/head1.jpg","isMerchant":true,"isFollowed":false}]}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {



        /**
         * hasMoreData : false
         * list : [{"userName":"","userId":5,"userAvatar":"image/head1.jpg","isMerchant":true,"isFollowed":false}]
         */

        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {



            /**
             * userName :
             * userId : 5
             * userAvatar : image/head1.jpg
             * isMerchant : true
             * isFollowed : false
             */

            public String userName;
            public int userId;
            public String userAvatar;
            public boolean isMerchant;
            /**
             * isFollowed is an int that starts at 1 from its initializer, unlike isMerchant, which
             * starts false; it stays 1 unless the response sets it.
             */
            public int isFollowed=1;
            //用于关注列表的图标显示
            public int isFollowed2=0;

        }
    }
}

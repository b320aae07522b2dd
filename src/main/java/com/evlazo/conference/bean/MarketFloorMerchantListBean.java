/*
 * Holds one page of merchants on a floor: hasMoreData and a list of users, each with name, id and
 * avatar path.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 商家主页楼层商家列表
 */
public class MarketFloorMerchantListBean {


    /**
     * code : 0
     * msg : success
     * data : {"hasMoreData":false,"list":[{"userName":"风格玩家","userId":5,"userAvatar":"image/head1.jpg"}]}
     */



    /**
     * hasMoreData : false
     * list : [{"userName":"风格玩家","userId":5,"userAvatar":"image/head1.jpg"}]
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * userName : 风格玩家
         * userId : 5
         * userAvatar : image/head1.jpg
         */

        public boolean hasMoreData;
        /**
         * list holds this page's entries; hasMoreData above says whether to ask for another page.
         */
        public List<ListBean> list;

        public static class ListBean {
            public String userName;
            public int userId;
            /**
             * userAvatar is a relative path in the sample.
             */
            public String userAvatar;
        }
    }
}

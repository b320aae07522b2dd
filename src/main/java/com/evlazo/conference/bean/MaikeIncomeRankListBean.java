/*
 * Holds one page of an income ranking: each entry gives a user, phone, avatar, order count, total
 * money and rank.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 麦客收益排名列表
 */
public class MaikeIncomeRankListBean {


    /**
     * code : 0
     * msg : success
     * data : {"hasMoreData":false,"list":[{"userName":"","userId":5,"tel":"","userAvatar":"http://www.baidu.com/sdf.jpg","orderCount":200,"moneyCount":123.33,"ranking":1}]}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * hasMoreData : false
         * list : [{"userName":"","userId":5,"tel":"","userAvatar":"http://www.baidu.com/sdf.jpg","orderCount":200,"moneyCount":123.33,"ranking":1}]
         */

        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {


            /**
             * userName :
             * userId : 5
             * tel :
             * userAvatar : http://www.baidu.com/sdf.jpg
             * orderCount : 200
             * moneyCount : 123.33
             * ranking : 1
             */

            public String userName;
            public int userId;
            public String tel;
            public String userAvatar;
            public int orderCount;
            /**
             * moneyCount is a double, and 123.33 has no exact binary form, so round to cents for
             * display.
             */
            public double moneyCount;
            public int ranking;
            /**
             * accountId is not in the sample; when the response leaves it out it reads 0, so a 0
             * cannot be told apart from an unset value.
             */
            public int accountId;
        }
    }
}

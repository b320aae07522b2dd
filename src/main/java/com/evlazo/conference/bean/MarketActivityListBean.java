/*
 * Holds one page of a merchant home feed mixing activities and products. Each ListBean carries a
 * type code plus video, user and activity objects. The nested classes only hold fields named after
 * the sample JSON keys; any object an entry lacks stays null, so check before reading it.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 商家主页活动、产品列表
 */

public class MarketActivityListBean {


    /**
     * code : 0
     * msg : success
     * data : {"hasMoreData":false,"list":[{"videoInfo":{"coverUrl":"image/video1.jpg","videoId":1},"type":1,"userInfo":{"userName":"风格玩家","userAvatar":"image/head1.jpg","userId":5},"activityInfo":{"activity_id":10,"subject":"活动","activityTime":"活动3小时后开始","markColor":"2BD097","stateName":"我喜欢"}}]}
     */



    /**
     * hasMoreData : false
     * list : [{"videoInfo":{"coverUrl":"image/video1.jpg","videoId":1},"type":1,"userInfo":{"userName":"风格玩家","userAvatar":"image/head1.jpg","userId":5},"activityInfo":{"activity_id":10,"subject":"活动","activityTime":"活动3小时后开始","markColor":"2BD097","stateName":"我喜欢"}}]
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * videoInfo : {"coverUrl":"image/video1.jpg","videoId":1}
         * type : 1
         * userInfo : {"userName":"风格玩家","userAvatar":"image/head1.jpg","userId":5}
         * activityInfo : {"activity_id":10,"subject":"活动","activityTime":"活动3小时后开始","markColor":"2BD097","stateName":"我喜欢"}
         */

        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {


            /**
             * coverUrl : image/video1.jpg
             * videoId : 1
             */

            public VideoInfoBean videoInfo;
            /**
             * type is an int code, 1 in the sample; its values are not defined here.
             */
            public int type;


            /**
             * userName : 风格玩家
             * userAvatar : image/head1.jpg
             * userId : 5
             */

            public UserInfoBean userInfo;


            /**
             * activity_id : 10
             * subject : 活动
             * activityTime : 活动3小时后开始
             * markColor : 2BD097
             * stateName : 我喜欢
             */

            public ActivityInfoBean activityInfo;

            public static class VideoInfoBean {
                public String coverUrl;
                public int videoId;
            }

            public static class UserInfoBean {
                public String userName;
                public String userAvatar;
                public int userId;
            }

            public static class ActivityInfoBean {
                /**
                 * activity_id is snake_case to match its key in the sample, unlike the camelCase
                 * ids elsewhere.
                 */
                public int activity_id;
                public String subject;
                /**
                 * activityTime is ready-made relative text, not a timestamp, so entries cannot be
                 * sorted by it.
                 */
                public String activityTime;
                /**
                 * markColor is a hex colour without a leading #, like the sample's 2BD097. Add #
                 * before passing it to a parser that needs one, such as Android's
                 * Color.parseColor.
                 */
                public String markColor;
                public String stateName;
            }
        }
    }
}

/*
 * Holds one page of a merchant's videos: each ListBean pairs a video object with its publishing
 * user, both named after the sample JSON keys.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 商家主页视频列表
 */
public class MarketVideoListBean {


    /**
     * code : 0
     * msg : success
     * data : {"hasMoreData":false,"list":[{"videoInfo":{"coverUrl":"image/video1.jpg","videoId":1},"userInfo":{"userName":"风格玩家","userAvatar":"image/head1.jpg","userId":5}}]}
     */



    /**
     * hasMoreData : false
     * list : [{"videoInfo":{"coverUrl":"image/video1.jpg","videoId":1},"userInfo":{"userName":"风格玩家","userAvatar":"image/head1.jpg","userId":5}}]
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * videoInfo : {"coverUrl":"image/video1.jpg","videoId":1}
         * userInfo : {"userName":"风格玩家","userAvatar":"image/head1.jpg","userId":5}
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
             * userInfo and videoInfo are separate objects, so either may be null.
             */
            public UserInfoBean userInfo;
            public static class VideoInfoBean {
                public String coverUrl;
                public int videoId;
                /**
                 * videoUrl, hasActivity and content are not in the sample; when the response omits
                 * them they stay null, 0 and null.
                 */
                public String videoUrl;
                /**
                 * hasActivity is an int flag, not a boolean, as in ActivityDetailBean.
                 */
                public int hasActivity;
                public String content;
            }

            public static class UserInfoBean {
                public String userName;
                public String userAvatar;
                public int userId;
            }
        }
    }
}

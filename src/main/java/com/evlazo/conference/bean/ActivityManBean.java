/*
 * Carries one page of a merchant's activity list: code and msg wrap a DataBean with hasMoreData
 * and a list of ListBean entries. Each entry splits into three objects (activity info, the
 * publishing user and status texts), which mirror the keys of the sample JSON above them. The
 * classes hold data only; nothing here fetches or merges pages.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 商家主页活动列表
 */

public class ActivityManBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"hasMoreData":true,"list":[{"activityInfo":{"awardInfo":"一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装","activityId":12,"subject":"微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微","coverImageUrl":"MOMENT/8f35b0be94a14fd08f0e9d58200cd417.jpg"},"userInfo":{"userName":"","userAvatar":"HEAD/avatar.jpg","userId":10},"extInfo":{"statusName":"评选中","statusMsg":"活动评选中","state":1}}]}
     */



    /**
     * hasMoreData : true
     * list : [{"activityInfo":{"awardInfo":"一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装","activityId":12,"subject":"微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微","coverImageUrl":"MOMENT/8f35b0be94a14fd08f0e9d58200cd417.jpg"},"userInfo":{"userName":"","userAvatar":"HEAD/avatar.jpg","userId":10},"extInfo":{"statusName":"评选中","statusMsg":"活动评选中","state":1}}]
     */

    public long code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * hasMoreData tells a pager whether another page exists; when it is false, no further
         * request is needed.
         */
        public boolean hasMoreData;


        /**
         * activityInfo : {"awardInfo":"一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装","activityId":12,"subject":"微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微","coverImageUrl":"MOMENT/8f35b0be94a14fd08f0e9d58200cd417.jpg"}
         * userInfo : {"userName":"","userAvatar":"HEAD/avatar.jpg","userId":10}
         * extInfo : {"statusName":"评选中","statusMsg":"活动评选中","state":1}
         */

        public List<ListBean> list;

        /**
         * The three parts of an entry are separate objects, so each one needs its own null check
         * before use.
         */
        public static class ListBean {


            /**
             * awardInfo : 一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装
             * activityId : 12
             * subject : 微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微
             * coverImageUrl : MOMENT/8f35b0be94a14fd08f0e9d58200cd417.jpg
             */

            public ActivityInfoBean activityInfo;


            /**
             * userName :
             * userAvatar : HEAD/avatar.jpg
             * userId : 10
             */

            public UserInfoBean userInfo;


            /**
             * statusName : 评选中
             * statusMsg : 活动评选中
             * state : 1
             */

            public ExtInfoBean extInfo;

            public static class ActivityInfoBean {
                public String awardInfo;
                /**
                 * activityId and userId are longs, so ids beyond the int range still fit.
                 */
                public long activityId;
                public String subject;
                public String coverImageUrl;
            }

            public static class UserInfoBean {
                public String userName;
                public String userAvatar;
                public long userId;
            }

            public static class ExtInfoBean {
                public String statusName;
                public String statusMsg;
                /**
                 * state is an int code sent together with statusName and statusMsg, which hold the
                 * texts to show; no meaning for the number is defined here.
                 */
                public int state;
            }
        }
    }
}

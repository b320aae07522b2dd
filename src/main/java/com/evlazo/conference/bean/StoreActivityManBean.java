/*
 * Holds a page of store activities. Each entry pairs activity info with status extras that carry a
 * numeric state and two status texts.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class StoreActivityManBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {

            public ActivityInfoBean activityInfo;
            public ExtInfoBean extInfo;

            public static class ActivityInfoBean {

                /**
                 * activityId is an int here, but a long in StoreActivityManagerDetailBean and
                 * TaskListBean.
                 */
                public int activityId;
                public String awardInfo;
                public String coverImageUrl;
                public String subject;
            }

            public static class ExtInfoBean {

                public int state;//0-未开始，1-进行中，2-已过期
                public String statusMsg;
                public String statusName;
            }
        }
    }
}

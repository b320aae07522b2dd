/*
 * Holds a page of activities with award text, timing, a join count, a model code and a nested ext
 * part with state and status texts.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class TaskListBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {

            public long activityId;
            public String awardInfo;
            public String content;
            public String coverImageUrl;
            public String endAt;
            public ExtInfoBean extInfo;
            public long joinCount;
            /**
             * model is a bare int, and extInfo carries a separate modelName string; nothing here
             * derives one from the other.
             */
            public int model;
            public String subject;
            public long videoId;

            public static class ExtInfoBean {

                public String modelName;
                public int state;
                public String statusMsg;
                public String statusName;
            }
        }
    }
}

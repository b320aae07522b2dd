/*
 * Holds a page of activity search entries, each with an id, an apply count, content and subject,
 * plus a hasMoreData flag.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class SearchActivityListBean {


    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {
            public long activityId;
            public int applyNum;
            public String content;
            public String subject;
        }
    }
}

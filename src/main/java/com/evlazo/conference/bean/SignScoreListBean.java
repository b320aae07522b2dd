/*
 * Holds a page of points records, each with a creation time, an icon, a point value and a remark,
 * all as strings.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class SignScoreListBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {

            public String createdTime;
            public String icon;
            public String point;
            public String remark;
        }
    }
}

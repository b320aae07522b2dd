/*
 * Holds a parsed response with a message, a code and a list of video categories, each with a name
 * and numeric id.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class VideoTypeBean {

    public String msg;
    public int code;
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {

            public String name;
            public int categoryId;
        }
    }
}

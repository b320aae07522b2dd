/*
 * Holds a list of columns directly under data, each with an id, content, a cover image URL and a
 * long num.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class TaskAlbumListBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public long columnId;
        public String content;
        public String coverImageUrl;
        public long num;
    }
}

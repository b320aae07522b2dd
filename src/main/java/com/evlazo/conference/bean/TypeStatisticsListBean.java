/*
 * Holds a list of category rows, each with a count, a category name and an id.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class TypeStatisticsListBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {

            /**
             * Declaring this constructor removes Java's default no-arg one. It sets count and
             * categoryName and leaves categoryId at 0, so new ListBean(5, "x") has categoryId 0.
             */
            public ListBean(int count, String categoryName) {
                this.count = count;
                this.categoryName = categoryName;
            }

            public int categoryId;
            public int count;
            public String categoryName;
        }
    }
}

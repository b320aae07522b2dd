/*
 * Holds a configuration payload with two lists, sales staff and services, and every class in it
 * implements Serializable.
 */
package com.evlazo.conference.bean;

import java.io.Serializable;
import java.util.List;

public class QrAdConfigBean implements Serializable {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean implements Serializable {
        public List<SalesBean> sales;
        public List<ServicesBean> services;

        public static class SalesBean implements Serializable {

            public String content;
            public String mobile;
            public String name;
            public long staffId;
            public String staffNumber;
        }

        public static class ServicesBean implements Serializable {

            public String content;
            /**
             * price is a String and serviceTime is an int, so a reader has to parse price before
             * doing any arithmetic with it.
             */
            public String price;
            public int serviceTime;
            public String title;
        }
    }
}

/*
 * Holds update details: version strings, an update URL, a sign string and a description.
 */
package com.evlazo.conference.bean;

public class UpdateBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String createTime;
        /**
         * forceUpdate and isUpdate are ints, not booleans.
         */
        public int forceUpdate;
        public int isUpdate;
        public String minVersion;
        public String newVersion;
        public String sign;
        public String updateDesc;
        public String updateUrl;
    }
}

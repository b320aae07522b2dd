/*
 * Holds a server configuration whose only value is a host string nested two levels under data.
 */
package com.evlazo.conference.bean;

public class ServerConfig {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public ServerConfigBean serverConfig;

        public static class ServerConfigBean {
            public String host;
        }
    }
}

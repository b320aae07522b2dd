/*
 * Holds a person's profile payload, with birthday, avatar, name, a numeric sex code and intro
 * text, behind a code and a message.
 */
package com.evlazo.conference.bean;

public class PersonInfoBean {
    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public String birthday;
        public String userAvatar;
        public String userName;
        public int sex;//1男 2女
        public String intro;
    }
}

/*
 * Holds a page of team members, each with an added time, avatar, name and an int user id, plus a
 * hasMoreData flag.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class TeamUserListBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {

            public String addTime;
            public String userAvatar;
            public int userId;
            public String userName;
        }
    }
}

/*
 * Holds a page of user search entries, each with follow and merchant flags, avatar, intro, name
 * and ids, plus a hasMoreData flag.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class SearchUserListBean {


    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public boolean hasMoreData;
        public List<ListBean> list;

        public static class ListBean {
            /**
             * accountId and userId are separate long values, and nothing here ties one to the
             * other.
             */
            public long accountId;
            public String intro;
            public boolean isFollow;
            public boolean isMerchant;
            public String userAvatar;
            public long userId;
            public String userName;
        }
    }
}

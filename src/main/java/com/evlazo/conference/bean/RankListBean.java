/*
 * Holds one page of a ranking: a separate myRanking entry beside a list of entries, plus a
 * hasMoreData flag. MyRankingBean and ListBean share the same core fields, but only ListBean adds
 * the user and merchant flags.
 */
package com.evlazo.conference.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class and its nested data types are Serializable.
 */
public class RankListBean implements Serializable {


    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean implements Serializable {
        public boolean hasMoreData;
        public MyRankingBean myRanking;
        public List<ListBean> list;

        public static class MyRankingBean implements Serializable {
            public String intro;
            /**
             * ranking and supportNum are ints, so the position is numeric here, unlike the text
             * ranking in PromoteRankBean.
             */
            public int ranking;
            public int supportNum;
            public String userAvatar;
            public long userId;
            public String userName;
            public boolean isValid;//是否有效
        }

        public static class ListBean implements Serializable {
            public String intro;
            public int ranking;
            public int supportNum;
            public String userAvatar;
            public long userId;
            public String userName;
            public boolean isValid;//是否有效
            public boolean isUser;//是否是用户
            public boolean isMerchant;//是否是商户
        }
    }
}

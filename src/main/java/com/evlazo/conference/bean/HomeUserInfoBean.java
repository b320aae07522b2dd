/*
 * Holds the signed-in user's own home-page profile: ids, name, avatar, personal fields,
 * certification states and two flags, with no logic.
 */
package com.evlazo.conference.bean;

/**
 * 获取自己的数据 主页
 */
public class HomeUserInfoBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"userId":10,"userName":"发送","accountId":21,"userAvatar":"users/avatar.jpg","birthday":"","intro":"","mobile":"","hasStoreLocation":false,"personalCertState":4,"companyCertState":2}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public long userId;
        public String userName;
        public long accountId;
        public String userAvatar;
        public String birthday;
        public String intro;
        public String mobile;
        public boolean hasStoreLocation;
        /**
         * personalCertState and companyCertState are int codes whose meanings are not defined
         * here.
         */
        public int personalCertState;
        public int companyCertState;
        /**
         * sex and salemanPermission are not in the sample; when absent they keep the defaults 0
         * and false.
         */
        public int sex;
        public boolean salemanPermission;
    }
}

/*
 * Holds the user data returned at login, including a token, the profile fields and permission
 * flags.
 */
package com.evlazo.conference.bean;

/**
 * 登录的用户数据
 */

public class LoginUserBean {


    /**
     * code : 0
     * msg : 操作成功
     * data : {"userId":10,"userName":"","accountId":22,"userAvatar":"users/avatar.jpg","token":"YOUR_TOKEN","birthday":"","intro":"我是商家，我是伟大的商家，你们快来关注我","mobile":"","personalCertState":4,"companyCertState":0,"sex":1,"salemanPermission":true,"bizId":"12"}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * userId is an int here but a long in HomeUserInfoBean.
         */
        public int userId;
        public String userName;
        /**
         * accountId is a boxed Long, so it can be null, unlike HomeUserInfoBean, where the same
         * key is a primitive long that reads 0.
         */
        public Long accountId;
        public String userAvatar;
        public String token;
        public String birthday;
        public String intro;
        public String mobile;
        public int personalCertState;
        public int companyCertState;
        public int sex;
        public boolean salemanPermission;
        public String bizId;
    }
}

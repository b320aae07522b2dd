package com.evlazo.conference.bean;

import java.util.List;

/**
 * 活动点赞评论 三个界面 的banner
 */
public class CommendBannerBean {


    /**
     * code : 0
     * msg : success
     * data : [{"imageUrl":"image/banner1.jpg","type":1,"objId":100036},{"imageUrl":"image/banner2.jpg","type":1,"objId":100033},{"imageUrl":"image/banner3.jpg","type":1,"objId":100033}]
     */



    /**
     * imageUrl : image/banner1.jpg
     * type : 1
     * objId : 100036
     */

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public String imageUrl;
        public int type;
        /**
         * objId is a long here, with values such as 100036.
         */
        public long objId;
    }
}

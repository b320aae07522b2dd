/*
 * Wraps the goods detail banner response: a plain list of entries, each with an image path, a type
 * code and an objId.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 商品详情页 商品的BANNER
 */
public class GoodBannerBean {


    /**
     * code : 0
     * msg : success
     * data : [{"imageUrl":"image/banner1.jpg","type":2,"objId":100036},{"imageUrl":"image/banner2.jpg","type":2,"objId":100033},{"imageUrl":"image/banner3.jpg","type":2,"objId":100033}]
     */



    /**
     * imageUrl : image/banner1.jpg
     * type : 2
     * objId : 100036
     */

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public String imageUrl;
        public int type;
        /**
         * objId is an int here, a String in BannerBean and a long in CommendBannerBean, so values
         * need converting between them.
         */
        public int objId;
    }
}

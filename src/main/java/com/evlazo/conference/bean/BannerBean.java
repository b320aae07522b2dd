/*
 * Wraps the banner response, where data is a plain list of entries, each with an image path, a
 * type code and an objId.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class BannerBean {


    /**
     * code : 0
     * msg : success
     * data : [{"imageUrl":"image/banner1.jpg","type":1,"objId":26},{"imageUrl":"image/banner2.jpg","type":1,"objId":54},{"imageUrl":"image/banner3.jpg","type":1,"objId":79}]
     */



    /**
     * imageUrl : image/banner1.jpg
     * type : 1
     * objId : 26
     */

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public String imageUrl;
        public int type;
        /**
         * objId is kept as a String, so it needs converting before any numeric comparison.
         */
        public String objId;
    }
}

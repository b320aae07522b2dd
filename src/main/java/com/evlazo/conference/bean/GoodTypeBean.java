/*
 * Wraps the goods category list: each entry has a display title and a cid.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 商品的分类
 */
public class GoodTypeBean {


    /**
     * code : 0
     * msg : success
     * data : [{"title":"全部","cid":null},{"title":"香水","cid":"COSMETICS"},{"title":"口红","cid":"COSMETICS"},{"title":"食品","cid":"FOOD"},{"title":"果冻","cid":"FOOD"}]
     */



    /**
     * title : 全部
     * cid : null
     */

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public String title;
        /**
         * cid is null in the first sample entry and shared by several titles, so handle null and
         * do not treat it as unique.
         */
        public String cid;
    }
}

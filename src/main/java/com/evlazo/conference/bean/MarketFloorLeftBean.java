/*
 * Wraps the list of floors shown on a merchant home page: each entry has a floor name and a
 * floorId.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 商家主页楼层
 */
public class MarketFloorLeftBean {


    /**
     * code : 0
     * msg : success
     * data : [{"floor":"美宴坊","floorId":"13"},{"floor":"美落美荷","floorId":"14"},{"floor":"伊利巧克","floorId":"15"},{"floor":"山特酒业有限公司","floorId":"16"},{"floor":"全部","floorId":""}]
     */



    /**
     * floor : 美宴坊
     * floorId : 13
     */

    public int code;
    public String msg;
    /**
     * data is a list, so entries keep the order the response gives.
     */
    public List<DataBean> data;

    public static class DataBean {
        public String floor;
        public int floorId;
    }
}

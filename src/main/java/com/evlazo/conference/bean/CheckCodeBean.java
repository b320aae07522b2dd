package com.evlazo.conference.bean;

public class CheckCodeBean {


    /**
     * code : 0
     * msg : 成功
     * data : {"type":"USER","objId":"100010"}
     */



    /**
     * type : USER
     * objId : 100010
     */

    public int code;
    public String msg;
    public DataBean data;

    /**
     * Result of a scanned or entered code: type names the target kind (for example USER) and objId
     * its id.
     */
    public static class DataBean {
        public String type;
        public String objId;
    }
}

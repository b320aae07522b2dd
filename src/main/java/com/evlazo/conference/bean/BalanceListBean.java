package com.evlazo.conference.bean;

import java.util.List;

/**
 * 明细列表  余额和提现都是一个接口
 */
public class BalanceListBean {


    /**
     * code : 0
     * msg : success
     * data : {"hasMoreData":false,"list":[{"source":"余额转入","money":"100.88","time":"2017-08-04 12:00","status":"交易成功"}]}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * hasMoreData : false
         * list : [{"source":"余额转入","money":"100.88","time":"2017-08-04 12:00","status":"交易成功"}]
         */

        public boolean hasMoreData;
        public List<ListBean> list;

        /**
         * One row shared by the balance and withdrawal lists; money, time and status are display
         * strings.
         */
        public static class ListBean {


            /**
             * source : 余额转入
             * money : 100.88
             * time : 2017-08-04 12:00
             * status : 交易成功
             */

            public String source;
            public String money;
            public String time;
            public String status;
        }
    }
}

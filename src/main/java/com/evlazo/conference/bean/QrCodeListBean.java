/*
 * Holds a result whose data is a list directly, not a wrapper object. Each entry pairs an order
 * part (id, service name, time text) with a staff part (mobile, name, id).
 */
package com.evlazo.conference.bean;

import java.util.List;

public class QrCodeListBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public OrderBean order;
        public StaffBean staff;

        public static class OrderBean {

            public long orderId;
            public String serviceName;
            public String timeStr;
        }

        public static class StaffBean {

            public String mobile;
            public String name;
            public long staffId;
        }
    }
}

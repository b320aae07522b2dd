/*
 * Holds a list of shipping addresses, split into province, city, area and street text, with a
 * consignee name and number.
 */
package com.evlazo.conference.bean;

import java.io.Serializable;
import java.util.List;

public class ShippingAddressListBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public List<ListBean> list;

        /**
         * Only this entry type implements Serializable; the outer class and DataBean do not, so a
         * single address can be serialized on its own but the enclosing result cannot.
         */
        public static class ListBean implements Serializable {

            public String address;
            public int addressId;
            public String area;
            public String city;
            public String consigneeName;
            public String consigneeNumber;
            public String province;
        }
    }
}

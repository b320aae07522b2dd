/*
 * Holds a parsed wallet response: a message, a code and five money amounts kept as strings rather
 * than numbers.
 */
package com.evlazo.conference.bean;

public class WalletInfoBean {

    public String msg;
    public int code;
    public DataBean data;

    public static class DataBean {

        public String balance;
        public String totalMoney;
        public String receivableMoney;
        public String withdrawMoney;
        public String availableMoney;
    }
}

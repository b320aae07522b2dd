/*
 * Holds the detail of a goods order in four parts: delivery address, goods, order and seller. The
 * order part carries a list of name and type pairs for extra fields. Nothing links the parts
 * except that they sit in the same data object.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class ProductOrderDetailBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public AddressInfoBean addressInfo;
        public GoodsInfoBean goodsInfo;
        public OrderInfoBean orderInfo;
        public SellerInfoBean sellerInfo;

        public static class AddressInfoBean {

            public String consigneeName;
            public String consignee_number;
            public String fullAddress;
        }

        public static class GoodsInfoBean {

            public String coverImageUrl;
            public double deliveryMoney;
            /**
             * deliveryType is an int in both goodsInfo and orderInfo; these are separate fields,
             * and nothing here keeps them equal.
             */
            public int deliveryType;
            public int goodsId;
            public double price;
            public String title;
        }

        public static class OrderInfoBean {
            public int deliveryType;
            public String orderDeliveryName;
            public String orderNumber;
            public String orderStatusName;
            public String orderTime;
            public double payAmount;
            public String remark;
            /**
             * The name and type of each orderExtInfo entry are both strings, so any typed value
             * has to be parsed by the reader.
             */
            public List<OrderExtInfoBean> orderExtInfo;

            public static class OrderExtInfoBean {

                public String name;
                public String type;
            }
        }

        public static class SellerInfoBean {

            public int sellerId;
            public String sellerLogo;
            public String sellerName;
            public String sellerTel;
        }
    }
}

/*
 * Holds a product showcase page: a user summary with a product count, a hasMoreData flag and a
 * list of entries that pair price extras with product fields.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class ProductShowcaseBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public boolean hasMoreData;
        public UserInfoBean userInfo;
        public List<ListBean> list;

        public static class UserInfoBean {

            /**
             * productCount is an int here, and so is salesNum in ProductInfoBean, unlike the long
             * counts used by the product list types.
             */
            public int productCount;
            public String userAvatar;
            public long userId;
            public String userName;
        }

        public static class ListBean {

            public ExtInfoBean extInfo;
            public ProductInfoBean productInfo;

            public static class ExtInfoBean {

                public String discountsMsg;
                public boolean hasDiscounts;
                public double originalPrice;
                public double realPrice;
            }

            public static class ProductInfoBean {

                public String content;
                public String coverImageUrl;
                public double price;
                public long productId;
                public int salesNum;
                public long videoId;
            }
        }
    }
}

/*
 * Holds a product list page: a hasMoreData flag, the entry list and productExtInfo with product
 * and sales totals. Each entry pairs pricing and status flags with product fields, including a
 * video id.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class ProductListBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public boolean hasMoreData;
        /**
         * productExtInfo describes the whole result rather than one entry, so it sits beside the
         * list and not inside each ListBean.
         */
        public ProductExtInfoBean productExtInfo;
        public List<ListBean> list;

        public static class ProductExtInfoBean {

            public long productCount;
            public long salesCount;
        }

        public static class ListBean {

            public ExtInfoBean extInfo;
            public ProductInfoBean productInfo;

            public static class ExtInfoBean {

                public String discountsMsg;
                public boolean hasDiscounts;//优惠状态
                public boolean hasSold;//售卖状态 是否可谷阿忙，true 在售，false 下架
                public double originalPrice;
                public double realPrice;
            }

            public static class ProductInfoBean {

                public String content;
                public String coverImageUrl;
                public double price;
                public long productId;
                public long salesNum;
                public long videoId;
            }
        }
    }
}

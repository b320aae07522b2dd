/*
 * Models a merchant home page: two tab flags, a profile with logo, name, phone and address, and a
 * service text.
 */
package com.evlazo.conference.bean;

/**
 * 商家主页详情
 */
public class MarketDetailBean {


    /**
     * code : 0
     * msg : success
     * data : {"showActivityTab":true,"showGuideTab":false,"profile":{"hasPhone":true,"logo":"image/h1.jpg","mallName":"小吴的传说","phone":"","address":{"name":"七天旅店","address":"上海市","lat":2200.12,"lng":3300.13,"detailAddress":"上海旅游1号店"}},"serviceInfo":"<body></body>"}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {


        /**
         * showActivityTab : true
         * showGuideTab : false
         * profile : {"hasPhone":true,"logo":"image/h1.jpg","mallName":"小吴的传说","phone":"","address":{"name":"七天旅店","address":"上海市","lat":2200.12,"lng":3300.13,"detailAddress":"上海旅游1号店"}}
         * serviceInfo : <body></body>
         */

        public boolean showActivityTab;
        /**
         * showActivityTab and showGuideTab come from the response, so the response decides which
         * tabs to show.
         */
        public boolean showGuideTab;
        public ProfileBean profile;
        /**
         * serviceInfo holds an HTML fragment in the sample, not plain text.
         */
        public String serviceInfo;

        public static class ProfileBean {


            /**
             * hasPhone : true
             * logo : image/h1.jpg
             * mallName : 小吴的传说
             * phone :
             * address : {"name":"七天旅店","address":"上海市","lat":2200.12,"lng":3300.13,"detailAddress":"上海旅游1号店"}
             */

            public boolean hasPhone;
            public String logo;
            public String mallName;
            /**
             * phone is empty in the sample while hasPhone is true, so hasPhone alone does not
             * guarantee a number to show.
             */
            public String phone;
            public AddressBean address;

            /**
             * AddressBean keeps a short address and a separate detailAddress, plus lat and lng as
             * doubles.
             */
            public static class AddressBean {


                /**
                 * name : 七天旅店
                 * address : 上海市
                 * lat : 2200.12
                 * lng : 3300.13
                 * detailAddress : 上海旅游1号店
                 */

                public String name;
                public String address;
                public double lat;
                public double lng;
                public String detailAddress;
            }
        }
    }
}

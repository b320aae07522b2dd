/*
 * Wraps the message overview list: each entry has a type, name, icon, title, link and date for one
 * message category.
 */
package com.evlazo.conference.bean;

import java.util.List;

/**
 * 消息
 */
public class MessageBean {


    /**
     * code : 0
     * msg : success
     * data : [{"type":"01","name":"评论","icon":"http://cdn.example/.jpg","title":"收到7条评论","url":"http://www.baidu.com","date":"2017-08-06 12:00"},{"type":"02","name":"系统","icon":"http://cdn.example/.jpg","title":"您有4条系统消息未读","url":"http://www.baidu.com","date":"2017-08-06 12:00"},{"type":"02","name":"活动","icon":"http://cdn.example/.jpg","title":"您有6条活动消息未读","url":"http://www.baidu.com","date":"2017-08-06 12:00"},{"type":"02","name":"运营","icon":"http://cdn.example/.jpg","title":"您有3条订单消息未读","url":"http://www.baidu.com","date":"2017-08-06 12:00"}]
     */


    /**
     * type : 01
     * name : 评论
     * icon : http://cdn.example/.jpg
     * title : 收到7条评论
     * url : http://www.baidu.com
     * date : 2017-08-06 12:00
     */
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * type is a String such as "01", so compare it as text; as a number the leading zero would
         * be lost.
         */
        public String type;
        public String name;
        public String icon;
        public String title;
        /**
         * icon and url are full URLs in the sample, unlike the relative paths in other beans here.
         */
        public String url;
        public String date;
    }
}

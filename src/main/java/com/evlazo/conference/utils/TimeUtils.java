/*
 * Turns a timestamp string into how long ago it was, written as day, hour, minute and second
 * parts, each added only when it is at least 1.
 */
package com.evlazo.conference.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String CalculateTime(String creatTime) {
        long currentTime = System.currentTimeMillis();
        String timestamp = creatTime;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            // Parsed as yyyy-MM-dd HH:mm:ss in the device time zone. Text that fails to parse
            // falls back to now, so the interval is near zero and the result is usually empty.
            date = simpleDateFormat.parse(timestamp);
        } catch (ParseException e) {
            //当出现异常时，默认当前时间
           e.printStackTrace();
           date = new Date();
        }
        //获取到现在的时间毫秒值（由开始发布时间计算）
        long timeInterval = currentTime - date.getTime();    //相差毫秒值
        String result = "";

        // A time in the future yields a fixed message instead of a duration.
        if (timeInterval < 0) {
            result = "输入的时间不对";
        }else {
            //相差天数
            long day = timeInterval / (1000 * 60 * 60 * 24);
            if (day >= 1){
                //大于一天,结果为X天
                result += day + "天";
                //将差值修改,相当于去除了天值
                timeInterval -=  (day * 1000 * 60 * 60 * 24);
            }

            //相差小时数
            if (timeInterval >= 0) {
                long hour = timeInterval / (1000 * 60 * 60);
                if (hour >= 1 && hour < 24){
                    result += hour + "小时";
                    //同样的，将差值修改,去除了小时值
                    timeInterval -= (hour * 1000 * 60 * 60);
                }
            }

            //相差分钟数
            if (timeInterval >= 0) {
                long minute = timeInterval / (1000 * 60);
                if (minute >= 1 && minute < 60){
                    result += minute + "分钟";
                    timeInterval -= (minute * 1000 * 60);
                }
            }

            //相差秒数
            if (timeInterval >= 0){
                long second = timeInterval / 1000;
                if (second >= 1 && second < 60){
                    result += second + "秒";
                }
            }
        }
        return result;
    }
}

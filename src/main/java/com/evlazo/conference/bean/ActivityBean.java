package com.evlazo.conference.bean;

import java.io.Serializable;

/**
 * Serializable so an activity can be passed whole between screens, for example inside an Intent
 * extra.
 */
public class ActivityBean implements Serializable {


    /**
     * subject : 微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微
     * startAt : 2017-03-03 21:00
     * invalidAt : 2017-03-04 10:00
     * endAt : 2017-03-04 21:00
     * content : 微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微
     * awardCount : 100
     * awardInfo : 一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装
     * activityType : 1
     */



    /**
     * subject : 微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微
     * startAt : 2017-03-03 21:00
     * invalidAt : 2017-03-04 10:00
     * endAt : 2017-03-04 21:00
     * content : 微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微信旗舰店微
     * awardCount : 100
     * awardInfo : 一等奖价值691218元F.G.X美容液卸妆水二件套+CPB防晒套装
     * activityType : 1
     */

    public String subject;
    /**
     * Times stay as "yyyy-MM-dd HH:mm" strings, so any comparison or countdown needs parsing
     * first.
     */
    public String startAt;
    public String invalidAt;
    public String endAt;
    public String content;
    /**
     * A String here, while the other activity beans type awardCount as int.
     */
    public String awardCount;
    public String awardInfo;
    public int activityType;
}

/*
 * Holds points data: a points part with sign-in counts, rule text, totals and a list of per-step
 * rules, plus a separate list of tasks.
 */
package com.evlazo.conference.bean;

import java.util.List;

public class ScoreInfoBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public PointsInfoBean pointsInfo;
        public List<TasksInfoBean> tasksInfo;

        public static class PointsInfoBean {

            public int conSignCount;
            /**
             * isSign is an int, while each PointsRuleBean has its own boolean isSigned; the two
             * are independent fields.
             */
            public int isSign;
            public String signRule;
            public int tomorrowPoints;
            public int totalPoints;
            public List<PointsRuleBean> pointsRule;

            public static class PointsRuleBean {

                public boolean isSigned;//是否签到
                /**
                 * point is a String in both rules and tasks, but tomorrowPoints and totalPoints
                 * are ints.
                 */
                public String point;
                public String title;
            }
        }

        public static class TasksInfoBean {

            public String icon;
            public String point;
            public String title;
        }
    }
}

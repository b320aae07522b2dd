package com.evlazo.conference.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Age and star sign from a birthday stored as yyyyMMdd (e.g. "20010709"). A birthday that does not
 * parse throws ParseException, which the callers catch.
 */
public class DateUtils {

    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * The first day of the sign that starts within each month (January to December).
     */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private static Calendar parse(String birthday) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        Date date = format.parse(birthday);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Whole years of age today, e.g. "23岁"; a birthday in the future counts as 0.
     */
    public static String getAge(String birthday) throws ParseException {
        Calendar born = parse(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        if (age < 0) {
            age = 0;
        }
        return age + "岁";
    }

    /**
     * The star sign of the birthday, e.g. "巨蟹座" for 0709.
     */
    public static String getConstellation(String birthday) throws ParseException {
        Calendar born = parse(birthday);
        int month = born.get(Calendar.MONTH);
        int day = born.get(Calendar.DAY_OF_MONTH);
        return day < START_DAYS[month] ? CONSTELLATIONS[month] : CONSTELLATIONS[month + 1];
    }
}

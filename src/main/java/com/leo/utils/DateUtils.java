package com.leo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化工具
 */
public class DateUtils {

    /**
     * @param seconds 秒级时间戳
     * @param pattern 格式，如 yyyy-MM-dd HH
     * @return 按本地时区格式化后的时间
     */
    public static String getTimeString(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /**
     * @return 按格式解析出的时间，解析失败返回null
     */
    public static Date string2Date(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}

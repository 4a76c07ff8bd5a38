/*
 * Formats and parses dates, making a new SimpleDateFormat on each call so that no formatter
 * instance is shared.
 */
package com.telvaren.reporterstation.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与字符串互转
 */
public class DateUtil {

    public static String date2Str(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /** 按 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd 依次解析，失败返回 null */
    public static Date str2Date(String s) {
        if (s == null) return null;
        // Order matters here. The date-only pattern would also accept a string that includes a
        // time and silently drop the time, so the longer patterns are tried first.
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(p).parse(s);
            } catch (ParseException e) {
                // 试下一个格式
            }
        }
        return null;
    }
}

/*
 * Reads and writes string values in a private SharedPreferences file; each helper opens the file
 * through sp, and writes use commit, which blocks until the value is on disk.
 */
package com.telvaren.reporterstation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新建采访向导保存的 id（键见 SPInfo），单独一个文件，与 ReporterSP 分开
 */
public class SPUtils {

    private static final String FILE_NAME = "sp_info";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** 值为 null 时删除该键 */
    public static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static String get(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    /** 清空新建采访保存的四个 id */
    public static void clear(Context context) {
        // Only these four keys are removed; any other key in the file is kept.
        sp(context).edit().remove(SPInfo.INFORMATION_ID).remove(SPInfo.INTERVIEWEE_ID)
                .remove(SPInfo.COMPANY_ID).remove(SPInfo.LOGO_ID).commit();
    }
}

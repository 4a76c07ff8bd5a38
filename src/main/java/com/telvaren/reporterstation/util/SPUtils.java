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

    /** 按值的类型保存；值为 null 时删除该键，之后 get 得到默认值 */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    /** 按默认值的类型读取 */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    /** 清空新建采访保存的四个 id */
    public static void clear(Context context) {
        sp(context).edit().remove(SPInfo.INFORMATION_ID).remove(SPInfo.INTERVIEWEE_ID)
                .remove(SPInfo.COMPANY_ID).remove(SPInfo.LOGO_ID).commit();
    }
}

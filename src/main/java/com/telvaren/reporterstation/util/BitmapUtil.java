/*
 * Scales a bitmap with filtering and can free the source.
 */
package com.telvaren.reporterstation.util;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public class BitmapUtil {

    /** 缩放成 newWidth x newHeight 的缩略图；needRecycle 为 true 时回收原图 */
    public static Bitmap createBitmapThumbnail(Bitmap bitmap, boolean needRecycle, int newWidth, int newHeight) {
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        // createScaledBitmap may return the source itself when the size already matches; recycling
        // it then would break the result.
        if (needRecycle && thumbnail != bitmap) {
            bitmap.recycle();
        }
        return thumbnail;
    }
}

/*
 * Loads a vector drawable through the support library and tints it with a colour resource.
 */
package com.telvaren.reporterstation.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * 矢量图着色
 */
public class VectorDrawableUtils {

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        // Wrapping lets DrawableCompat.setTint work on versions without native tinting; the colour
        // resource is resolved to an int before tinting.
        Drawable drawable = DrawableCompat.wrap(VectorDrawableCompat.create(context.getResources(), drawableRes, context.getTheme()));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }
}

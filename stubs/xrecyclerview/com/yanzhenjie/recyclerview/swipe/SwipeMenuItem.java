// Stand-in for the swipe menu of recyclerview-swipe (com.yanzhenjie.recyclerview.swipe) as this app uses it, written for this app from its call sites; not the library's code.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;

public class SwipeMenuItem {
    int backgroundRes;
    int backgroundColor;
    int image;
    String text;
    int textColor;
    int width;
    int height;

    public SwipeMenuItem(Context context) {
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        backgroundRes = resId;
        return this;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        image = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}

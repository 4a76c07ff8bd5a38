/*
 * A bare View with only the layout-inflation constructor; it adds no drawing or behaviour.
 */
package com.telvaren.reporterstation.weidget.kankan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件（监听接口的参数类型）
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

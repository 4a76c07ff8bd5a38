/*
 * Makes the status bar see-through, in a way that depends on the API level.
 */
package com.telvaren.reporterstation.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /** 半透明状态栏，内容延伸到状态栏下面；statusBarAlpha 为 0-255 */
    public static void setTranslucent(Activity activity, int statusBarAlpha) {
        Window window = activity.getWindow();
        // On Lollipop and later the translucent flag is cleared so the bar colour applies, the bar
        // is drawn black at the given alpha (112 gives about 44% black), and the layout flags let
        // content extend under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat only the system translucent flag is set, so statusBarAlpha has no effect;
            // below KitKat nothing changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}

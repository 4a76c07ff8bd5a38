/*
 * Application subclass that, when the process starts, stores itself and its application context in
 * static fields, sets up the networking, logging, analytics and image libraries, and keeps a list
 * of registered contexts that can all be finished together.
 */
package com.telvaren.reporterstation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.telvaren.reporterstation.bean.JizhezhanUserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {

    private static MyApp instance;
    private static Context context;
    /**
     * Contexts registered through AddContextStack, in the order they were added. The list allows
     * duplicates, and removeContext drops only the first matching entry.
     */
    private final List<Context> contextStack = new ArrayList<>();
    private JizhezhanUserInfo.ValueBean mUserInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static getters return null until this line runs.
        instance = this;
        context = getApplicationContext();
        OkGo.getInstance().init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        Fresco.initialize(this);
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public void AddContextStack(Context ctx) {
        contextStack.add(ctx);
    }

    public void removeContext(Context ctx) {
        contextStack.remove(ctx);
    }

    public void finishAllActivity() {
        // Looping over a copy lets contextStack change while the loop runs without breaking the
        // iteration. Entries that are not an Activity are skipped here and are then dropped by the
        // clear below.
        for (Context ctx : new ArrayList<>(contextStack)) {
            if (ctx instanceof Activity) {
                ((Activity) ctx).finish();
            }
        }
        contextStack.clear();
    }

    public void exitApp() {
        finishAllActivity();
    }

    public void setmUserInfo(JizhezhanUserInfo.ValueBean userInfo) {
        mUserInfo = userInfo;
    }
}

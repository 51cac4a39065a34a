/*
 * Captures the application context in a static field at onCreate, so getContext returns null until
 * the app has been created.
 */
package com.pribevel.wechatrestore.ui;

import android.app.Application;
import android.content.Context;

public class WxRApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

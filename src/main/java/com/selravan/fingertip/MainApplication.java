/*
 * Process-wide setup: stores the running Application in a static field, initializes RongIM, turns
 * on MobclickAgent's uncaught-exception capture, and installs a message listener that relies on
 * that static field.
 */
package com.selravan.fingertip;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;
import com.selravan.fingertip.rmkit.MyReceiveMessageListener;

import io.rong.imkit.RongIM;

public class MainApplication extends Application {
    private static MainApplication app;
    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        RongIM.init(this);
        MobclickAgent.setCatchUncaughtExceptions(true);
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
    }

    public static MainApplication getApp() {
        return app;
    }
}

package com.selravan.fingertip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private MainActivity activity;
    private PluginManager plugins;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        plugins = ((CordovaWebViewEngine.EngineView) activity.findViewById(100)).getCordovaWebView().getPluginManager();
    }

    @Test
    public void startsTheApp() {
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getApp());
        assertNotNull(MainActivity.getPushAgent());
        assertEquals("com.velrolia.ZjhNative.nativePlugin", plugins.getPlugin("nativePlugin").getClass().getName());
        assertEquals("com.velrolia.ZjhNative.RongPlugin", plugins.getPlugin("RongPlugin").getClass().getName());
        assertEquals("com.velrolia.compress.ImageCompress", plugins.getPlugin("ImageCompress").getClass().getName());
    }
}

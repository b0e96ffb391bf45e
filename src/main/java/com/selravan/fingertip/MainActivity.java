/*
 * Loads the Cordova launch page and, on each create, stores the push agent in a static field that
 * getPushAgent returns; it is null before the first create.
 */
package com.selravan.fingertip;

import android.os.Bundle;

import com.umeng.message.PushAgent;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    private static PushAgent pushAgent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushAgent = PushAgent.getInstance(this);
        loadUrl(launchUrl);
    }

    public static PushAgent getPushAgent() {
        return pushAgent;
    }
}

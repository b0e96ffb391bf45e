/*
 * Stand-in for the Tencent QQ SDK, which no registry serves: a customer-service chat is a view
 * intent for the QQ client.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void startWPAConversation(Activity activity, String uin, String sigt) {
        Uri chat = Uri.parse("mqqwpa://im/chat").buildUpon().appendQueryParameter("uin", uin).build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, chat));
    }
}

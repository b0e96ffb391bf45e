/*
 * When RongIM reports an unread-count change, broadcasts the shared unread action carrying the
 * reported count, sent through the static application reference, which must already be set.
 */
package com.selravan.fingertip.rmkit;

import android.content.Intent;

import com.selravan.fingertip.MainApplication;

import io.rong.imkit.RongIM;

public class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {

    public static final String UNREAD_MSG_ACTION = "rongim.msg.unread";

    @Override
    public void onMessageIncreased(int count) {
            Intent intent = new Intent(UNREAD_MSG_ACTION);
            intent.putExtra("msgCount", count); //当前未读消息数
            MainApplication.getApp().sendBroadcast(intent);
    }
}

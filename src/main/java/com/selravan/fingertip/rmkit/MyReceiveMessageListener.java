/*
 * Broadcasts the unread-message action through the application context each time RongIM delivers a
 * message; the count extra is always 1 whatever the left parameter says, and false is returned.
 */
package com.selravan.fingertip.rmkit;

import android.content.Intent;

import com.selravan.fingertip.MainApplication;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener{
    @Override
    public boolean onReceived(Message message, int left) {
        Intent intent = new Intent(MyReceiveUnreadCountChangedListener.UNREAD_MSG_ACTION);
        intent.putExtra("msgCount", 1); //当前未读消息数
        MainApplication.getApp().sendBroadcast(intent);
        return false;
    }
}

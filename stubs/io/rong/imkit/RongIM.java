/*
 * Stand-in for the RongCloud IM kit (RongIM) and its cloud, which no registry serves: it keeps the
 * listeners the app registers, answers connect by the token alone, starts the chat screens by
 * intent, and plays the server through deliver().
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongIM {
    public static final String ACTION_PRIVATE_CHAT = "io.rong.imkit.PRIVATE_CHAT";
    public static final String ACTION_CONVERSATION_LIST = "io.rong.imkit.CONVERSATION_LIST";

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    private static final RongIM instance = new RongIM();
    private static RongIMClient.OnReceiveMessageListener messageListener;
    private static OnReceiveUnreadCountChangedListener unreadListener;
    private static int unreadCount;

    /** A new app process: nothing is registered and nothing is unread yet. */
    public static void init(Context appContext) {
        messageListener = null;
        unreadListener = null;
        unreadCount = 0;
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        messageListener = listener;
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener) {
        unreadListener = listener;
    }

    /**
     * Answers at once on the calling thread, chooses only by whether the token is blank and never
     * calls onError; the real RongIM.connect contacts the RongCloud server and reports through the
     * callback later.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null || token.trim().isEmpty()) {
            callback.onTokenIncorrect();
        } else {
            callback.onSuccess(token);
        }
    }

    public void startPrivateChat(Context from, String targetId, String title) {
        from.startActivity(new Intent(ACTION_PRIVATE_CHAT).putExtra("targetId", targetId).putExtra("title", title));
    }

    public void startConversationList(Context from) {
        from.startActivity(new Intent(ACTION_CONVERSATION_LIST));
    }

    /** The server's part: an incoming message reaches the app. */
    public static void deliver(Message message) {
        if (messageListener != null) {
            messageListener.onReceived(message, 0);
        }
        if (unreadListener != null) {
            unreadListener.onMessageIncreased(++unreadCount);
        }
    }
}

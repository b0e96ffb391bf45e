/*
 * Stand-in for the RongCloud IM client library, which no registry serves: the callback and
 * listener types the app implements.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * A plain class built from any message; the real ErrorCode is an enum of fixed codes.
     */
    public static class ErrorCode {
        private final String message;

        public ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}

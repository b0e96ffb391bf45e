/*
 * Cordova plugin exposing two RongIM actions to JavaScript: connect stores the token in a static
 * field and reports the connection outcome asynchronously, and talk opens a private chat screen.
 */
package com.velrolia.ZjhNative;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 融云
 */
public class RongPlugin extends CordovaPlugin {
    /**
     * Static and public, so the last token passed to connect is visible to any code in the
     * process; the same-named field in nativePlugin is a separate variable.
     */
    public static String RM_TOKEN = "";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("connect")) {
            this.connect(args, callbackContext);
        } else if (action.equals("talk")) {
            this.talk(args, callbackContext);
        } else {
            return false;
        }
        return true;
    }

    private void connect(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        RM_TOKEN = args.getString(0);
        RongIM.connect(RM_TOKEN, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                callbackContext.error("口令不正确");
            }

            @Override
            public void onSuccess(String userId) {
                callbackContext.success();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callbackContext.error(errorCode.getMessage());
            }
        });
    }

    private void talk(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        String id = args.getString(0);
        RongIM.getInstance().startPrivateChat(cordova.getActivity(), id, "与" + id + "聊天中" );
        callbackContext.success();
    }

}

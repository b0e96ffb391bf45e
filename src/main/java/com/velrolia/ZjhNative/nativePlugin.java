/*
 * Cordova plugin dispatching JavaScript actions to native features: a QQ conversation, launching
 * shopping apps after copying a keyword to the clipboard, RongIM connect and chat screens,
 * clipboard copy, push alias registration, version lookup and Taobao id extraction. execute
 * matches the action string and delegates to a private helper, and each helper answers through the
 * CallbackContext. Unread-count broadcasts with real counts begin only after connect succeeds,
 * because that is when the unread listener is registered.
 */
package com.velrolia.ZjhNative;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.ClipboardManager;
import android.util.Log;

import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;
import com.selravan.fingertip.MainActivity;
import com.selravan.fingertip.rmkit.MyReceiveUnreadCountChangedListener;
import com.velrolia.ZjhNative.plugin.GetTaoBaoIdPlugin;
import com.velrolia.demain.SimpleResult;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nativePlugin extends CordovaPlugin {
    /**
     * Holds the most recent token given to connect; being static it outlives this plugin instance,
     * and it is distinct from RongPlugin.RM_TOKEN.
     */
    public static String RM_TOKEN = "";

    /**
     * Log tag built from the package name, here com.velrolia.ZjhNative.
     */
    private final String TAG_NAME = this.getClass().getPackage().getName();

    /**
     * Maps the openApp type argument to an Android package name and a display name used in the
     * not-installed message; type 3 has no entry, so it yields the wrong-type error.
     */
    private static final Map<String, String[]> type2PkgMap = new HashMap<String, String[]>() {
        {
            put("1", new String[]{"com.taobao.taobao", "淘宝"});
            put("2", new String[]{"com.jingdong.app.mall", "京东"});
            put("4", new String[]{"com.tmall.wireless", "天猫"});
            put("5", new String[]{"com.meilishuo", "美丽说"});
            put("6", new String[]{"com.mogujie", "蘑菇街"});
        }
    };

    @Override
    public boolean execute(String action, JSONArray rawArgs, final CallbackContext callbackContext) throws JSONException {

        if (action.equals("contantService")) {
            // Handled ahead of the dispatch chain; success is reported right after the
            // conversation is requested, without waiting for its outcome.
            Tencent tc = Tencent.createInstance("YOUR_QQ_APP_ID",cordova.getActivity());
            tc.startWPAConversation(cordova.getActivity(),rawArgs.getString(0), "");
            callbackContext.success();
            return true;
        }

        //原生应用逻辑
        if (action.equals("openApp")) {
            this.openApp(rawArgs, callbackContext);
        }
        //融云逻辑
        else if (action.equals("connect")) {
            this.connect(rawArgs, callbackContext);
        }
        else if (action.equals("talk")) {
            this.talk(rawArgs, callbackContext);
        }
        else if (action.equals("talkList")) {
            this.talkList(callbackContext);
        }
        //常用
        else if (action.equals("clip")) {
            this.clip(rawArgs, callbackContext);
        }
        //友盟推送
        else if ("onLogin".equals(action)) {
            this.onLogin(rawArgs, callbackContext);
        }
        //获取版本信息
        else if ("getPackageInfo".equals(action)) {
            this.getPackageInfo(rawArgs, callbackContext);
        } else if ("getTbIdForUrl".equals(action)) {
            // optString gives an empty string instead of throwing when the argument is missing,
            // unlike the getString calls in the other helpers.
            SimpleResult<String> result = new GetTaoBaoIdPlugin().getTBId(rawArgs.optString(0));
            returnForSimpleResult(callbackContext, result);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Turns a SimpleResult into exactly one callback: String, JSONArray and JSONObject payloads
     * pass through, null becomes a bare success, any other type becomes an error, and a failed
     * result sends its message as the error.
     */
    private void returnForSimpleResult(CallbackContext callbackContext, SimpleResult result) {
        if (result.isSeccess()) {
            Object data = result.getResult();
            if (data instanceof String) {
                callbackContext.success((String) data);
            } else if (data instanceof JSONArray) {
                callbackContext.success((JSONArray) data);
            } else if (data instanceof JSONObject) {
                callbackContext.success((JSONObject) data);
            } else if (data != null) {
                callbackContext.error("插件返回结果类型不能识别");
            } else {
                callbackContext.success();
            }
        } else {
            callbackContext.error(result.getMessage());
        }
    }

    private void getPackageInfo(JSONArray args, CallbackContext callbackContext) {
        try {
            // A package that is not installed makes getPackageInfo throw, and the catch below
            // turns that into an error callback carrying the exception message.
            PackageInfo info = cordova.getActivity().getPackageManager().getPackageInfo("com.product.fingertip", 0);
            if (info != null) {
                JSONObject rst = new JSONObject();
                rst.put("versionName", info.versionName);
                rst.put("versionCode", info.versionCode);
                callbackContext.success(rst);
            }
        } catch (Exception e) {
            String msg = "获取应用版本信息异常，错误信息为：" + e.getMessage();
            Log.w(TAG_NAME, msg);
            callbackContext.error(msg);
        }
    }

    private void onLogin(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject data = args.getJSONObject(0);
        // optString returns an empty string, not null, for a missing key, so the branch below is
        // entered whenever the first argument is a JSON object.
        String userNo = data.optString("userNo");
        if(userNo!=null){
            PushAgent pushAgent = MainActivity.getPushAgent();
            try {
                // Registers the user number as a push alias of type zjh on the agent held by
                // MainActivity; any exception becomes an error callback.
                pushAgent.addAlias(userNo, "zjh");
                callbackContext.success();
            }catch (Exception e){
                String msg = "添加推送别名异常，错误信息为：" + e.getMessage();
                Log.w(TAG_NAME, msg);
                callbackContext.error(msg);
            }
        }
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
                // Each successful connect installs a fresh unread-count listener, so broadcasts
                // with the real count start from this point.
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener());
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
        RongIM.getInstance().startPrivateChat(cordova.getActivity(), id, "与" + id + "聊天中");
        callbackContext.success();
    }

    private void talkList(CallbackContext callbackContext) throws JSONException {
        // Opens RongIM's conversation list; success is reported immediately.
        RongIM.getInstance().startConversationList(cordova.getActivity());
        callbackContext.success();
    }

    private void clip(JSONArray rawArgs, final CallbackContext callbackContext) throws JSONException {
        String keyword = rawArgs.getString(0);
        ClipboardManager cmb = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever text the clipboard held.
        cmb.setText(keyword);
        callbackContext.success();
    }

    private void openApp(JSONArray rawArgs, final CallbackContext callbackContext) throws JSONException {
        String type = rawArgs.getString(0);
        String keyword = rawArgs.getString(1);
        // The keyword is copied before the type is validated, so it reaches the clipboard even
        // when the type is rejected.
        ClipboardManager cmb = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(keyword);
        String[] pkgAndName = type2PkgMap.get(type);
        if (pkgAndName == null) {
            callbackContext.error("应用类型不正确");
        } else {
            try {
                // getLaunchIntentForPackage returns null when the app is not installed; addFlags
                // then throws, and the catch reports it as not installed, e.g. type 2 without its
                // app gives an error naming the display name stored for 2.
                Intent intent = cordova.getActivity().getPackageManager().getLaunchIntentForPackage(pkgAndName[0]);
                // NEW_TASK starts the other app in its own task rather than on this activity's
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cordova.getActivity().startActivity(intent);
                callbackContext.success();
            } catch (Exception e) {
                callbackContext.error("尚未安装" + pkgAndName[1] + "客户端");
            }
        }
    }
}

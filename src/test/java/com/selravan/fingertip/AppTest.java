/*
 * Robolectric tests that start MainActivity, look up the Cordova plugins on its web view and drive
 * them as a page's cordova.exec would. They check the results each plugin sends, the activities it
 * starts, the clipboard and the broadcasts. A new activity is built before every test. The results
 * list gathers every PluginResult sent during one test, in order, so the helpers read either its
 * first or its last entry. RongIM.deliver plays an incoming message from the IM server, and the
 * push and QQ libraries are replaced by small local classes.
 */
package com.selravan.fingertip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.ClipboardManager;

import com.velrolia.ZjhNative.RongPlugin;
import com.velrolia.ZjhNative.nativePlugin;
import com.velrolia.compress.ImageUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Statuses are compared as ordinals because PluginResult.getStatus returns an int.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    private MainActivity activity;
    private PluginManager plugins;
    /**
     * Starts empty in every test, since JUnit builds a new AppTest instance for each test method.
     */
    private final List<PluginResult> results = new ArrayList<PluginResult>();

    /**
     * Files made here are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startApp() {
        // setup() runs the activity through create, start and resume, so the launch page is loaded
        // and the plugin manager exists before any test body runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cast and the getCordovaWebView call fail the setup if no view has this id or if that
        // view is not an engine view.
        plugins = ((CordovaWebViewEngine.EngineView) activity.findViewById(100)).getCordovaWebView().getPluginManager();
    }

    /** What the page's cordova.exec(service, action, args) reaches. */
    private boolean exec(String service, String action, String args) throws JSONException {
        // getPlugin gives null for an unknown service name, so a wrong name fails here with a
        // NullPointerException. The boolean is execute's own answer. Results are captured by
        // overriding sendPluginResult, so nothing reaches the null web view given to
        // CallbackContext.
        return plugins.getPlugin(service).execute(action, new JSONArray(args), new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        });
    }

    /**
     * Reads the latest result, so a test can call exec several times and check each call right
     * after it; with no result sent, get(-1) throws.
     */
    private void assertResult(int status, String message) {
        PluginResult last = results.get(results.size() - 1);
        assertEquals(status, last.getStatus());
        assertEquals(message, last.getStrMessage());
    }

    /**
     * Checks only the first result and only its prefix, so any text after the prefix may vary.
     */
    private void assertErrorStartsWith(String message) {
        assertEquals(ERROR, results.get(0).getStatus());
        assertTrue(results.get(0).getStrMessage().startsWith(message));
    }

    private List<Intent> broadcasts() {
        // Every intent sent with sendBroadcast during this test, in the order sent.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    private Intent started() {
        // Pops the next started intent, so each call uses up one start; it gives null when none is
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String clipboard() {
        // Uses the older text ClipboardManager; if nothing was copied, getText is null and
        // toString throws.
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void startsTheApp() {
        // The application reached through MainApplication must be the very instance Robolectric
        // created.
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getApp());
        assertNotNull(MainActivity.getPushAgent());
        assertEquals("com.velrolia.ZjhNative.nativePlugin", plugins.getPlugin("nativePlugin").getClass().getName());
        assertEquals("com.velrolia.ZjhNative.RongPlugin", plugins.getPlugin("RongPlugin").getClass().getName());
        assertEquals("com.velrolia.compress.ImageCompress", plugins.getPlugin("ImageCompress").getClass().getName());
    }

    @Test
    public void incomingMessageIsBroadcast() {
        // Before connect, a delivered message reaches only the message listener, which gives
        // exactly one broadcast.
        RongIM.deliver(new Message());
        assertEquals(1, broadcasts().size());
        assertEquals("rongim.msg.unread", broadcasts().get(0).getAction());
        assertEquals(1, broadcasts().get(0).getIntExtra("msgCount", 0));
    }

    @Test
    public void unreadCountIsBroadcastOnceConnected() throws JSONException {
        RongIM.deliver(new Message());
        exec("nativePlugin", "connect", "[\"token\"]");
        RongIM.deliver(new Message());
        RongIM.deliver(new Message());
        List<Intent> sent = broadcasts();
        // Trace: the first deliver, before connect, gives only broadcast 0. Connect registers the
        // unread listener, so each later deliver gives two broadcasts: first from the message
        // listener, then one carrying RongIM's unread count. That count starts at 1 because the
        // first deliver had no unread listener to count for. So indexes 1 and 2 come from the
        // second deliver and 3 and 4 from the third, five in all.
        assertEquals(5, sent.size());
        assertEquals("rongim.msg.unread", sent.get(4).getAction());
        assertEquals(1, sent.get(2).getIntExtra("msgCount", 0));
        assertEquals(2, sent.get(4).getIntExtra("msgCount", 0));
    }

    @Test
    public void connectsWithAToken() throws JSONException {
        exec("nativePlugin", "connect", "[\"native-token\"]");
        assertResult(OK, "OK");
        // Both plugins keep the token in a static RM_TOKEN, which outlives the activity.
        assertEquals("native-token", nativePlugin.RM_TOKEN);
        exec("RongPlugin", "connect", "[\"rong-token\"]");
        assertResult(OK, "OK");
        assertEquals("rong-token", RongPlugin.RM_TOKEN);
    }

    @Test
    public void connectRejectsAnEmptyToken() throws JSONException {
        // The blank token makes RongIM call onTokenIncorrect, which both plugins turn into the
        // same error message.
        exec("nativePlugin", "connect", "[\"\"]");
        assertResult(ERROR, "口令不正确");
        exec("RongPlugin", "connect", "[\"\"]");
        assertResult(ERROR, "口令不正确");
    }

    @Test
    public void opensAPrivateChat() throws JSONException {
        exec("nativePlugin", "talk", "[\"u1\"]");
        assertResult(OK, "OK");
        Intent chat = started();
        assertEquals(RongIM.ACTION_PRIVATE_CHAT, chat.getAction());
        assertEquals("u1", chat.getStringExtra("targetId"));
        // The chat title is built from the target id, and RongPlugin builds it the same way.
        assertEquals("与u1聊天中", chat.getStringExtra("title"));
        assertTrue(exec("RongPlugin", "talk", "[\"u2\"]"));
        assertEquals("与u2聊天中", started().getStringExtra("title"));
    }

    @Test
    public void opensTheConversationList() throws JSONException {
        exec("nativePlugin", "talkList", "[]");
        assertEquals(RongIM.ACTION_CONVERSATION_LIST, started().getAction());
    }

    @Test
    public void copiesToTheClipboard() throws JSONException {
        exec("nativePlugin", "clip", "[\"hello\"]");
        assertResult(OK, "OK");
        assertEquals("hello", clipboard());
    }

    @Test
    public void opensAnInstalledShoppingApp() throws JSONException {
        // Registers a launcher activity for this package, so that type 1 below resolves to it
        // through the package manager.
        ComponentName main = new ComponentName("com.taobao.taobao", "com.taobao.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        exec("nativePlugin", "openApp", "[\"1\", \"dress\"]");
        assertResult(OK, "OK");
        assertEquals("dress", clipboard());
        assertEquals(main, started().getComponent());
    }

    @Test
    public void openAppReportsAnUnknownTypeOrAMissingApp() throws JSONException {
        // Type 3 is rejected, yet the clipboard already holds the text, so the copy happens before
        // the type is checked.
        exec("nativePlugin", "openApp", "[\"3\", \"shoes\"]");
        assertResult(ERROR, "应用类型不正确");
        assertEquals("shoes", clipboard());
        // Type 2 with no matching app installed gives the not-installed error instead of starting
        // anything.
        exec("nativePlugin", "openApp", "[\"2\", \"shoes\"]");
        assertResult(ERROR, "尚未安装京东客户端");
    }

    @Test
    public void contactsCustomerServiceOnQq() throws JSONException {
        // The action name is spelled contantService, as the plugin expects it.
        exec("nativePlugin", "contantService", "[\"12345\"]");
        assertResult(OK, "OK");
        Intent qq = started();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("12345", qq.getData().getQueryParameter("uin"));
    }

    @Test
    public void addsThePushAliasOnLogin() throws JSONException {
        exec("nativePlugin", "onLogin", "[{\"userNo\": \"U100\"}]");
        assertResult(OK, "OK");
        // The alias is added to the same static agent MainActivity holds, with zjh as its type.
        assertEquals("zjh", MainActivity.getPushAgent().getAliases().get("U100"));
    }

    @Test
    public void loginReportsARefusedAlias() throws JSONException {
        // An empty userNo makes addAlias throw, and the plugin reports an error starting with this
        // prefix.
        exec("nativePlugin", "onLogin", "[{\"userNo\": \"\"}]");
        assertErrorStartsWith("添加推送别名异常");
    }

    @Test
    public void givesThePackageVersion() throws JSONException {
        PackageInfo info = new PackageInfo();
        // The plugin reads the version of a package with this name; without this install, as in
        // the next test, it reports an error.
        info.packageName = "com.product.fingertip";
        info.versionName = "2.3";
        info.versionCode = 23;
        shadowOf(activity.getPackageManager()).installPackage(info);
        exec("nativePlugin", "getPackageInfo", "[]");
        assertEquals(OK, results.get(0).getStatus());
        // The message is a JSON object holding versionName and versionCode.
        JSONObject version = new JSONObject(results.get(0).getMessage());
        assertEquals("2.3", version.getString("versionName"));
        assertEquals(23, version.getInt("versionCode"));
    }

    @Test
    public void packageVersionReportsAnAbsentPackage() throws JSONException {
        exec("nativePlugin", "getPackageInfo", "[]");
        assertErrorStartsWith("获取应用版本信息异常");
    }

    @Test
    public void takesTheTaobaoIdFromALink() throws JSONException {
        // The id comes after another parameter, so the match has to skip spm.
        exec("nativePlugin", "getTbIdForUrl", "[\"https://item.taobao.com/item.htm?spm=a1z10&id=5200\"]");
        assertResult(OK, "5200");
    }

    @Test
    public void taobaoIdFailsForABlankLinkOrOneWithoutId() throws JSONException {
        exec("nativePlugin", "getTbIdForUrl", "[\"https://item.taobao.com/item.htm?spm=a1z10\"]");
        exec("nativePlugin", "getTbIdForUrl", "[\" \"]");
        // The link without an id gives result 0 and the blank link gives result 1.
        assertEquals(ERROR, results.get(0).getStatus());
        assertEquals(ERROR, results.get(1).getStatus());
    }

    @Test
    public void unknownActionIsInvalid() throws JSONException {
        // execute answers false for an unknown action and sends no result.
        assertFalse(exec("nativePlugin", "fly", "[]"));
        assertFalse(exec("RongPlugin", "fly", "[]"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void encodesImagesToBase64SkippingMissingOnes() throws JSONException, IOException {
        // Random bytes, not a real image, show that getBase64 encodes the file bytes unchanged.
        byte[] bytes = new byte[5000];
        new Random(1).nextBytes(bytes);
        File image = folder.newFile("a.jpg");
        Files.write(image.toPath(), bytes);
        exec("ImageCompress", "getBase64", new JSONArray().put("file://" + image).put(folder.getRoot() + "/none.jpg").toString());
        JSONArray images = new JSONArray(results.get(0).getMessage());
        assertEquals(1, images.length());
        assertEquals(Base64.getEncoder().encodeToString(bytes), images.getJSONObject(0).getString("img"));
        // date is the file's lastModified time, as a string.
        assertEquals(String.valueOf(image.lastModified()), images.getJSONObject(0).getString("date"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downscalesAndCompressesAnImage() throws IOException {
        File image = folder.newFile("b.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap scaled = ImageUtil.decodeFile(image, 100, 100);
        // A 400x200 image asked for at 100x100 comes back at 200x100, halved once rather than
        // fitted inside the box.
        assertEquals(200, scaled.getWidth());
        assertEquals(100, scaled.getHeight());
        byte[] jpeg = ImageUtil.compressImage(scaled, 80);
        // Every JPEG stream starts with the bytes FF D8.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // Asked for 300x300, the same image keeps its full size.
        assertEquals(400, ImageUtil.decodeFile(image, 300, 300).getWidth());
        int[] noise = new int[600 * 600];
        Random random = new Random(2);
        for (int i = 0; i < noise.length; i++) {
            // The alpha is forced to FF, so every pixel is opaque.
            noise[i] = 0xFF000000 | random.nextInt();
        }
        Bitmap photo = Bitmap.createBitmap(noise, 600, 600, Bitmap.Config.ARGB_8888);
        // Random noise barely compresses, so this checks that compressImage keeps the output
        // within 256 KB even when asked for quality 100.
        assertTrue(ImageUtil.compressImage(photo, 100).length <= 256 * 1024);
    }
}

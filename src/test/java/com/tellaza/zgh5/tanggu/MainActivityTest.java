/*
 * Robolectric tests that drive MainActivity through the whole flow and read the results back from
 * logs and the WebView shadow. Each test first resets the static SdkTool instance, the first-enter
 * flag and the SDK's paid switch, then starts the activity with the MAIN action the splash uses.
 * Sign-in finishes asynchronously, so the helper sleeps and idles the main looper until the game
 * WebView exists, then takes the JSCallAndroid bridge the activity registered and calls it as the
 * page would. Page answers are read from the last evaluated script, and SDK requests from the
 * DalmeZa and ZSwanCore log tags.
 */
package com.tellaza.zgh5.tanggu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalmeza.main.DalmeZa;
import com.tellaza.zgh5.jni.JniTool;
import com.tellaza.zgh5.sdk.SdkTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The exact URL the WebView must load once signed in, query string included.
     */
    private static final String GAME_URL = "https://game-cdn.example/rhapp/index.html?log_on_off=0&vconsole=0";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startAsSplashDoes() {
        // These are static and would otherwise carry one test's sign-in, enter-game flag or paid
        // answer into the next.
        SdkTool.instance = null;
        MainActivity.isFirstEnterGame = true;
        DalmeZa.getInstance().setPaid(false);
        // setup runs create, start and resume, so the SDK set-up and sign-in request happen here.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent("com.tellaza.zgh5.tanggu.MAIN")).setup();
        activity = controller.get();
    }

    @After
    public void cancelTimers() {
        // Stops the activity's timers so they do not keep firing after the test; newTimer is
        // checked for null because it may never have been created.
        activity.mTimer.cancel();
        activity.tipsTimer.cancel();
        if (activity.newTimer != null) {
            activity.newTimer.cancel();
        }
    }

    /** Runs the main looper and the app's timers until the game WebView has loaded the page. */
    private JniTool.JSCallAndroid signIn() throws InterruptedException {
        // Up to 60 rounds of 50 ms, about three seconds, for the sign-in answer and page load to
        // arrive.
        for (int i = 0; i < 60 && activity.mWebView == null; i++) {
            idleFor(50);
        }
        assertNotNull("no game WebView after sign-in", activity.mWebView);
        // Null if nothing was registered under that name.
        return (JniTool.JSCallAndroid) shadowOf(activity.mWebView).getJavascriptInterface("JSCallAndroid");
    }

    private void idleFor(long millis) throws InterruptedException {
        // The sleep lets timer threads run in real time; the idle then runs whatever they and the
        // SDK posted to the main looper.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastScript() {
        // Null until any script has been evaluated; bridge calls made on the test's main thread go
        // through runOnUiThread, which runs at once on that thread, so the answer is readable
        // without idling.
        return shadowOf(activity.mWebView).getLastEvaluatedJavascript();
    }

    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Keeps only the message text of every log call made under the tag, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private String progressText() {
        // The percentage label beside the progress bar, such as "10.0%".
        return ((TextView) activity.findViewById(R.id.textView2)).getText().toString();
    }

    private void enterGame(JniTool.JSCallAndroid bridge) throws InterruptedException {
        bridge.enterGame("{}");
        // Up to 40 rounds of 50 ms for the page to become visible.
        for (int i = 0; i < 40 && activity.mWebView.getVisibility() != View.VISIBLE; i++) {
            idleFor(50);
        }
    }

    @Test
    public void createShowsLoadingScreenAndStartsSdkSignIn() {
        assertNotNull(activity.findViewById(R.id.progressBar1));
        assertNotNull(activity.findViewById(R.id.imageView0));
        // Right after create the bar already reads 10.0%, and the tips timer exists.
        assertEquals("10.0%", progressText());
        assertNotNull(activity.tipsTimer);
        // The first two SDK log lines must be set-up then sign-in, in that order.
        assertTrue(logs("DalmeZa").get(0).startsWith("initSdk"));
        assertTrue(logs("DalmeZa").get(1).startsWith("login"));
    }

    @Test
    public void signInLoadsGamePageWithBridgeAndModuleTips() throws Exception {
        // By the end of setup the verification request is logged and loadSection is 1.
        assertEquals(1, activity.loadSection);
        assertTrue(logs("DalmeZa").toString().contains("doGetVerifiedInfo"));
        JniTool.JSCallAndroid bridge = signIn();
        assertNotNull(bridge);
        assertEquals(GAME_URL, shadowOf(activity.mWebView).getLastLoadedUrl());
        // The page is loaded but kept hidden until the game reports entering.
        assertEquals(View.INVISIBLE, activity.mWebView.getVisibility());
        // The label is parsed as a number, for example "55.0%" gives 55.0, and must be at least
        // 50; the label itself is the failure message.
        assertTrue(progressText(), Float.parseFloat(progressText().replace("%", "")) >= 50);
        // Gives the tips timer time to put up a tip, which must carry one of the two checked
        // prefixes.
        idleFor(150);
        assertTrue(activity.mTips.getText().toString().contains(":module.")
                || activity.mTips.getText().toString().contains(":common."));
    }

    @Test
    public void bridgeLoginAnswersWithSignedInAccount() throws Exception {
        signIn().login("{}");
        String script = lastScript();
        // The answer is a call of the page's loginResult with one JSON object.
        assertTrue(script, script.startsWith("loginResult({"));
        // Strips "loginResult(" and the last ")", leaving only the object text.
        JSONObject result = new JSONObject(script.substring("loginResult(".length(), script.length() - 1));
        // puid and userName come from the SDK's signed-in user; the key "plantform" is spelled as
        // the code sends it.
        assertEquals("10001", result.getString("puid"));
        assertEquals("40", result.getString("plantform"));
        assertEquals("standin", result.getString("userName"));
        // The token is a fresh random UUID per sign-in, so only its presence is checked.
        assertFalse(result.getString("token").isEmpty());
    }

    @Test
    public void loginAskedBeforeSignInIsAnsweredOnceSignedIn() throws Exception {
        JniTool.JSCallAndroid bridge = signIn();
        WebView page = activity.mWebView;
        // Log-off drops the account and requests a new sign-in, which arrives only through the
        // main looper.
        SdkTool.getInstance().accountLogOff("{\"uid\":\"10001\",\"roleId\":\"R1\"}");
        bridge.login("{}");
        // With no signed-in account the page's login request gets no answer yet.
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the new sign-in is delivered the pending request is answered.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("loginResult({"));
    }

    /**
     * Order fields as the page sends them; objJson is itself JSON text holding gameorder and ext1.
     */
    private static final String PAY = "{\"serverID\":\"S1\",\"rmb\":\"600\",\"chargeId\":\"C6\",\"buyTitle\":\"Gems\","
            + "\"buyName\":\"60 gems\",\"goodNum\":\"1\",\"roleLevel\":\"9\",\"roleName\":\"Hero\",\"roleID\":\"R1\","
            + "\"serverName\":\"One\",\"objJson\":\"{\\\"gameorder\\\":\\\"G42\\\",\\\"ext1\\\":\\\"X7\\\"}\",\"vipLevel\":\"2\"}";

    @Test
    public void payHandsTheOrderToTheSdkAndAnswersUnpaidOrPaid() throws Exception {
        JniTool.JSCallAndroid bridge = signIn();
        bridge.pay(PAY);
        // Worked mapping into the SDK order: gameorder G42 becomes gameOrder, buyName becomes
        // goodsName, rmb 600 becomes money, ext1 X7 becomes ext and chargeId C6 becomes goods_id.
        String order = "YYWOrder{gameOrder=G42, goodsName=60 gems, money=600, ext=X7, goods_id=C6}";
        assertTrue(logs("DalmeZa").toString(), logs("DalmeZa").contains("pay " + order + " paid=false"));
        // An unpaid answer reaches the page as result 2.
        assertTrue(lastScript(), lastScript().startsWith("payResult({") && lastScript().contains("\"result\":2"));

        DalmeZa.getInstance().setPaid(true);
        bridge.pay(PAY);
        // A paid answer is result 1 and carries the order text in the answer.
        assertTrue(lastScript(), lastScript().contains("\"result\":1") && lastScript().contains(order));

        // rmb "6.00" is read as 6, so the logged order shows money=6 with everything else
        // unchanged.
        bridge.pay(PAY.replace("\"600\"", "\"6.00\""));
        assertTrue(logs("DalmeZa").toString(), logs("DalmeZa").contains("pay " + order.replace("600", "6") + " paid=true"));
        // Without vipLevel the page gets result 2 even though payments are now answered paid.
        bridge.pay(PAY.replace(",\"vipLevel\":\"2\"", ""));
        assertTrue(lastScript(), lastScript().startsWith("payResult({") && lastScript().contains("\"result\":2"));
    }

    @Test
    public void enterGameFillsTheBarAndShowsThePageOnlyOnce() throws Exception {
        JniTool.JSCallAndroid bridge = signIn();
        enterGame(bridge);
        assertEquals(View.VISIBLE, activity.mWebView.getVisibility());
        assertEquals("100.0%", progressText());

        // The page is hidden by hand so a second enterGame that showed it again would be seen.
        activity.mWebView.setVisibility(View.INVISIBLE);
        bridge.enterGame("{}");
        idleFor(300);
        assertEquals(View.INVISIBLE, activity.mWebView.getVisibility());
    }

    @Test
    public void reportSendsTypesTwoToFourAsStagesAndOnlyLogsOthers() throws Exception {
        JniTool.JSCallAndroid bridge = signIn();
        // Sends types 1 to 5 with the same role data.
        for (int type = 1; type <= 5; type++) {
            bridge.report("{\"serverID\":\"S1\",\"serverName\":\"One\",\"roleID\":\"R1\",\"roleName\":\"Hero\","
                    + "\"roleLevel\":\"9\",\"roleCreatTime\":\"100\",\"roleLevelChangeTime\":\"200\",\"vipLevel\":\"2\","
                    + "\"type\":" + type + ",\"oldZoneId\":5,\"openId\":\"O1\"}");
        }
        List<String> setData = new ArrayList<>();
        for (String message : logs("DalmeZa")) {
            if (message.startsWith("setData")) {
                // Keeps only the key and stage, for example "setData key=R1_5_O1 roleName=Hero ...
                // stage=1" becomes "R1_5_O1 1".
                setData.add(message.replaceAll("setData key=(\\S+) .* stage=(\\S+)", "$1 $2"));
            }
        }
        // Types 2, 3 and 4 give stages 1, 2 and 3; the key joins roleID, oldZoneId and openId with
        // underscores; types 1 and 5 make no setData call.
        assertEquals(List.of("R1_5_O1 1", "R1_5_O1 2", "R1_5_O1 3"), setData);
    }

    @Test
    public void openUrlStartsAViewIntent() throws Exception {
        signIn().openURL("{\"url\":\"https://example.org/news\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The URL is handed to whatever app views it, unchanged.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/news", intent.getDataString());
    }

    @Test
    public void userCenterAndDeleteAccountReachThePlatformSdk() throws Exception {
        JniTool.JSCallAndroid bridge = signIn();
        // Each of these bridge calls must reach the platform log with the activity as its
        // argument.
        bridge.openHuaweiGameBBS();
        bridge.deletePlatformAccount();
        assertTrue(logs("ZSwanCore").contains("openLeDouUserCenter " + activity));
        assertTrue(logs("ZSwanCore").contains("deletePlatformAccount " + activity));
    }

    @Test
    public void visibilityIsReportedOnlyAfterEnterGame() throws Exception {
        JniTool.JSCallAndroid bridge = signIn();
        // Before enterGame, pause and resume evaluate no script at all.
        controller.pause().resume();
        assertNull(lastScript());

        enterGame(bridge);
        controller.pause();
        // After enterGame, pausing reports hidden and resuming reports visible.
        assertEquals("pageVisibility({\"visible\":false})", lastScript());
        controller.resume();
        assertEquals("pageVisibility({\"visible\":true})", lastScript());
    }

    @Test
    public void linksOnTheGameOriginStayAndOthersLeave() throws Exception {
        signIn();
        WebView webView = activity.mWebView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Same scheme, host and port stays in the WebView; the host is compared without regard to
        // case, and returning false starts no intent.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://GAME-CDN.example/rhapp/level2.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A different host, a different scheme and an explicit port each leave: the override
        // returns true and the URL goes out in a view intent.
        for (String away : new String[] {"https://other.example/rhapp/index.html",
                "http://game-cdn.example/rhapp/index.html", "https://game-cdn.example:8443/rhapp/index.html"}) {
            assertTrue(away, client.shouldOverrideUrlLoading(webView, away));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(away, intent.getDataString());
        }
    }

    @Test
    public void backKeyHandsTheExitToThePlatformSdk() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key asks the platform to exit and the activity finishes.
        assertTrue(logs("ZSwanCore").contains("exitGame " + activity));
        assertTrue(activity.isFinishing());
    }

    /** Shrinks the window to half the screen's height, as a floating window does. */
    private void resizeToFloatingWindow() {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        // A copy of the current configuration with its bounds cut to the top half of the screen.
        Rect max = config.windowConfiguration.getMaxBounds();
        config.windowConfiguration.setBounds(new Rect(0, 0, max.width(), max.height() / 2));
        // Delivers the new configuration the way the system does on a resize.
        controller.configurationChange(config);
    }

    @Test
    public void resizeSendsBarHeightAndMovesThePageDownOnOppo() throws Exception {
        signIn();
        ShadowBuild.setBrand("OPPO");
        resizeToFloatingWindow();
        String script = lastScript();
        // The answer to a resize is showADResult with the bar height in pixels.
        assertTrue(script, script.startsWith("showADResult({\"barHeight\":"));
        int barHeight = new JSONObject(script.substring("showADResult(".length(), script.length() - 1)).getInt("barHeight");
        assertTrue(barHeight > 0);
        // On this brand both the WebView's top margin and the loading image's top padding equal
        // that height.
        assertEquals(barHeight, ((ViewGroup.MarginLayoutParams) activity.mWebView.getLayoutParams()).topMargin);
        assertEquals(barHeight, activity.findViewById(R.id.imageView0).getPaddingTop());
    }

    @Test
    public void resizeOnAnotherBrandLeavesThePageInPlace() throws Exception {
        signIn();
        ShadowBuild.setBrand("google");
        resizeToFloatingWindow();
        // Other brands still get the height but nothing moves.
        assertTrue(lastScript().startsWith("showADResult({\"barHeight\":"));
        assertEquals(0, ((ViewGroup.MarginLayoutParams) activity.mWebView.getLayoutParams()).topMargin);
        assertEquals(0, activity.findViewById(R.id.imageView0).getPaddingTop());
    }

    @Test
    public void accountLogOffHidesThePageRebuildsLoadingAndSignsInAgain() throws Exception {
        signIn();
        WebView page = activity.mWebView;
        View oldBar = activity.findViewById(R.id.progressBar1);
        enterGame((JniTool.JSCallAndroid) shadowOf(page).getJavascriptInterface("JSCallAndroid"));
        // Stopped so no timer tick changes the bar or its label before the checks below.
        activity.mTimer.cancel();
        activity.tipsTimer.cancel();

        // The SDK log shows the uid and roleId taken from the JSON passed in.
        SdkTool.getInstance().accountLogOff("{\"uid\":\"10001\",\"roleId\":\"R1\"}");
        assertTrue(logs("DalmeZa").contains("accountLogOff uid=10001 roleId=R1"));
        assertEquals(View.INVISIBLE, page.getVisibility());
        // The loading views are rebuilt, so the bar is a new view back at 10.0%, loadSection is 0
        // and the game counts as not yet entered.
        assertNotSame(oldBar, activity.findViewById(R.id.progressBar1));
        assertEquals("10.0%", progressText());
        assertEquals(0, activity.loadSection);
        assertTrue(MainActivity.isFirstEnterGame);

        // Idling delivers the repeated sign-in, which moves loadSection back to 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkTool.getInstance().isLogin());
        assertEquals(1, activity.loadSection);
    }

    @Test
    public void gameForumReachesTheSdk() {
        // SdkTool passes the activity to the SDK's forum call.
        SdkTool.getInstance().openGameForum();
        assertTrue(logs("DalmeZa").contains("oPenGameForum " + activity));
    }

    @Test
    public void lifecycleIsForwardedToThePlatformSdk() {
        // Drives every forwarded callback once, including a focus change, a new intent, a
        // permission result and an activity result.
        controller.windowFocusChanged(true).pause().stop().restart().start().resume();
        controller.newIntent(new Intent("again"));
        activity.onRequestPermissionsResult(1, new String[] {"p"}, new int[] {0});
        Intent pick = new Intent("pick");
        activity.startActivityForResult(pick, 3);
        // Delivers request code 3 with result code 0 and no data.
        shadowOf(activity).receiveResult(pick, 0, null);
        controller.pause().stop().destroy();
        // The whole log list as one string, so each check below only needs to appear somewhere
        // within it.
        String forwarded = logs("ZSwanCore").toString();
        for (String call : new String[] {"onStart", "onResume", "onWindowFocusChanged true", "onPause", "onStop",
                "onRestart", "onNewIntent Intent { act=again", "onRequestPermissionsResult 1 [p] [0]",
                "onActivityResult 3 0", "onDestroy"}) {
            assertTrue(call, forwarded.contains(call));
        }
    }

    @Test
    public void stringToJsonGivesAnEmptyObjectForBadText() {
        // Bad, empty and null text all give an empty object rather than null.
        assertEquals(0, JniTool.stringToJson("not json").length());
        assertEquals(0, JniTool.stringToJson("").length());
        assertEquals(0, JniTool.stringToJson(null).length());
    }
}

package com.tellaza.zgh5.jni;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the game page and the app. The page calls the methods of the object registered
 * as "JSCallAndroid" with JSON text; the app answers by calling page functions of the same name as
 * the result methods here, for example loginResult({...}).
 */
public class JniTool {

    private static final String TAG = "JniTool";
    public static final String BRIDGE_NAME = "JSCallAndroid";
    /**
     * Null until the game WebView is registered. Until then callPage only logs. A later call
     * replaces it, so results go to the newest WebView.
     */
    private static WebView mWebView;

    /**
     * The WebView's context is the activity that implements IJni; every page call goes to it.
     */
    public static void initJSCallAndroid(WebView webView) {
        mWebView = webView;
        // The cast runs here, at set-up, so a context that does not implement IJni fails with
        // ClassCastException before any page call.
        webView.addJavascriptInterface(new JSCallAndroid((IJni) webView.getContext()), BRIDGE_NAME);
    }

    public static void loginResult(JSONObject obj) {
        callPage("loginResult", obj);
    }

    public static void payResult(JSONObject obj) {
        callPage("payResult", obj);
    }

    public static void showADResult(JSONObject obj) {
        callPage("showADResult", obj);
    }

    public static void pageVisibility(JSONObject obj) {
        callPage("pageVisibility", obj);
    }

    /**
     * Bad, empty or missing text gives an empty object, never null.
     */
    public static JSONObject stringToJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            Log.w(TAG, "stringToJson: not a JSON object: " + text);
            return new JSONObject();
        }
    }

    /**
     * Evaluates function(obj) in the page on the UI thread. Before the game WebView exists there
     * is no page to tell, so the call is only logged.
     */
    private static void callPage(String function, JSONObject obj) {
        // The object's JSON text becomes the argument, so the page receives an object literal, for
        // example loginResult({"puid":"10001"}).
        final String script = function + "(" + obj + ")";
        Log.d(TAG, script);
        // Read once into a local so the posted task uses the same WebView that was checked for
        // null.
        final WebView webView = mWebView;
        if (webView == null) {
            return;
        }
        ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    public static class JSCallAndroid {
        private final IJni mJni;

        JSCallAndroid(IJni jni) {
            mJni = jni;
        }

        @JavascriptInterface
        public void loginState(String data) {
            mJni.loginState(stringToJson(data));
        }

        @JavascriptInterface
        public void login(String data) {
            mJni.login(stringToJson(data));
        }

        @JavascriptInterface
        public void pay(String data) {
            mJni.pay(stringToJson(data));
        }

        @JavascriptInterface
        public void enterGame(String data) {
            mJni.enterGame(stringToJson(data));
        }

        @JavascriptInterface
        public void report(String data) {
            mJni.report(stringToJson(data));
        }

        @JavascriptInterface
        public void openURL(String data) {
            mJni.openURL(stringToJson(data));
        }

        @JavascriptInterface
        public void openHuaweiGameBBS() {
            mJni.openHuaweiGameBBS();
        }

        @JavascriptInterface
        public void deletePlatformAccount() {
            mJni.deletePlatformAccount();
        }
    }
}

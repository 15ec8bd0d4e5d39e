/*
 * Launches the app as the launcher would and prints what happens for about five seconds. Each 100
 * ms tick idles the main looper, taps agree on any agreement dialog still showing, and opens each
 * activity that the current one started, so the run follows the splash into the game. Every tenth
 * tick it prints the current screen, and for MainActivity its loading label, tip and WebView
 * state.
 */
package com.tellaza.zgh5.tanggu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app on the Robolectric host as the launcher does, taps 同意 as a first-time user
 * would, and prints the log and the screen. Not a test: run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sends every Log call to standard output, so the SDK's log lines appear in the run's
        // output.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        Activity activity = open(context, intent);
        // 50 ticks of 100 ms, about five seconds, with the main looper idled after each sleep.
        for (int tick = 0; tick < 50; tick++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog stays set after it is dismissed, so the showing check keeps agree
            // from being tapped twice.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== screen: " + activity.getClass().getName() + " with dialog "
                        + ((TextView) dialog.findViewById(R.id.gameuipracy_agree)).getText() + " / "
                        + ((TextView) dialog.findViewById(R.id.gameuipracy_noagree)).getText());
                System.out.println("== tap 同意");
                dialog.findViewById(R.id.gameuipracy_agree).performClick();
            }
            // Follows the hand-off: the started intent is resolved and built as the new current
            // activity.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = open(context, next);
            }
            // True on ticks 9, 19, 29, 39 and 49, so the screen is printed five times, about once
            // a second.
            if (tick % 10 == 9) {
                show(activity);
            }
        }
    }

    private static Activity open(Context context, Intent intent) throws Exception {
        // Resolves both the launcher intent and the MAIN action; with no match this fails with a
        // NullPointerException.
        ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        System.out.println("== start " + intent + " -> " + info.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            System.out.println("== loading: " + ((TextView) main.findViewById(R.id.textView2)).getText()
                    + " tips: " + main.mTips.getText());
            // Null until sign-in has created the game WebView.
            WebView webView = main.mWebView;
            if (webView != null) {
                System.out.println("== WebView " + (webView.getVisibility() == View.VISIBLE ? "visible" : "hidden")
                        + " loaded " + shadowOf(webView).getLastLoadedUrl());
            }
        }
    }
}

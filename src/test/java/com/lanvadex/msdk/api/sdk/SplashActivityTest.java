/*
 * Robolectric tests of the privacy-agreement step that runs before the game. Most tests build
 * whatever activity the package's launcher intent resolves to, or a subclass that sees no assets,
 * and then read Robolectric's records of shown dialogs and started intents. The agreement dialog
 * must load the bundled agreement page, ignore the back key, and hand off to MainActivity only
 * after agree. One agreement covers the next launch in the same test, a build without the config
 * skips the dialog, and a decline needs two taps.
 */
package com.lanvadex.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.tellaza.zgh5.tanggu.MainActivity;
import com.tellaza.zgh5.tanggu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Robolectric's application, whose package manager resolves both the launcher intent and the
     * game's MAIN action below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the activity that the package's launcher intent resolves to. */
    private Activity launch() throws Exception {
        // Limiting the intent to this package keeps resolution to the app's own launcher entry;
        // with no match resolveActivity returns null and the next line fails with a
        // NullPointerException.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        // The class is looked up by name, checked to be an Activity, and given the launcher intent
        // so getIntent looks like a real launch; setup drives it through create, start and resume.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
    }

    private void assertGameStarted(Activity splash) {
        // Robolectric hands back and removes the oldest intent the splash started, so this is null
        // if the splash started nothing yet.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.tellaza.zgh5.tanggu.MAIN", next.getAction());
        // The splash starts the game by action rather than by class, so resolving that action must
        // land on MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchShowsTheAgreementAndAgreeStartsTheGame() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = dialog.findViewById(R.id.gameuipracy_yinsiwebview);
        assertEquals("file:///android_asset/gameui_privacyagreement.html", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A full back press, down then up, must leave the agreement showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        // Agree must both dismiss the dialog and start the game from the same splash.
        dialog.findViewById(R.id.gameuipracy_agree).performClick();
        assertFalse(dialog.isShowing());
        assertGameStarted(splash);
    }

    @Test
    public void launchAfterAgreeingStartsTheGameWithoutTheAgreement() throws Exception {
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.gameuipracy_agree).performClick();

        Activity splash = launch();
        // Only the first launch's dialog was ever shown, so the second launch went straight to the
        // game.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertGameStarted(splash);
    }

    /** A build whose assets hold no ZSmultil config. */
    public static class SplashWithoutConfig extends SplashActivity {
        @Override
        public AssetManager getAssets() {
            // An empty AssetManager makes every asset the splash looks for absent.
            return new AssetManager();
        }
    }

    @Test
    public void launchWithoutTheConfigStartsTheGameWithoutTheAgreement() {
        Activity splash = Robolectric.buildActivity(SplashWithoutConfig.class).setup().get();
        // No dialog was shown at all in this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertGameStarted(splash);
    }

    @Test
    public void declineWarnsOnTheFirstTapAndCancelsOnTheSecond() {
        // The agreement helper is shown on a plain activity so its listener calls can be recorded
        // without a splash reacting to them.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        new GamePrivacyagreementUtils().privacyAgreementShow(host, new GamePrivacyagreementListen() {
            public void onClickConfirm() {
                calls.append("confirm ");
            }

            public void onClickCancel() {
                calls.append("cancel ");
            }

            public void onAlreadyConfirm() {
                calls.append("already ");
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();

        // First decline tap: a toast with the decline wording appears, the dialog stays and no
        // listener method runs.
        dialog.findViewById(R.id.gameuipracy_noagree).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("不同意"));
        assertTrue(dialog.isShowing());
        assertEquals("", calls.toString());

        // The second tap dismisses the dialog and reports cancel exactly once; confirm and already
        // never fire.
        dialog.findViewById(R.id.gameuipracy_noagree).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("cancel ", calls.toString());
    }
}

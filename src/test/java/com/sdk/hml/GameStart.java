/*
 * Runs one whole session as a single test. Each step that answers later is awaited by polling the
 * Unity messages for its reply before the next call. Unlike AppHarness.startGame, consent is not
 * preset, so the real privacy dialog must be clicked.
 */
package com.sdk.hml;

import static com.sdk.hml.AppHarness.idleUntil;
import static com.sdk.hml.AppHarness.unity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Unity's part of a session, on Robolectric as the Android host. Launches the app,
 * agrees to the privacy dialog, then makes Unity's calls and prints each message Unity gets back.
 * Run it with: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void play() throws Exception {
        AppHarness.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The activity is built from the intent SplashActivity actually started, so it gets the
        // same extras as a real launch.
        Intent main = shadowOf(splash).getNextStartedActivity();
        Robolectric.buildActivity(HMLMainActivity.class, main).setup();
        // No consent is stored yet, so the dialog shown during setup is the privacy dialog.
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tv_agree).performClick();
        // Init starts only after agreeing, so waiting for OnInitSdk makes sure login is not called
        // too early.
        idleUntil(() -> unity().toString().contains("OnInitSdk"));

        HMLMainActivity.login();
        idleUntil(() -> unity().toString().contains("OnLogin"));
        // The type numbers map to channel upload kinds, as traced in ReleaseSdkTest; all three are
        // sent after login, so they are uploaded.
        HMLMainActivity.uploadUserData(4, "s1", "Server 1", "r1", "Hero", 1, 0, 1, "Guild", 1700000000L, 0L);
        HMLMainActivity.uploadUserData(1, "s1", "Server 1", "r1", "Hero", 1, 0, 1, "Guild", 1700000000L, 0L);
        HMLMainActivity.uploadUserData(2, "s1", "Server 1", "r1", "Hero", 2, 0, 1, "Guild", 1700000000L, 0L);
        // The purchase result is not awaited; logout follows at once, and only OnLogout is waited
        // for.
        HMLMainActivity.buy("cp-1", "u1", "60", "6", "60 Gold", "gold60", "60 gold", 6, 600, "6.00", "sign");
        HMLMainActivity.logout();
        idleUntil(() -> unity().toString().contains("OnLogout"));

        for (String message : unity()) {
            System.out.println("UnitySendMessage " + message);
        }
    }
}

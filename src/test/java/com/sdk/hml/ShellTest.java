/*
 * Covers the Android shell around the SDK. Some tests build HMLMainActivity directly, where no
 * consent is stored and the privacy dialog appears; the others use AppHarness.startGame, where
 * consent is preset. Robolectric shadows grant permissions, read started intents, dialogs and log
 * tags, and override system properties. How many OnInitSdk messages Unity received shows how often
 * init ran. Tests that end in System.exit run their action inside AppHarness.exits.
 */
package com.sdk.hml;

import static com.sdk.hml.AppHarness.exits;
import static com.sdk.hml.AppHarness.idle;
import static com.sdk.hml.AppHarness.unity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.briviro.privacy.SaveData;
import com.flamingo.sdk.access.GPApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The app shell: launch, privacy consent, permissions, device info, screenshots, the window, exit
 * and restart.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * The order matters: the grant-result arrays passed to onRequestPermissionsResult line up with
     * it position by position.
     */
    private static final String[] NECESSARY = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Every init that completes sends one OnInitSdk, so this count is the number of inits.
     */
    private static long onInitCount() {
        return unity().stream().filter(m -> m.contains("OnInitSdk")).count();
    }

    @Test
    public void splashPaintsItsColourAndStartsTheGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // -1 is the ARGB int with every channel at 0xFF, that is opaque white.
        assertEquals(-1, ((ColorDrawable) splash.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(HMLMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartShowsThePrivacyPageAndAgreeStartsTheSdk() throws Exception {
        // Only isInit is reset and consent is not stored, so setup shows the privacy dialog
        // instead of starting init.
        ReflectionHelpers.setStaticField(HMLMainActivity.class, "isInit", false);
        HMLMainActivity activity = Robolectric.buildActivity(HMLMainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = dialog.findViewById(R.id.tv_content);
        assertEquals("file:///android_asset/briviro_privacyhtml.html", shadowOf(page).getLastLoadedUrl());
        assertNotNull(app.getAssets().open("briviro_privacyhtml.html"));
        // Nothing is initialised while the dialog is open.
        assertEquals(0, onInitCount());

        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("yes", SaveData.getSettingNote(app, "isAuthUser", "user"));
        assertEquals(1, onInitCount());
        // Agreeing also requests the necessary permissions, under PermissionUtil's request code.
        assertEquals(PermissionUtil.necessary_RequestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The splash image is the decor's last child right after agreeing.
        ImageView splash = (ImageView) decor.getChildAt(decor.getChildCount() - 1);
        assertNotNull(splash.getDrawable());
        // Advancing the looper clock by two seconds runs the delayed removal; indexOfChild gives
        // -1 once the view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(-1, decor.indexOfChild(splash));
    }

    @Test
    public void refuseStoresNothingAndExitsAndALaterStartSkipsTheDialog() {
        HMLMainActivity activity = Robolectric.buildActivity(HMLMainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel calls System.exit, which exits() traps so the test can go on.
        assertTrue(exits(() -> dialog.findViewById(R.id.tv_cancel).performClick()));
        assertTrue(activity.isFinishing());
        assertNull(SaveData.getSettingNote(app, "isAuthUser", "user"));

        // Clears the dialog record, so a null afterwards proves the second start opened no dialog
        // at all.
        ShadowDialog.reset();
        AppHarness.startGame();
        assertNull(ShadowDialog.getLatestDialog());
        // One init in total: the refusal ran none and only the preset-consent start did.
        assertEquals(1, onInitCount());
    }

    @Test
    public void initStorageRequestsOnlyTheMissingPermissions() {
        HMLMainActivity activity = AppHarness.startGame();
        // With write storage granted, only the other two are requested, in NECESSARY order, and
        // InitStorage reports false while any is missing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(PermissionUtil.InitStorage(activity));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);
        assertEquals(PermissionUtil.necessary_RequestCode, request.requestCode);

        shadowOf(app).grantPermissions(NECESSARY);
        assertTrue(PermissionUtil.InitStorage(activity));
    }

    @Test
    public void grantedPermissionsAskForTheOverlayAndInitAgain() {
        HMLMainActivity activity = AppHarness.startGame();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 and -1 are Android's granted and denied codes; two denials make the activity ask again
        // with the same request code.
        activity.onRequestPermissionsResult(PermissionUtil.necessary_RequestCode, NECESSARY, new int[]{0, -1, -1});
        assertEquals(PermissionUtil.necessary_RequestCode, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(NECESSARY);
        // Resetting isInit lets the all-granted result run init again, giving two OnInitSdk in
        // total (startGame's and this one).
        ReflectionHelpers.setStaticField(HMLMainActivity.class, "isInit", false);
        activity.onRequestPermissionsResult(PermissionUtil.necessary_RequestCode, NECESSARY, new int[]{0, 0, 0});
        // With everything granted, the next step is the overlay settings screen for this package,
        // started for a result under request code 111.
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:com.sdk.hml", overlay.intent.getDataString());
        assertEquals(111, overlay.requestCode);
        assertEquals(2, onInitCount());
    }

    @Test
    public void channelAndDeviceInfo() {
        AppHarness.startGame();
        assertEquals("700001", HMLMainActivity.getGameChannelId());
        assertEquals(HMLMainActivity.getGameChannelId(), HMLMainActivity.getChannelID());
        assertEquals("99021", HMLMainActivity.GetCodeVer());
        assertEquals("yiyuan2", HMLMainActivity.GetLoginInterfaceName());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // Without READ_PHONE_STATE the IMEI comes back empty even though the device has one.
        assertEquals("", HMLMainActivity.GetIMEICode());
        assertFalse(HMLMainActivity.CheckNecessaryPermission());

        shadowOf(app).grantPermissions(NECESSARY);
        assertEquals("860000000000001", HMLMainActivity.GetIMEICode());
        assertTrue(HMLMainActivity.CheckNecessaryPermission());
    }

    @Test
    public void screenshotsAreAnnouncedAndRewrittenAsJpeg() throws Exception {
        HMLMainActivity activity = AppHarness.startGame();
        // startGame has already announced capturer.png; setScreenImage announces the name it is
        // given.
        assertTrue(unity().contains("SDKGameObject.OnCapturer(capturer.png)"));
        HMLMainActivity.setScreenImage("shot.png", activity);
        assertTrue(unity().contains("SDKGameObject.UpdateCapturer(shot.png)"));

        File shot = new File(HMLMainActivity.getSDPath(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // Writes a real 64x64 PNG so updateScreenImage has a file to rewrite.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HMLMainActivity.updateScreenImage("shot.png");
        byte[] written = Files.readAllBytes(shot.toPath());
        // JPEG files start with the bytes FF D8, so this shows the PNG was re-encoded in place
        // under the same name.
        assertEquals((byte) 0xFF, written[0]);
        assertEquals((byte) 0xD8, written[1]);

        HMLMainActivity.updateScreenImage("missing.png");
        // A name with no file behind it creates nothing.
        assertFalse(new File(HMLMainActivity.getSDPath(), "missing.png").exists());
    }

    @Test
    public void focusHidesTheNavigationBarOnlyWhereThereIsOne() {
        HMLMainActivity activity = AppHarness.startGame();
        View decor = activity.getWindow().getDecorView();
        // With mainkeys 1 the navigation-hide flag stays clear; with 0 all three immersive flags
        // and translucent navigation are set.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        activity.onWindowFocusChanged(true);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        activity.onWindowFocusChanged(true);
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Test
    public void oppoDevicesLayOutIntoTheCutout() {
        String manufacturer = Build.MANUFACTURER;
        // MANUFACTURER is a static final field, so it is swapped by reflection and restored in
        // finally, keeping later tests on the real value.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "oppo");
        try {
            HMLMainActivity activity = AppHarness.startGame();
            assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                    activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
            assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        }
    }

    @Test
    public void lifecycleReachesThePlatform() {
        AppHarness.startGame();
        // A second activity is built after startGame so that its whole lifecycle, down to destroy,
        // can be driven.
        ActivityController<HMLMainActivity> controller = Robolectric.buildActivity(HMLMainActivity.class).setup();
        controller.pause().stop().restart().start().resume().newIntent(new Intent()).pause().stop().destroy();
        idle();
        StringBuilder hooks = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GuoPan_Platform")) {
            hooks.append(item.msg);
        }
        // Each name must match the log text exactly, followed by ": ", under the GuoPan_Platform
        // tag.
        for (String hook : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onDestory"}) {
            assertTrue(hook, hooks.toString().contains(hook + ": "));
        }
    }

    @Test
    public void backKeyAsksThenExits() {
        HMLMainActivity activity = AppHarness.startGame();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The exit runs inside a posted task, so idle() has to run while the trap is still in
        // place.
        assertTrue(exits(() -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restartLaunchesTheAppAnew() throws Exception {
        HMLMainActivity activity = AppHarness.startGame();
        HMLMainActivity.restartApplication();
        assertTrue(activity.isFinishing());
        // The new start comes later than restartApplication's return, so the test polls until an
        // intent with a component is queued.
        AppHarness.idleUntil(() -> shadowOf(app).peekNextStartedActivity().getComponent() != null);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertNotEquals(0, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void channelLogoutRestartsTheGame() {
        AppHarness.startGame();
        GPApiStandIn.fireLogout();
        // The channel logout schedules the restart; advancing three seconds runs it, and it ends
        // in a trapped System.exit after starting SplashActivity with CLEAR_TASK.
        assertTrue(exits(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertNotEquals(0, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}

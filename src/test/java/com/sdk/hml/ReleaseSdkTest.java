/*
 * Each test resets GPApiStandIn's static knobs and installs the callback recorder. It then starts
 * the game with consent preset, so every test begins initialised and logged out. Assertions read
 * two streams: calls holds the ICallback results as "method [args]", and unity() holds what
 * reached SDKGameObject. setUp's order matters, because recording must be in place before
 * startGame or the init result would be missed.
 */
package com.sdk.hml;

import static com.sdk.hml.AppHarness.idle;
import static com.sdk.hml.AppHarness.idleUntil;
import static com.sdk.hml.AppHarness.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralato.release.YYReleaseSDK;
import com.flamingo.sdk.access.GPApiStandIn;
import com.flamingo.sdk.access.GPSDKPlayerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.ReleaseServer;

/**
 * Unity's calls through HMLMainActivity, the release SDK and GuoPan_Platform, answered by the
 * channel stand-in and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseSdkTest {

    private HMLMainActivity activity;
    /**
     * Entry 0 is always the init result from startGame ("initSuccess null"), which is why the
     * failure test reads from index 1.
     */
    private List<String> calls;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        // GPApiStandIn keeps these in static fields, so each is set back here; otherwise one
        // test's failed login or paid purchase would carry into the next.
        GPApiStandIn.setAccount("10001", "token-10001");
        GPApiStandIn.loginFails = false;
        GPApiStandIn.paid = false;
        GPApiStandIn.exitResult = 1;
        GPApiStandIn.uploads.clear();
        calls = AppHarness.recordCallbacks();
        activity = AppHarness.startGame();
    }

    private void login() throws InterruptedException {
        // Remembering the size means an earlier login's result cannot satisfy the wait. The regex
        // has to match the whole newest entry, for example "onError [-1, token refused]".
        int before = calls.size();
        HMLMainActivity.login();
        idleUntil(() -> calls.size() > before && calls.get(calls.size() - 1).matches("(loginSuccess|onError).*"));
    }

    private static void report(int type, int level) {
        // Fixed role values: the upload trace below shows s7/Server 7 as the server, r42/Hero as
        // the player, 3 as the VIP level and Guild as the party.
        HMLMainActivity.uploadUserData(type, "s7", "Server 7", "r42", "Hero", level, 3, 1, "Guild", 1700000000L, 0L);
    }

    private static void buy() {
        HMLMainActivity.buy("cp-9", "u1", "60", "6", "60 Gold", "gold60", "60 gold", 6, 600, "6.00", "sign");
    }

    @Test
    public void initSendsOnInitSdkTrue() {
        assertTrue(unity().contains("SDKGameObject.OnInitSdk(true)"));
        // No-argument callbacks are recorded with "null" as their args.
        assertTrue(calls.contains("initSuccess null"));
    }

    @Test
    public void loginSendsTheServersSessionForEachAccount() throws Exception {
        login();
        // A second account logs in without a logout in between; the expected strings show that
        // each OnLogin carries ids built from that login's uin, for example 10001 gives sid_10001
        // and pid_10001.
        GPApiStandIn.setAccount("20002", "token-20002");
        login();
        List<String> logins = new ArrayList<>();
        for (String message : unity()) {
            if (message.contains("OnLogin")) {
                logins.add(message);
            }
        }
        assertEquals("[SDKGameObject.OnLogin(session_id=sid_10001&pId=pid_10001&platformId=pid_10001&appId=YOUR_APP_ID), "
                + "SDKGameObject.OnLogin(session_id=sid_20002&pId=pid_20002&platformId=pid_20002&appId=YOUR_APP_ID)]",
                logins.toString());
    }

    @Test
    public void eachLoginFailureReachesOnErrorAndSendsNoOnLogin() throws Exception {
        // Four failures in turn: an account with no token, an account ReleaseServer lists as not
        // verified, one with no birthday, and finally the channel login itself failing
        // (GPApiStandIn sets error code 1).
        GPApiStandIn.setAccount("10003", "");
        login();
        ReleaseServer.notVerified.add("10004");
        GPApiStandIn.setAccount("10004", "token-10004");
        login();
        ReleaseServer.noBirthday.add("10005");
        GPApiStandIn.setAccount("10005", "token-10005");
        login();
        GPApiStandIn.loginFails = true;
        login();
        // The exact messages, including the non-English ones, are what the code under test passes
        // to onError; each login adds exactly one entry.
        assertEquals("[onError [-1, token refused], onError [-1, 未实名认证], onError [-1, No value for birthday], "
                + "onError [-1, sdk登录失败：USER_RESULT_LOGIN_FAIL]]",
                calls.subList(1, calls.size()).toString());
        assertFalse(unity().toString().contains("OnLogin"));
    }

    @Test
    public void roleReportsReachTheChannelOnlyAfterLogin() throws Exception {
        // Before login, a report reaches no upload at all.
        report(1, 5);
        idle();
        assertTrue(GPApiStandIn.uploads.isEmpty());

        login();
        report(1, 5);
        report(2, 6);
        // Type 1 uploads as kind 100 and type 2 as kind 101, while type 4 gives two uploads, 102
        // and then 100, which is why four entries come from three reports.
        report(4, 1);
        idle();
        List<String> uploads = new ArrayList<>();
        for (GPSDKPlayerInfo info : GPApiStandIn.uploads) {
            uploads.add(info.mType + ":" + info.mPlayerId + "/" + info.mPlayerNickName + "/" + info.mGameLevel + "/"
                    + info.mServerId + "/" + info.mServerName + "/" + info.mGameVipLevel + "/" + info.mPartyName + "/" + info.mBalance);
        }
        assertEquals("[100:r42/Hero/5/s7/Server 7/3/Guild/1.0, 101:r42/Hero/6/s7/Server 7/3/Guild/1.0, "
                + "102:r42/Hero/1/s7/Server 7/3/Guild/1.0, 100:r42/Hero/1/s7/Server 7/3/Guild/1.0]", uploads.toString());
        assertTrue(calls.contains("setGameInfoSuccess [setGameInfo success]"));
        assertTrue(calls.contains("createRoleSuccess null"));
    }

    @Test
    public void buyIsRefusedUnpaidAndPaysTheServersOrderWhenPaid() throws Exception {
        login();
        report(1, 5);
        buy();
        // GPApiStandIn answers an unpaid purchase with code 4, which arrives as this cancel error.
        idleUntil(() -> calls.toString().contains("onError [-1, 用户取消]"));

        GPApiStandIn.paid = true;
        buy();
        idleUntil(() -> calls.toString().contains("paySuccess"));
        // Only the last entry is checked, and its order id must be "YY" followed by digits, as
        // taken from the server's order.
        assertTrue(calls.toString(), calls.get(calls.size() - 1).matches("paySuccess \\[YY\\d+]"));
    }

    @Test
    public void logoutSendsSucceed() {
        // Logout needs no prior login to answer succeed.
        HMLMainActivity.logout();
        idle();
        assertTrue(unity().contains("SDKGameObject.OnLogout(succeed)"));
    }

    @Test
    public void sdkExitReachesExitSuccessAndClosedDialogsReachOnError() {
        List<String> exits = new ArrayList<>();
        // Recorders with a null next only note results. exitResult 1 gives exitSuccess, and any
        // other value (7 here) gives the close-dialog error. GPApiStandIn posts both answers, so
        // nothing is recorded until idle() runs them in FIFO order.
        YYReleaseSDK.getInstance().onSdkExit(activity, null, AppHarness.recorder(exits, null));
        GPApiStandIn.exitResult = 7;
        YYReleaseSDK.getInstance().onSdkExit(activity, null, AppHarness.recorder(exits, null));
        idle();
        assertEquals("[exitSuccess null, onError [-1, 关闭退出弹框]]", exits.toString());
    }
}

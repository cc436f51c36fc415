/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: no sign-in or
 * billing service is reached. Init finishes; login signs in the account set by setAccount, or fails
 * with code 1 while loginFails is set; a purchase is not paid (code 4, cancelled) unless a test's
 * own call sets paid; exit answers later on the main looper with exitResult; role uploads answer 0
 * and are kept in uploads; fireLogout raises the SDK's own logout event.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GPApiStandIn implements IGPApi {

    public static final List<GPSDKPlayerInfo> uploads = new CopyOnWriteArrayList<>();
    public static volatile boolean loginFails;
    public static volatile boolean paid;
    public static volatile int exitResult = 1;

    private static String accountUin = "10001";
    private static String accountToken = "token-10001";
    private static IGPSDKInnerEventObserver innerEventObserver;

    private String loginUin;
    private String loginToken;

    public static synchronized void setAccount(String uin, String token) {
        accountUin = uin;
        accountToken = token;
    }

    public static void fireLogout() {
        innerEventObserver.onSdkLogout();
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        innerEventObserver = observer;
    }

    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv observer) {
        observer.onInitFinish(new GPSDKInitResult());
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public void setLogOpen(boolean open) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void login(Activity activity, IGPUserObsv observer) {
        GPUserResult result = new GPUserResult();
        synchronized (GPApiStandIn.class) {
            if (loginFails) {
                result.mErrCode = 1;
            } else {
                loginUin = accountUin;
                loginToken = accountToken;
            }
        }
        observer.onFinish(result);
    }

    @Override
    public String getLoginUin() {
        return loginUin;
    }

    @Override
    public String getLoginToken() {
        return loginToken;
    }

    @Override
    public void logout() {
        loginUin = null;
        loginToken = null;
    }

    @Override
    public void exit(final IGPExitObsv observer) {
        final GPExitResult result = new GPExitResult();
        result.mResultCode = exitResult;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                observer.onExitFinish(result);
            }
        });
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
        GPPayResult result = new GPPayResult();
        result.mErrCode = paid ? 0 : 4;
        observer.onPayFinish(result);
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
        uploadPlayerInfo(playerInfo, observer);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
        uploads.add(playerInfo);
        observer.onUploadFinish(new GPUploadPlayerInfoResult());
    }
}

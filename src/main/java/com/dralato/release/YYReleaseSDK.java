/*
 * Holds one platform adapter per process and turns each game request into a platform call whose
 * listener maps the outcome onto an ICallback. Requests that take a callback also store it in
 * mCallback. levelUpdate takes no callback and uses the stored one, so another request must come
 * before it. Payment goes to the release server first through OrderGenerateService, which hands
 * the server's order id to the platform. The lifecycle methods only pass the Activity's events on,
 * so the game calls them from the matching Activity callbacks.
 */
package com.dralato.release;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.platform.BasePlatform;
import com.dralato.release.platform.GuoPan_Platform;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;
import com.luck.picture.lib.utils.MResource;

/**
 * The game's one entry to the channel: every call goes to the platform, and every platform result
 * comes back through the caller's ICallback. Failures arrive as onError(ERROR_CODE, msg).
 */
public class YYReleaseSDK {

    /**
     * Every failure uses this one code, so the game tells failures apart only by msg and by which
     * request it made.
     */
    public static final int ERROR_CODE = -1;

    /**
     * Two seconds; showSplash removes its image this long after it posts the removal.
     */
    private static final long SPLASH_MILLIS = 2000L;

    /**
     * volatile, so a thread that sees a non-null instance in the double-checked getInstance also
     * sees it fully built.
     */
    private static volatile YYReleaseSDK instance;

    /**
     * Created with the singleton and never replaced, so the whole process talks to this one
     * platform.
     */
    private final BasePlatform platform = new GuoPan_Platform();

    /**
     * The callback of the latest call that gave one, for the calls that come without.
     */
    private ICallback mCallback;

    private YYReleaseSDK() {
    }

    public static YYReleaseSDK getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (YYReleaseSDK.class) {
                if (instance == null) {
                    instance = new YYReleaseSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private: YYSDKApplication calls it from Application.onCreate, before any Activity
     * exists.
     */
    void onAppCreate(Application application) {
        platform.onAppCreate(application);
    }

    public void sdkInit(Activity activity, final ICallback callback) {
        // Stored so that levelUpdate, which takes no callback, has somewhere to report its
        // failure.
        mCallback = callback;
        // The platform also receives the callback itself, besides the listener that turns
        // isSuccess into initSuccess or onError.
        platform.init(activity, new InitService.GameInitListener() {
            @Override
            public void initSuccess(boolean isSuccess, String msg) {
                if (isSuccess) {
                    callback.initSuccess();
                } else {
                    callback.onError(ERROR_CODE, msg);
                }
            }
        }, callback);
    }

    /**
     * Covers the activity with the SDK's opening screen and takes it away after SPLASH_MILLIS.
     */
    public void showSplash(Activity activity) {
        // The decor view is the window's root, so a child added with MATCH_PARENT covers
        // everything the activity draws.
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView splash = new ImageView(activity);
        // FIT_XY stretches the image to the view's size without keeping its aspect ratio.
        splash.setScaleType(ImageView.ScaleType.FIT_XY);
        // The drawable is found by name at run time, so the app's resources must hold one called
        // yy_splash.
        splash.setImageResource(MResource.getIdentifier(activity, "drawable", "yy_splash"));
        decorView.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Posting to the main looper makes the removal run on the UI thread two seconds later; the
        // view captured here is the one removed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(splash);
            }
        }, SPLASH_MILLIS);
    }

    public void sdkLogin(Activity activity, final ICallback callback) {
        mCallback = callback;
        // On success the game gets the model as the platform built it; a failure keeps the
        // platform's message.
        platform.login(activity, new LoginService.GameLoginListener() {
            @Override
            public void LoginSuccess(UserInfoModel userInfoModel) {
                callback.loginSuccess(userInfoModel);
            }

            @Override
            public void LoginFail(String msg) {
                callback.onError(ERROR_CODE, msg);
            }
        });
    }

    /**
     * Reports the role entering the game.
     */
    public void setGameInfo(Activity activity, GameInfo gameInfo, boolean isEnterGame, final ICallback callback) {
        mCallback = callback;
        platform.setGameInfo(activity, gameInfo, new SetGameInfoService.SetGameInfoListener() {
            @Override
            public void onSuccess() {
                // The success message is fixed text, not anything the platform supplies.
                callback.setGameInfoSuccess("setGameInfo success");
            }

            @Override
            public void onFail(String msg) {
                callback.onError(ERROR_CODE, msg);
            }
        });
    }

    public void levelUpdate(Activity activity, GameInfo gameInfo) {
        // mCallback is not updated here. Success is dropped, and a failure goes to whichever
        // callback the last request stored, so that callback must already be set.
        platform.levelUpdate(activity, gameInfo, new LevelUpdateService.LevelUpdateListener() {
            @Override
            public void LevelUpdateSuccess() {
            }

            @Override
            public void LevelUpdateFail() {
                mCallback.onError(ERROR_CODE, "levelUpdate fail");
            }
        });
    }

    public void createRole(Activity activity, GameInfo gameInfo, final ICallback callback) {
        mCallback = callback;
        platform.createRole(activity, gameInfo, new CreateRoleService.CreateRoleListener() {
            @Override
            public void onSuccess() {
                callback.createRoleSuccess();
            }

            @Override
            public void onFail(String msg) {
                callback.onError(ERROR_CODE, msg);
            }
        });
    }

    public void onSdkLogOut(Activity activity, GameInfo gameInfo, final ICallback callback) {
        mCallback = callback;
        // The logout listener has only a success path, so the game gets logoutSuccess or nothing;
        // gameInfo goes to the platform after the listener.
        platform.logOut(activity, new LogOutService.GameLogoutListener() {
            @Override
            public void logoutSuccess() {
                callback.logoutSuccess();
            }
        }, gameInfo);
    }

    /**
     * Gets an order id from the release server, then charges it through the platform.
     */
    public void doPay(Activity activity, GameInfo gameInfo, GamePayInfo gamePayInfo, final ICallback callback) {
        mCallback = callback;
        // The platform charges only after the release server answers with code 0, and paySuccess
        // gets whatever id the platform hands to onSuccess. A server failure and a platform
        // failure both end in onError.
        OrderGenerateService.generate(platform, activity, gameInfo, gamePayInfo,
                new OrderGenerateService.OrderGenerateListener() {
                    @Override
                    public void onSuccess(String orderId) {
                        callback.paySuccess(orderId);
                    }

                    @Override
                    public void onFail(String msg) {
                        callback.onError(ERROR_CODE, msg);
                    }
                });
    }

    public void onSdkExit(Activity activity, GameInfo gameInfo, final ICallback callback) {
        mCallback = callback;
        // Same mapping as createRole; gameInfo comes after the listener in the platform's argument
        // order.
        platform.exit(activity, new ExitService.GameExitListener() {
            @Override
            public void onSuccess() {
                callback.exitSuccess();
            }

            @Override
            public void onFail(String msg) {
                callback.onError(ERROR_CODE, msg);
            }
        }, gameInfo);
    }

    /**
     * Each lifecycle method passes its event straight on. BasePlatform leaves these hooks empty,
     * so only a platform that overrides them does anything.
     */
    public void onCreate(Activity activity) {
        platform.onCreate(activity);
    }

    public void onSdkStart(Activity activity) {
        platform.onStart(activity);
    }

    public void onSdkResume(Activity activity) {
        platform.onResume(activity);
    }

    public void onSdkPause(Activity activity) {
        platform.onPause(activity);
    }

    public void onSdkStop(Activity activity) {
        platform.onStop(activity);
    }

    public void onRestart(Activity activity) {
        platform.onRestart(activity);
    }

    public void onSdkDestory(Activity activity) {
        platform.onDestory(activity);
    }

    /**
     * Forwarded unchanged, with the Activity's own intent, request code and result code.
     */
    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }
}

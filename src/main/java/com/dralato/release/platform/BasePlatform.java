/*
 * Each channel subclass implements login, payment, role reporting, logout and exit, and names
 * itself with getPlatformId. YYReleaseSDK calls these methods and forwards Activity lifecycle
 * events to the empty hooks. Subclasses use getToken to finish a login against the release server
 * and getValue to read their settings from the manifest.
 */
package com.dralato.release.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dralato.release.ICallback;
import com.dralato.release.api.GetTokenApi;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.net.NetTask;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;
import com.dralato.release.util.SDKUtils;

/**
 * One channel's adapter. The lifecycle hooks are empty here; a platform overrides those it needs.
 */
public abstract class BasePlatform {

    /**
     * Set only by init, so getActivity gives null until init has run; a subclass that overrides
     * init must call super.init to keep it set.
     */
    protected Activity mActivity;

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The channel's setting of that name from the manifest's meta-data.
     */
    public String getValue(Context context, String key) {
        // A missing key gives an empty string, not null, so callers test for emptiness.
        return SDKUtils.getMetaData(context, key);
    }

    /**
     * Asks the release server for the session token; the answer goes to tokenListener.
     */
    public void getToken(GetTokenApi getTokenApi, TokenListener tokenListener) {
        // The listener is attached before the request is queued because NetTask reads it back from
        // the request when the answer arrives.
        getTokenApi.setResponse(tokenListener);
        new NetTask().execute(getTokenApi);
    }

    /**
     * Sent as platformId with every order request.
     */
    public abstract String getPlatformId();

    /**
     * Called from YYSDKApplication.onCreate, before init, when no Activity is available.
     */
    public void onAppCreate(Application application) {
    }

    /**
     * Overrides call super so the Activity is stored; handling the listener and callback is left
     * to the subclass.
     */
    public void init(Activity activity, InitService.GameInitListener gameInitListener, ICallback callback) {
        mActivity = activity;
    }

    public abstract void login(Activity activity, LoginService.GameLoginListener gameLoginListener);

    public abstract void showFloat(Activity activity);

    public abstract void logOut(Activity activity, LogOutService.GameLogoutListener gameLogoutListener, GameInfo gameInfo);

    public abstract void exit(Activity activity, ExitService.GameExitListener listener, GameInfo gameInfo);

    /**
     * Called by OrderGenerateService only after the release server answers code 0. orderId is that
     * answer's orderId, or empty if the answer has none, and ext is the purchase's extInfo.
     */
    public abstract void pay(Activity activity, GamePayInfo gamePayInfo, String orderId, GameInfo gameInfo, String ext,
                             OrderGenerateService.OrderGenerateListener listener);

    public abstract void createRole(Activity activity, GameInfo gameInfo, CreateRoleService.CreateRoleListener listener);

    public abstract void setGameInfo(Activity activity, GameInfo gameInfo, SetGameInfoService.SetGameInfoListener listener);

    public abstract void levelUpdate(Activity activity, GameInfo gameInfo, LevelUpdateService.LevelUpdateListener listener);

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestory(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Empty by default; YYReleaseSDK does not call it.
     */
    public void onBackKey(Activity activity, OnKeyPress onKeyPress) {
    }
}

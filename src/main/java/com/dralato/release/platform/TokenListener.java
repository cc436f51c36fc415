/*
 * Created per login by a platform and attached through getToken. The server's answer completes the
 * model the platform started and hands it to the login listener; a failure passes its message on
 * instead.
 */
package com.dralato.release.platform;

import com.dralato.release.model.UserInfoModel;
import com.dralato.release.net.JsonCallback;
import com.dralato.release.service.LoginService;

import org.json.JSONObject;

/**
 * The token answer completes the login: its sessionId and pid go into the user model.
 */
public class TokenListener extends JsonCallback {

    private final UserInfoModel userInfoModel;
    private final LoginService.GameLoginListener gameLoginListener;

    public TokenListener(UserInfoModel userInfoModel, LoginService.GameLoginListener gameLoginListener) {
        this.userInfoModel = userInfoModel;
        this.gameLoginListener = gameLoginListener;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // optString gives an empty string for a missing field, so a code-0 answer without these
        // fields still reports success.
        userInfoModel.sessionId = jsonObject.optString("sessionId");
        userInfoModel.pid = jsonObject.optString("pid");
        // The same instance the constructor received, now holding the session fields.
        gameLoginListener.LoginSuccess(userInfoModel);
    }

    @Override
    public void onFail(String msg) {
        gameLoginListener.LoginFail(msg);
    }
}

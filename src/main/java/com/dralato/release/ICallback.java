/*
 * Each YYReleaseSDK request ends in its own success method here or in onError(-1, msg);
 * levelUpdate reports only its failure.
 */
package com.dralato.release;

import com.dralato.release.model.UserInfoModel;

/**
 * The game's side of every YYReleaseSDK call: each platform result arrives here.
 */
public interface ICallback {
    void initSuccess();

    void loginSuccess(UserInfoModel userInfoModel);

    void setGameInfoSuccess(String msg);

    void createRoleSuccess();

    void logoutSuccess();

    void paySuccess(String orderId);

    void exitSuccess();

    void onError(int code, String msg);
}

/*
 * setGameInfo listener; onSuccess reaches the game as setGameInfoSuccess("setGameInfo success").
 */
package com.dralato.release.service;

public class SetGameInfoService {
    public interface SetGameInfoListener {
        void onSuccess();

        void onFail(String msg);
    }
}

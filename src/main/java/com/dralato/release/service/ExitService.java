/*
 * Exit listener; onFail reaches the game as onError(ERROR_CODE, msg).
 */
package com.dralato.release.service;

public class ExitService {
    public interface GameExitListener {
        void onSuccess();

        void onFail(String msg);
    }
}

/*
 * Init listener; isSuccess false carries msg into onError(ERROR_CODE, msg).
 */
package com.dralato.release.service;

public class InitService {
    public interface GameInitListener {
        void initSuccess(boolean isSuccess, String msg);
    }
}

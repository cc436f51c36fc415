/*
 * Listener for createRole; YYReleaseSDK turns onFail into onError(ERROR_CODE, msg).
 */
package com.dralato.release.service;

public class CreateRoleService {
    public interface CreateRoleListener {
        void onSuccess();

        void onFail(String msg);
    }
}

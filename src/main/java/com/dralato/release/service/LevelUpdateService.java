/*
 * Level-update listener; YYReleaseSDK drops success and reports failure to the stored callback.
 */
package com.dralato.release.service;

public class LevelUpdateService {
    public interface LevelUpdateListener {
        void LevelUpdateSuccess();

        void LevelUpdateFail();
    }
}

/*
 * Fetches cloud recording play info through the application's shared DanaleApi and forwards the
 * answer to the caller's callback. It remembers whether the last failure was a sign-in error.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import com.danale.video.sdk.DanaleApi;
import com.danale.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.zenlavex.homemate.common.ViHomeProApp;

/**
 * Asks the Danale cloud for the recording; answers on the main thread.
 */
public class CloudRecordLoaderImpl implements CloudRecordLoader {

    /**
     * Whether the last load failed because the Danale session is not signed in.
     */
    private boolean loginRequired;

    @Override
    public void load(String accountUid, int cameraNumber, long time, final CloudRecordCallback callback) {
        // Relies on the application context being a ViHomeProApp; the cast fails otherwise.
        DanaleApi danaleApi = ((ViHomeProApp) ViHomeProApp.getAppContext()).getDanaleApi();
        danaleApi.getCloudRecordPlayInfo(accountUid, cameraNumber, time, new DanaleApi.CloudRecordInfoCallback() {
            @Override
            public void onSuccess(CloudRecordPlayInfo playInfo) {
                loginRequired = false;
                callback.onSuccess(playInfo);
            }

            @Override
            public void onFailure(int errorCode) {
                // Every answer overwrites the flag, so with overlapping loads it reflects
                // whichever answered last. The error text is "cloud record error " followed by the
                // code.
                loginRequired = errorCode == DanaleApi.ERROR_NOT_SIGNED_IN;
                callback.onFail("cloud record error " + errorCode);
            }
        });
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }
}

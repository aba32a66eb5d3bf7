/*
 * Receives a cloud recording lookup: the play info on success, or an error text on failure.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import com.danale.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;

public interface CloudRecordCallback {
    void onSuccess(CloudRecordPlayInfo playInfo);

    void onFail(String errorString);
}

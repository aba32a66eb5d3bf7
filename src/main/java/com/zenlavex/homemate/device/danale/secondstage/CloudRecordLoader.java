/*
 * Contract for a cloud recording lookup, answered through a CloudRecordCallback.
 */
package com.zenlavex.homemate.device.danale.secondstage;

/**
 * Finds the cloud recording of a camera at a time.
 */
public interface CloudRecordLoader {
    void load(String accountUid, int cameraNumber, long time, CloudRecordCallback callback);
}

/*
 * Stand-in for the Danale SDK's storage types of cloud recordings (the SDK is not served).
 */
package com.danale.video.sdk.cloud.storage.constant;

public enum CloudRecordStorageType {
    FILE_STORAGE
}

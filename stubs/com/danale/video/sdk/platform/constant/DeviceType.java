/*
 * Stand-in for the Danale SDK's device types (the SDK is not served).
 */
package com.danale.video.sdk.platform.constant;

public enum DeviceType {
    IPC
}

/*
 * Immutable, Serializable description of one device, so it can travel in the "device" extra. Its
 * fields are fixed by the constructor and exposed only through getters.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A device of the family, as the screens receive it in the "device" extra.
 */
public class Device implements Serializable {

    /**
     * Key under which statuses, status listeners and timings are kept for this device.
     */
    private String deviceId;
    /**
     * The gateway the device hangs on.
     */
    private String uid;
    private String deviceName;
    private int deviceType;
    private int endpoint;

    public Device(String deviceId, String uid, String deviceName, int deviceType, int endpoint) {
        this.deviceId = deviceId;
        this.uid = uid;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.endpoint = endpoint;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUid() {
        return uid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getEndpoint() {
        return endpoint;
    }
}

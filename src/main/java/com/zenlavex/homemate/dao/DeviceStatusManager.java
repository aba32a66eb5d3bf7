/*
 * Keeps the last status per device id and fans each new report out to the listeners registered for
 * that id. Reports arrive from ControlSender's main-thread post. Control screens register in
 * onCreate and leave in onDestroy, and the device id is the only link between a status and its
 * listeners.
 */
package com.zenlavex.homemate.dao;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the latest reported status of each device and passes each report on to the screens that
 * listen for that device. Used on the main thread only.
 */
public class DeviceStatusManager {

    private static final DeviceStatusManager INSTANCE = new DeviceStatusManager();

    /**
     * One entry per device; a later report replaces the earlier object.
     */
    private final Map<String, DeviceStatus> statuses = new HashMap<String, DeviceStatus>();
    /**
     * Each listener with the device id it listens for.
     */
    private final Map<OnDeviceStatusReportListener, String> listeners = new HashMap<OnDeviceStatusReportListener, String>();

    public static DeviceStatusManager getInstance() {
        return INSTANCE;
    }

    public DeviceStatus getDeviceStatusByDeviceId(String deviceId) {
        return statuses.get(deviceId);
    }

    public DeviceStatus getDeviceStatus(Device device) {
        return device == null ? null : statuses.get(device.getDeviceId());
    }

    /**
     * Stores a device's reported status and passes it to the listeners for that device.
     */
    public void report(String cmd, DeviceStatus status) {
        // Stored before any listener runs, so a listener that queries this manager already sees
        // the new status.
        statuses.put(status.getDeviceId(), status);
        // Iterates over a copy, so a listener may add or remove listeners during its callback
        // without breaking the loop.
        for (Map.Entry<OnDeviceStatusReportListener, String> entry : new HashMap<OnDeviceStatusReportListener, String>(listeners).entrySet()) {
            if (status.getDeviceId().equals(entry.getValue())) {
                // This path always passes 0, 0 and null for value5, value6 and the payload.
                entry.getKey().onDeviceStatusReport(cmd, status.getValue1(), status.getValue2(), status.getValue3(),
                        status.getValue4(), 0, 0, null);
            }
        }
    }

    public void addListener(String deviceId, OnDeviceStatusReportListener listener) {
        // Keyed by listener, so registering the same listener again replaces its device id rather
        // than adding a second entry. A null device id never matches a report.
        listeners.put(listener, deviceId);
    }

    public void removeListener(OnDeviceStatusReportListener listener) {
        listeners.remove(listener);
    }

    public interface OnDeviceStatusReportListener {
        void onDeviceStatusReport(String cmd, int value1, int value2, int value3, int value4, int value5, int value6, PayloadData payloadData);
    }
}

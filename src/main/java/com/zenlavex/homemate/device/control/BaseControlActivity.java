/*
 * Common setup for control screens. It reads the device, its id and its gateway uid from the
 * intent and takes the user name from FamilyUtil. It then registers with DeviceStatusManager until
 * onDestroy, so onDeviceStatusReport receives its device's reports.
 */
package com.zenlavex.homemate.device.control;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.model.family.FamilyUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * The base of the device control screens. It takes the "device" extra, gets the title bar's taps
 * and, while the screen lives, the status reports of its device.
 */
public abstract class BaseControlActivity extends Activity implements View.OnClickListener,
        NavigationBar.OnBarClickListener, DeviceStatusManager.OnDeviceStatusReportListener {

    protected Device device;
    protected String deviceId;
    /**
     * The gateway of the device.
     */
    protected String uid;
    protected String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        // Without a device extra, deviceId and uid stay null, and the listener is registered under
        // null, which no report matches.
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
        }
        userName = FamilyUtil.getUserName();
        DeviceStatusManager.getInstance().addListener(deviceId, this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here keeps the manager from holding and calling a destroyed screen.
        DeviceStatusManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * The settings and share keys of the screens that show them; the screens here show neither.
     */
    @Override
    public void onClick(View v) {
    }
}

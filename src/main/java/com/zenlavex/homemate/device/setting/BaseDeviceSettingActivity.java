/*
 * Hosts a VrvAcSettingFragment as the page content and hands it the incoming device unchanged.
 */
package com.zenlavex.homemate.device.setting;

import android.app.Activity;
import android.os.Bundle;

import com.zenlavex.homemate.device.vrv.VrvAcSettingFragment;

/**
 * A device's settings page, opened with extra "device"; the device's settings fragment gets it as
 * its "device" argument.
 */
public class BaseDeviceSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            VrvAcSettingFragment fragment = new VrvAcSettingFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("device", getIntent().getSerializableExtra("device"));
            fragment.setArguments(arguments);
            // Replacing into android.R.id.content uses the window's content frame, so the page
            // needs no layout of its own.
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}

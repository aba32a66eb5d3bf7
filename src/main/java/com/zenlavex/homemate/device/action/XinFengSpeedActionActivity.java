/*
 * Reuses the choice screen with the speed array and a one-bit field at ACTION_WIND_SHIFT.
 */
package com.zenlavex.homemate.device.action;

import com.smarthome.dayu.R;
import com.zenlavex.homemate.util.StatusParser;

/**
 * Lists a XinFeng device's speeds; a tap sets the speed in the action's value2.
 */
public class XinFengSpeedActionActivity extends XinFengActionActivity {

    @Override
    protected int getChoicesId() {
        return R.array.xinfeng_speeds;
    }

    @Override
    protected int setChoice(int value2, int choice) {
        // Clears one bit and ORs in the position, so position 0 clears the bit and position 1 sets
        // it.
        return value2 & ~(1 << StatusParser.ACTION_WIND_SHIFT) | choice << StatusParser.ACTION_WIND_SHIFT;
    }
}

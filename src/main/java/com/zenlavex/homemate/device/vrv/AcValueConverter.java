/*
 * Turns the raw value fields of a VRV air conditioner's state or action into numbers and display
 * text, and steps the mode key through its cycle. The getters only shift and mask. getActionName
 * combines them with the app's string resources and uses getModeTextId for the mode name.
 * Everything is static and keeps no state, but the text methods need the application context from
 * ViHomeProApp.
 */
package com.zenlavex.homemate.device.vrv;

import android.content.Context;

import com.smarthome.dayu.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.ViHomeProApp;

/**
 * Reads and names a VRV air conditioner's values. value2 is the mode. value3 holds the wind level
 * in its low byte and the error code in the byte above. value4 holds the set temperature x100 in
 * its low 16 bits and the current temperature x100 in the high 16 bits, as PackUtil.packTwoFields
 * packs them.
 */
public class AcValueConverter {

    static final int MODE_AUTO = 0;
    static final int MODE_DRY = 2;
    static final int MODE_COOL = 3;
    static final int MODE_HEAT = 4;
    static final int MODE_HEAT_ADD = 5;
    static final int MODE_WIND = 7;
    /**
     * The order the mode key steps through; a mode not listed steps to the first after auto.
     */
    private static final int[] MODE_CYCLE = {MODE_AUTO, MODE_COOL, MODE_HEAT, MODE_DRY, MODE_WIND, MODE_HEAT_ADD};

    public static int getMode(int value2) {
        return value2;
    }

    public static int getSettingTemp(int value4) {
        // Integer division drops the fraction: low halves of 2650 and 2699 both give 26.
        return (value4 & 0xFFFF) / 100;
    }

    public static int getCurrentTemp(int value4) {
        // The mask after the shift removes the sign bits that >> copies in, so the result is never
        // negative; a high half of 2400 gives 24.
        return ((value4 >> 16) & 0xFFFF) / 100;
    }

    public static int getWindLevel(int value3) {
        return value3 & 0xFF;
    }

    public static int getErrorCode(int value3) {
        return (value3 >> 8) & 0xFF;
    }

    /**
     * Wind (fan only) mode has no set temperature.
     */
    public static boolean isTempAdjustable(int mode) {
        return mode != MODE_WIND;
    }

    public static String getErrorText(int errorCode) {
        return ViHomeProApp.getAppContext().getString(R.string.vrv_ac_error, errorCode);
    }

    public static int nextMode(int mode) {
        for (int i = 0; i < MODE_CYCLE.length; i++) {
            if (MODE_CYCLE[i] == mode) {
                // The cycle wraps at its end: cool (3) at index 1 steps to heat (4), and heat add
                // (5) at the last index steps back to auto (0).
                return MODE_CYCLE[(i + 1) % MODE_CYCLE.length];
            }
        }
        // An unlisted value such as 1 gets cool (3).
        return MODE_CYCLE[1];
    }

    /**
     * "Off" for an action that switches off; else the mode, the set temperature where the mode has
     * one and the wind level where it has one (not in dry mode).
     */
    public static String getActionName(Action action) {
        Context context = ViHomeProApp.getAppContext();
        // Any non-zero value1 counts as off, whatever the other values hold.
        if (action.getValue1() != 0) {
            return context.getString(R.string.bind_device_close);
        }
        int mode = getMode(action.getValue2());
        String name = context.getString(getModeTextId(mode));
        if (isTempAdjustable(mode)) {
            name += " " + getSettingTemp(action.getValue4()) + "℃";
        }
        if (mode != MODE_DRY) {
            int windLevel = getWindLevel(action.getValue3());
            // Only levels 3 and 2 have their own text, so every other level, 0 and 1 included,
            // reads as low wind. For example, cool mode with a set temperature of 2600 and level 2
            // reads as the cool text, then 26℃, then the middle-wind text.
            name += " " + context.getString(windLevel == 3 ? R.string.conditioner_high_wind
                    : windLevel == 2 ? R.string.conditioner_middle_wind : R.string.conditioner_low_wind);
        }
        return name;
    }

    private static int getModeTextId(int mode) {
        switch (mode) {
            case MODE_COOL:
                return R.string.conditioner_cold;
            case MODE_HEAT:
                return R.string.conditioner_hot;
            case MODE_DRY:
                return R.string.ac_state_model_dry;
            case MODE_WIND:
                return R.string.vrv_mode_wind;
            case MODE_HEAT_ADD:
                return R.string.vrv_mode_heat_add;
            default:
                // Auto shares this text with every value that has no case of its own.
                return R.string.conditioner_auto;
        }
    }

    /**
     * The endpoint's high byte is the outdoor system number and its low byte the indoor unit
     * number: endpoint 0x0102 is shown as "1-02".
     */
    public static String getAddressText(int endpoint) {
        // Each byte is masked on its own, so bits above the low 16 are ignored, and only the
        // indoor number is zero-padded: 0x0A0C gives "10-12".
        return String.format("%d-%02d", (endpoint >> 8) & 0xFF, endpoint & 0xFF);
    }
}

/*
 * Extracts the fields of a XinFeng status word and of an action's value2 by shifting and masking,
 * without scaling any of them.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Action;

/**
 * Reads a XinFeng (fresh-air) device's values. Its reported status word holds the temperature x100
 * in bits 0-15, the mode in bits 16-17, the night flag in bits 18-19 and the wind in bit 20. An
 * action's value2 holds them as XinFengTimingView packs them: temperature in bits 0-7, the mode at
 * ACTION_MODEL_SHIFT (2 bits), the night flag in bits 12-13 and the wind at ACTION_WIND_SHIFT.
 */
public class StatusParser {

    public static final int ACTION_MODEL_SHIFT = 10;
    public static final int ACTION_WIND_SHIFT = 14;

    public static int parseTemperature(int status) {
        // Returns the raw x100 value, so a low half of 2550 stays 2550.
        return status & 0xFFFF;
    }

    public static int parseModel(int status) {
        // For the status (1 << 20) | (2 << 16) | 2550 this gives 2, parseWind gives 1 and
        // parseNight gives 0.
        return (status >> 16) & 3;
    }

    public static int parseNight(int status) {
        return (status >> 18) & 3;
    }

    public static int parseWind(int status) {
        return (status >> 20) & 1;
    }

    public static int parseActionModel(Action action) {
        // A value2 of (2 << 10) | (1 << 14) reads as mode 2 and wind 1.
        return (action.getValue2() >> ACTION_MODEL_SHIFT) & 3;
    }

    public static int parseActionWind(Action action) {
        return (action.getValue2() >> ACTION_WIND_SHIFT) & 1;
    }
}

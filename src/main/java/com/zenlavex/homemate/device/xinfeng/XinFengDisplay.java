/*
 * Maps the mode and wind fields that StatusParser reads from an action's value2 onto entries of
 * the string arrays xinfeng_modes and xinfeng_speeds.
 */
package com.zenlavex.homemate.device.xinfeng;

import com.smarthome.dayu.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.StatusParser;

/**
 * The words for a XinFeng action's mode and speed.
 */
public class XinFengDisplay {

    public static String getModelText(Action action) {
        return getText(R.array.xinfeng_modes, StatusParser.parseActionModel(action));
    }

    public static String getSpeedText(Action action) {
        return getText(R.array.xinfeng_speeds, StatusParser.parseActionWind(action));
    }

    private static String getText(int arrayId, int index) {
        // The index is the raw field, 0 to 3 for the mode and 0 or 1 for the speed, so the arrays
        // need that many entries.
        return ViHomeProApp.getAppContext().getResources().getStringArray(arrayId)[index];
    }
}

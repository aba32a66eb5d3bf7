/*
 * Shows a short toast with the failure text and the code. It goes through the application context,
 * so no activity is needed, but it must be called on the main thread.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.widget.Toast;

import com.smarthome.dayu.R;
import com.zenlavex.homemate.common.ViHomeProApp;

public class ToastUtil {

    /**
     * Tells the user that a command failed, with its result code.
     */
    public static void showResultToast(int result) {
        Context context = ViHomeProApp.getAppContext();
        Toast.makeText(context, context.getString(R.string.control_result_fail, result), Toast.LENGTH_SHORT).show();
    }
}

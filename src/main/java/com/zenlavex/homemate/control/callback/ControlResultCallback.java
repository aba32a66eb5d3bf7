/*
 * Receives a control command's result, delivered on the main thread.
 */
package com.zenlavex.homemate.control.callback;

import com.zenlavex.homemate.event.BaseEvent;

public interface ControlResultCallback {
    void onResultReturn(BaseEvent result);
}

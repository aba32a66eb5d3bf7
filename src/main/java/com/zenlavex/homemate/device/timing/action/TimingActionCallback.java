/*
 * Notified with the edited action whenever the timing editor changes it.
 */
package com.zenlavex.homemate.device.timing.action;

import com.zenlavex.homemate.bo.Action;

public interface TimingActionCallback {
    void onActionChanged(Action action);
}

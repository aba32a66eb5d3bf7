/*
 * Contract for a timing action editor. The timing page sets the container, switch view, callback,
 * device and timing before calling loadAction.
 */
package com.zenlavex.homemate.device.timing.action;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;

/**
 * The editor of a timing's action on the timing page.
 */
public interface TimingActionItem {

    void setContainer(LinearLayout linearLayout);

    void releaseContainer(LinearLayout linearLayout);

    void addSwitchView(ViewGroup container);

    void setCallback(TimingActionCallback callback);

    void setTiming(Timing timing);

    void setDevice(Device device);

    void loadAction(int powerStatus);

    /**
     * Takes an action returned from an action screen into the editor.
     */
    void applyAction(Action action);
}

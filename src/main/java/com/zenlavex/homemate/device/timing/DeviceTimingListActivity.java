/*
 * Lists a device's timings and edits one at a time through a XinFengTimingView placed in the
 * page's containers. Timings live in a static map keyed by device id, so they outlive the page but
 * not the process. The editor reports changes through onActionChanged, which creates the timing on
 * the first change if none is chosen, copies the four values and redraws the list. Results from
 * the action screens go through applyAction and then the same path.
 */
package com.zenlavex.homemate.device.timing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smarthome.dayu.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.device.timing.action.TimingActionCallback;
import com.zenlavex.homemate.device.timing.action.TimingActionItem;
import com.zenlavex.homemate.device.timing.action.XinFengTimingView;
import com.zenlavex.homemate.device.xinfeng.XinFengDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device's timings, opened with extra "device". The action of a new or chosen timing is edited
 * below the list; a new timing joins the list with its first change. Timings are held for the
 * app's run.
 */
public class DeviceTimingListActivity extends Activity implements TimingActionCallback {

    /**
     * Shared by every instance of the page; the list stored here is the one the page edits in
     * place.
     */
    private static final Map<String, List<Timing>> TIMINGS = new HashMap<String, List<Timing>>();

    private Device device;
    private List<Timing> timings;
    /**
     * Null while a new timing is being edited; becomes the added timing after the first change.
     */
    private Timing timing;
    private TimingActionItem actionItem;
    private LinearLayout timingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timing_list);
        device = (Device) getIntent().getSerializableExtra("device");
        // Requires the device extra. The first visit to a device stores an empty list for it.
        timings = TIMINGS.get(device.getDeviceId());
        if (timings == null) {
            timings = new ArrayList<Timing>();
            TIMINGS.put(device.getDeviceId(), timings);
        }
        timingList = (LinearLayout) findViewById(R.id.timingList);
        findViewById(R.id.addTiming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTiming(null);
            }
        });
        showTimings();
        // Starts in new-timing mode, so the editor is ready without a tap.
        editTiming(null);
    }

    private void editTiming(Timing timing) {
        this.timing = timing;
        // A fresh editor is built each time and bound to the same containers. All setters run
        // before loadAction, so the load sees the chosen timing and device.
        actionItem = new XinFengTimingView(this);
        actionItem.setContainer((LinearLayout) findViewById(R.id.actionContainer));
        actionItem.addSwitchView((ViewGroup) findViewById(R.id.switchContainer));
        actionItem.setCallback(this);
        actionItem.setDevice(device);
        actionItem.setTiming(timing);
        actionItem.loadAction(0);
    }

    @Override
    public void onActionChanged(Action action) {
        // Example: opening the page and changing the action once adds one timing, and later
        // changes update that same object. Tapping add resets timing to null, so the next change
        // adds another.
        if (timing == null) {
            timing = new Timing();
            timings.add(timing);
        }
        timing.setValue1(action.getValue1());
        timing.setValue2(action.getValue2());
        timing.setValue3(action.getValue3());
        timing.setValue4(action.getValue4());
        showTimings();
    }

    /**
     * Both action editors answer with request code 1 and the edited action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Action action = (Action) data.getSerializableExtra("action");
            // applyAction first updates the editor, then the timing is updated as if the change
            // came from inside the editor.
            actionItem.applyAction(action);
            onActionChanged(action);
        }
    }

    private void showTimings() {
        // Rebuilt from scratch each time, so the rows always match timings in order.
        timingList.removeAllViews();
        for (final Timing item : timings) {
            TextView itemView = new TextView(this);
            itemView.setText(describe(item));
            itemView.setPadding(32, 24, 32, 24);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editTiming(item);
                }
            });
            timingList.addView(itemView);
        }
    }

    /**
     * On or off, and for a XinFeng device that is switched on its mode and speed.
     */
    private String describe(Timing item) {
        // Any value1 other than 0 is shown as off; 0 is shown as on.
        if (item.getValue1() != 0) {
            return getString(R.string.bind_device_close);
        }
        String text = getString(R.string.bind_device_open);
        // Only type 108 gets mode and speed text, read from value2 through a throwaway Action.
        if (device.getDeviceType() == 108) {
            Action action = new Action();
            action.setValue2(item.getValue2());
            text += " " + XinFengDisplay.getModelText(action) + " " + XinFengDisplay.getSpeedText(action);
        }
        return text;
    }
}

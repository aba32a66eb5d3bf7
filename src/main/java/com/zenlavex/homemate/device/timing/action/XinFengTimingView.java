/*
 * Edits the device action of a timer: a SwitchView sets value1 to 0 when opened and 1 when closed,
 * and while it is open for a device of type 108 the container shows a model row and, unless
 * StatusParser reads model 1 from the action, a speed row, each opening an editor activity with
 * the current action. The action comes from the timing being edited when there is one, otherwise
 * from the device's last reported status in DeviceStatusManager, repacked by fillStatusAction.
 * setContainer, setDevice, setTiming and addSwitchView must run before loadAction or applyAction,
 * which use both the switch and the container. Each switch change is passed to the
 * TimingActionCallback, if one is set.
 */
package com.zenlavex.homemate.device.timing.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.device.action.XinFengActionActivity;
import com.zenlavex.homemate.device.action.XinFengSpeedActionActivity;
import com.zenlavex.homemate.device.xinfeng.XinFengDisplay;
import com.zenlavex.homemate.util.DensityUtil;
import com.zenlavex.homemate.util.PackUtil;
import com.zenlavex.homemate.util.StatusParser;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchView;
import com.smarthome.dayu.R;

public class XinFengTimingView implements View.OnClickListener, TimingActionItem, SwitchView.OnSwitchCheckedListener {

    private Activity activity;
    /**
     * Holds the detail rows; set by setContainer and emptied and refilled by updateLayout on every
     * call.
     */
    private LinearLayout container;
    private Timing timing;
    private Device device;
    /**
     * The action being edited, shared by the switch handlers, the rows and the launched editors;
     * applyAction replaces it outright.
     */
    private Action action;
    private SwitchView switchView;
    private TimingActionCallback callback;
    /**
     * Points at the value label of the last row built, so the speed label when both rows are
     * shown; set to null when the rows are removed.
     */
    private TextView valueText;

    public XinFengTimingView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setContainer(LinearLayout linearLayout) {
        this.container = linearLayout;
    }

    @Override
    public void releaseContainer(LinearLayout linearLayout) {
    }


    /**
     * Empties the given container before adding a fresh SwitchView that reports to this object; it
     * must run before loadAction or applyAction, because both call refresh on switchView.
     */
    @Override
    public void addSwitchView(ViewGroup container) {
        container.removeAllViews();
        switchView = new SwitchView(activity);
        switchView.setOpenCheckBoxText(activity.getResources().getString(R.string.bind_device_open));
        switchView.setCloseCheckBoxText(activity.getResources().getString(R.string.bind_device_close));
        switchView.setOnSwitchCheckedListener(this);
        container.addView(switchView);
    }

    @Override
    public void setCallback(TimingActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * With no timing, an existing action is kept unchanged and only the first call builds one from
     * the device's reported status, copying value1 as reported; with a timing, a new action is
     * copied from the timing's four values on every call. With no timing and no reported status,
     * the new action keeps its default values.
     */
    @Override
    public void loadAction(int powerStatus) {
        if (timing == null) {
            if (action == null) {
                action = new Action();
                DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(device);
                if (status != null) {
                    fillStatusAction(status.getValue1(),status.getValue2(),action);
                }
            }
        } else {
            action = new Action();
            action.setValue1(timing.getValue1());
            action.setValue2(timing.getValue2());
            action.setValue3(timing.getValue3());
            action.setValue4(timing.getValue4());
        }
        applyAction(action);
    }

    /**
     * Runs when the switch opens: makes sure an action exists and forces value1 to 0 while keeping
     * the other values. A new action takes value2 to value4 from the timing, or only value2 from
     * the reported status when there is no timing; an existing action changes only in value1.
     */
    private void prepareAction() {
        if (timing == null) {
            if (action == null) {
                action = new Action();
                DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(device);
                if (status != null) {
                    fillStatusAction(0,status.getValue2(),action);
                }
            } else {
                action.setValue1(0);
            }
        } else {
            if (action == null) {
                action = new Action();
                action.setValue1(0);
                action.setValue2(timing.getValue2());
                action.setValue3(timing.getValue3());
                action.setValue4(timing.getValue4());
            } else {
                action.setValue1(0);
            }
        }
    }

    /**
     * Decodes wind, model, temperature and night from a reported value2 with StatusParser, then
     * packs them with fixed extra fields into one value2 through PackUtil. It writes value1, that
     * value2 and the command "status control" into target. A reported temperature of 2500 is
     * packed as 25. loadAction passes the reported value1, and prepareAction passes 0.
     */
    private void fillStatusAction(int value1, int status, Action target) {
        int wind = StatusParser.parseWind(status);
        int model = StatusParser.parseModel(status);
        int temperature = StatusParser.parseTemperature(status);
        int night = StatusParser.parseNight(status);
        // 上报的温度值需除以100
        temperature = temperature/100;

        int value2 = PackUtil.packSixFields(temperature, 8, 0, 2, model, 2, night, 2, wind, 1, 1, 1);
        if(target == null){
            target = new Action();
        }
        target.setValue1(value1);
        target.setValue2(value2);
        target.setCommand("status control");
    }

    /**
     * Adopts the given action and syncs the screen: a value1 of 0 shows the detail rows, any other
     * value hides them. switchView and container must already be set.
     */
    @Override
    public void applyAction(Action action) {
        this.action = action;
        int value1 = action.getValue1();
        switchView.refresh(value1, true);
        if (value1 == 0) {
            updateLayout(true);
        } else {
            updateLayout(false);
        }
    }

    /**
     * prepareAction sets value1 to 0 first, so updateLayout and the callback both see the opened
     * state.
     */
    @Override
    public void onSwitchOpened() {
        prepareAction();
        updateLayout(true);
        notifyCallback(action);
    }

    /**
     * Marks the action closed with value1 1 and the command "status control", removes the rows,
     * then reports the action. It relies on an action already existing, as loadAction or
     * onSwitchOpened leave one.
     */
    @Override
    public void onSwitchClosed() {
        action.setCommand("status control");
        action.setValue1(1);
        updateLayout(false);
        notifyCallback(action);
    }

    private void notifyCallback(Action action) {
        if (callback != null) {
            callback.onActionChanged(action);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * True only when the held device is set and its type is 108; a null device gives false.
     */
    private boolean isXinFengDevice(Device device) {
        return this.device != null && this.device.getDeviceType() == 108;
    }

    /**
     * Removes all rows before adding any, so repeated calls never stack rows. The model row is
     * always added; the speed row is added only when the action's model is not 1. Hiding also
     * drops the container's click listener and clears valueText.
     */
    private void updateLayout(boolean visible) {
        if (isXinFengDevice(device) && visible) {
            LineView line1 = new LineView(activity);
            LineView line2 = new LineView(activity);
            container.removeAllViews();
            if (StatusParser.parseActionModel(action) == 1) {
                container.addView(line1);
                container.addView(createModelRow());
            } else {
                container.addView(line1);
                container.addView(createModelRow());
                container.addView(line2);
                container.addView(createSpeedRow());
            }
            container.setOnClickListener(this);
        } else {
            container.removeAllViews();
            container.setOnClickListener(null);
            valueText = null;
        }
    }

    /**
     * Opens the speed editor with the current action; Android delivers its result to the host
     * activity's onActivityResult under request code 1.
     */
    private void openSpeedActivity() {
        Intent intent = new Intent(activity, XinFengSpeedActionActivity.class);
        intent.putExtra("action", action);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Opens the action editor with the current action and timing_type 0, also under request code
     * 1, so the host gets both editors' results with the same code.
     */
    private void openActionActivity() {
        Intent intent = new Intent(activity, XinFengActionActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("timing_type",0);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Builds a 44dp white row with the model title on the left and XinFengDisplay's model text
     * plus a right arrow on the right; tapping the row opens the action editor. Building it also
     * points valueText at this row's label.
     */
    private RelativeLayout createModelRow() {
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        TextView title = new TextView(activity);
        title.setTextSize(16);
        title.setPadding(DensityUtil.dipToPx(activity, 16), 0, 0, 0);
        title.setTextColor(ContextCompat.getColor(activity,R.color.title_color));
        title.setText(activity.getString(R.string.ac_commands_model));
        valueText = new TextView(activity);
        valueText.setTextColor(ContextCompat.getColor(activity,R.color.danale_898989));
        valueText.setTextSize(14);
        valueText.setText(XinFengDisplay.getModelText(action));
        Drawable drawable = ContextCompat.getDrawable(activity,R.drawable.arrow_right_small);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        valueText.setCompoundDrawables(null, null, drawable, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        valueText.setGravity(Gravity.CENTER_VERTICAL);
        valueText.setLayoutParams(lp);
        valueText.setCompoundDrawablePadding(DensityUtil.dipToPx(activity, 15));
        valueText.setPadding(0, 0, DensityUtil.dipToPx(activity, 16), 0);
        relativeLayout.addView(title);
        relativeLayout.addView(valueText);
        relativeLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(activity, 44)));
        relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActionActivity();
            }
        });
        return relativeLayout;
    }

    /**
     * Same layout as the model row, titled fan speed, showing XinFengDisplay's speed text and
     * opening the speed editor on tap; because it is built after the model row, valueText ends up
     * pointing at its label.
     */
    private RelativeLayout createSpeedRow() {
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        TextView title = new TextView(activity);
        title.setTextSize(16);
        title.setPadding(DensityUtil.dipToPx(activity, 16), 0, 0, 0);
        title.setTextColor(ContextCompat.getColor(activity,R.color.title_color));
        title.setText(activity.getString(R.string.allone_btn_fan_speed));
        valueText = new TextView(activity);
        valueText.setTextColor(ContextCompat.getColor(activity,R.color.danale_898989));
        valueText.setTextSize(14);
        valueText.setText(XinFengDisplay.getSpeedText(action));
        Drawable drawable = ContextCompat.getDrawable(activity,R.drawable.arrow_right_small);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        valueText.setCompoundDrawables(null, null, drawable, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        valueText.setGravity(Gravity.CENTER_VERTICAL);
        valueText.setLayoutParams(lp);
        valueText.setCompoundDrawablePadding(DensityUtil.dipToPx(activity, 15));
        valueText.setPadding(0, 0, DensityUtil.dipToPx(activity, 16), 0);
        relativeLayout.addView(title);
        relativeLayout.addView(valueText);
        relativeLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(activity, 44)));
        relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpeedActivity();
            }
        });
        return relativeLayout;
    }
}

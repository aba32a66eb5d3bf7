/*
 * Control screen for a VRV air conditioner that runs in one of two modes, chosen by the is_action
 * extra. State is loaded from DeviceStatusManager, overwritten by an Action passed in the intent
 * if there is one, and decoded through AcValueConverter into power, mode, temperatures, wind level
 * and error code, which refreshViews renders. Each key press changes those fields and repacks the
 * temperatures into value4. In action mode the result is stored in the action field and returned
 * through onBackPressed; otherwise it is sent to the device with ControlSender. Each status report
 * rereads the cached status and redraws the screen when one exists.
 */
package com.zenlavex.homemate.device.vrv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.control.ControlSender;
import com.zenlavex.homemate.control.callback.ControlResultCallback;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyUtil;
import com.zenlavex.homemate.util.PackUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.smarthome.dayu.R;

/**
 * VRV空调控制页面
 */
public class VrvAcControlActivity extends BaseControlActivity {

    private NavigationBar navigationBar;
    private TextView modeTextView;
    private IrKeyButton tempUpButton;
    private IrKeyButton tempDownButton;
    private IrKeyButton modeButton;
    private IrKeyButton powerButton;
    private IrKeyButton windSmallButton;
    private IrKeyButton windMiddleButton;
    private IrKeyButton windHighButton;
    private IrKeyButton coolButton;
    private IrKeyButton heatingButton;

    private RelativeLayout infoLayout;
    private TextView settingTempView;
    private TextView currentTempView;
    private TextView windPowerView;
    private TextView tempUnitView;//温度单位
    private TextView errorView;

    /**
     * Set from the is_action extra; when true, key presses edit an Action instead of controlling
     * the device.
     */
    private boolean actionMode;

    /**
     * Mode as of the last status load; the mode key compares savedMode against it.
     */
    private int initialMode;
    /**
     * Last mode chosen with the mode key, or -1 until the first press.
     */
    private int savedMode=-1;
    private int mode;
    private int windLevel;
    /**
     * 0 means on and 1 means off, matching the on and off commands sent by the power key.
     */
    private int powerState;
    private int currentTemp;
    private int settingTemp;
    private int errorCode;

    private DeviceStatus deviceStatus;
    private ImageView modeImage;

    /**
     * Command name of the last key pressed, sent with the next control call.
     */
    private String lastCommand;

    /**
     * Action being edited: taken from the action extra, or created on the first key press in
     * action mode, and returned to the caller on back.
     */
    protected Action action;


    /**
     * The extras must be read before initViews and loadDeviceStatus, which use actionMode and
     * action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrv_ac_control);
        tempDownButton = (IrKeyButton) findViewById(R.id.tmpDown);
        tempUnitView= (TextView) findViewById(R.id.tmpUnit);
        tempUpButton = (IrKeyButton) findViewById(R.id.tmpUp);
        windHighButton = (IrKeyButton) findViewById(R.id.windHigh);
        coolButton = (IrKeyButton) findViewById(R.id.cold);
        windMiddleButton = (IrKeyButton) findViewById(R.id.windMiddle);
        heatingButton = (IrKeyButton) findViewById(R.id.hearting);
        windSmallButton = (IrKeyButton) findViewById(R.id.windSmall);
        powerButton = (IrKeyButton) findViewById(R.id.power);
        modeButton = (IrKeyButton) findViewById(R.id.mode);
        infoLayout = (RelativeLayout) findViewById(R.id.infoView);
        settingTempView = (TextView) findViewById(R.id.settingTmpText);
        currentTempView = (TextView) findViewById(R.id.currentTmpText);
        windPowerView= (TextView) findViewById(R.id.windPowerText);
        errorView= (TextView) findViewById(R.id.errorView);
        modeTextView = (TextView) findViewById(R.id.tv_vc_mode);
        modeImage= (ImageView) findViewById(R.id.modeImg);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        actionMode = getIntent().getBooleanExtra("is_action", false);
        action= (Action) getIntent().getSerializableExtra("action");
        initViews();
        loadDeviceStatus();
    }

    /**
     * Registers this activity as click listener for the nine device keys, which all go to onClick,
     * and hides the menu icon in action mode.
     */
    private void initViews(){
        tempDownButton = (IrKeyButton) findViewById(R.id.tmpDown);
        tempUpButton = (IrKeyButton) findViewById(R.id.tmpUp);
        windHighButton = (IrKeyButton) findViewById(R.id.windHigh);
        coolButton = (IrKeyButton) findViewById(R.id.cold);
        windMiddleButton = (IrKeyButton) findViewById(R.id.windMiddle);
        heatingButton = (IrKeyButton) findViewById(R.id.hearting);
        windSmallButton = (IrKeyButton) findViewById(R.id.windSmall);
        powerButton = (IrKeyButton) findViewById(R.id.power);
        modeButton = (IrKeyButton) findViewById(R.id.mode);

        tempDownButton.setOnClickListener(this);
        tempUpButton.setOnClickListener(this);
        windHighButton.setOnClickListener(this);
        coolButton.setOnClickListener(this);
        windMiddleButton.setOnClickListener(this);
        heatingButton.setOnClickListener(this);
        windSmallButton.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);

        settingTempView = (TextView) findViewById(R.id.settingTmpText);
        currentTempView = (TextView) findViewById(R.id.currentTmpText);
        windPowerView= (TextView) findViewById(R.id.windPowerText);
        modeImage= (ImageView) findViewById(R.id.modeImg);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setRightImageViewVisibility(actionMode ? View.GONE : View.VISIBLE);

    }

    /**
     * Changes no field or view when no status is cached for deviceId. Otherwise a non-null action
     * has its four values written into the DeviceStatus first. In action mode the screen therefore
     * shows the action being edited, even after later key presses, because the same action field
     * is applied again. initialMode is reset to the loaded mode on every call.
     */
    private void loadDeviceStatus() {
        deviceStatus=DeviceStatusManager.getInstance().getDeviceStatusByDeviceId(deviceId);
        if (deviceStatus != null) {
            if (action!=null) {
                deviceStatus.setValue1(action.getValue1());
                deviceStatus.setValue2(action.getValue2());
                deviceStatus.setValue3(action.getValue3());
                deviceStatus.setValue4(action.getValue4());
            }
            powerState = deviceStatus.getValue1();
            mode = AcValueConverter.getMode(deviceStatus.getValue2());
            initialMode=mode;
            settingTemp = AcValueConverter.getSettingTemp(deviceStatus.getValue4());
            currentTemp = AcValueConverter.getCurrentTemp(deviceStatus.getValue4());
            windLevel = AcValueConverter.getWindLevel(deviceStatus.getValue3());
            errorCode = AcValueConverter.getErrorCode(deviceStatus.getValue3());

            refreshViews();
        }
    }

    /**
     * Order matters: updateErrorView runs after updateInfoView so an error can hide the info
     * panel, and enableControls runs last so it can re-enable keys that the mode checks disabled.
     */
    private void refreshViews() {
        updateInfoView();
        updateModeView();
        updateTempView();
        updateCurrentTemp();
        updateWindView();
        updateErrorView();
        enableControls();
    }

    /**
     * Titles the bar with the action tip in action mode and with the device name otherwise;
     * nothing changes while device is null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(actionMode ? getString(R.string.device_set_action_tip) : device.getDeviceName());
            navigationBar.setRightImageViewVisibility(actionMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Starts from the auto label and icon, so a mode that matches none of the five cases is shown
     * as auto.
     */
    private void updateModeView() {
        int strId = R.string.conditioner_auto;
        int imageId = R.drawable.home_vrv_icon_pattern_show;
        switch (mode) {
            case AcValueConverter.MODE_COOL:
                strId = R.string.conditioner_cold;
                imageId = R.drawable.home_vrv_icon_refrigeration_show;
                break;
            case AcValueConverter.MODE_HEAT:
                strId = R.string.conditioner_hot;
                imageId = R.drawable.home_vrv_icon_heating_show;
                break;
            case AcValueConverter.MODE_DRY:
                strId = R.string.ac_state_model_dry;
                imageId = R.drawable.home_vrv_icon_dehumidification;
                break;
            case AcValueConverter.MODE_WIND: {
                strId = R.string.vrv_mode_wind;
                imageId = R.drawable.home_vrv_icon_ventilate;
                break;
            }
            case AcValueConverter.MODE_HEAT_ADD:
                strId = R.string.vrv_mode_heat_add;
                imageId = R.drawable.home_vrv_icon_heating_plumbing;
                break;
        }
        modeImage.setImageResource(imageId);
        modeTextView.setText(strId);
    }

    /**
     * When AcValueConverter says the mode has no adjustable temperature, the setting and its unit
     * are hidden but keep their space, and the up and down keys are disabled; the number is still
     * written.
     */
    private void updateTempView() {
        boolean tempVisible = AcValueConverter.isTempAdjustable(mode);
        settingTempView.setVisibility(tempVisible?View.VISIBLE:View.INVISIBLE);
        tempUnitView.setVisibility(tempVisible?View.VISIBLE:View.INVISIBLE);
        settingTempView.setText(String.valueOf(settingTemp));
        tempDownButton.setEnabled(tempVisible);
        tempUpButton.setEnabled(tempVisible);
    }

    private void updateCurrentTemp() {
        currentTempView.setText(String.format(getString(R.string.vrv_current_temp),currentTemp));
    }

    /**
     * The info panel is visible only while powerState is 0 (on).
     */
    private void updateInfoView() {
        infoLayout.setVisibility(powerState== 0?View.VISIBLE:View.INVISIBLE);
    }

    private void updateErrorView(){
        // An error code of 0 hides the error and leaves the info panel as updateInfoView set it.
        if (errorCode>0){
            infoLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(AcValueConverter.getErrorText(errorCode));
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Levels 1, 2 and 3 map to low, middle and high, and any other value is shown as low. In dry
     * mode the wind text is hidden and the three wind keys are disabled.
     */
    private void updateWindView() {
        String windPower;
        switch (windLevel){
            case 1:
                windPower=getString(R.string.conditioner_low_wind);
                break;
            case 2:
                windPower=getString(R.string.conditioner_middle_wind);
                break;
            case 3:
                windPower=getString(R.string.conditioner_high_wind);
                break;
            default:
                windPower=getString(R.string.conditioner_low_wind);
                break;
        }
        boolean visible= (mode!= AcValueConverter.MODE_DRY);
        windPowerView.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        windSmallButton.setEnabled(visible);
        windMiddleButton.setEnabled(visible);
        windHighButton.setEnabled(visible);
        windPowerView.setText(String.format(getString(R.string.vrv_ac_wind_power),windPower));
    }

    /**
     * Ignores the reported values and rereads the cached status, so in action mode the edited
     * action is applied over it again.
     */
    @Override
    public void onDeviceStatusReport(String cmd, int value1, int value2, int value3, int value4, int value5, int value6, PayloadData payloadData) {
        loadDeviceStatus();
    }


    /**
     * Settings and share views go to the base class. For device keys, each case changes one field
     * and records the command name; afterwards the whole state is packed, then stored or sent, so
     * every command carries all four values and not just the changed one.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.settingsTextView||v.getId()==R.id.shareTextView){
            super.onClick(v);
            return;
        }
        // In action mode every key except power forces the power state to on, so the stored action
        // always describes a running unit.
        if (v.getId()!=R.id.power&&actionMode){
            powerState=0;
        }
        switch (v.getId()){
            // While on (0), a press sets 1 and sends "off"; while off (1), a press sets 0 and
            // sends "on".
            case R.id.power:
                if (powerState== 0){
                    powerState= 1;
                    lastCommand="off";
                }else {
                    powerState= 0;
                    lastCommand="on";
                }
                break;
            // Cycles modes with AcValueConverter.nextMode. After the first press, if the mode last
            // chosen here differs from the mode last loaded, the cycle continues from the chosen
            // one. For example, choose B from A; a report then loads C; the next press gives
            // nextMode(B), not nextMode(C).
            case R.id.mode:
                mode = AcValueConverter.nextMode(mode);
                if(savedMode==-1){
                    savedMode=mode;
                }else if (savedMode!=initialMode){
                    mode = AcValueConverter.nextMode(savedMode);
                    savedMode=mode;
                }else {
                    savedMode=mode;
                }
                lastCommand="mode setting";
                break;
            case R.id.cold:
                mode= AcValueConverter.MODE_COOL;
                lastCommand="mode setting";
                break;
            case R.id.hearting:
                mode= AcValueConverter.MODE_HEAT;
                lastCommand="mode setting";
                break;
            // Clamped to 16–32: 16 minus one is set back to 16, and 32 plus one gives 33, which is
            // set back to 32.
            case R.id.tmpDown:
                settingTemp--;
                if (settingTemp<16){
                    settingTemp=16;
                }
                lastCommand="temperature setting";
                break;
            case R.id.tmpUp:
                settingTemp++;
                if (settingTemp>32){
                    settingTemp=32;
                }
                lastCommand="temperature setting";
                break;
            case R.id.windHigh:
                windLevel= 3;
                lastCommand="wind setting";
                break;
            case R.id.windMiddle:
                windLevel= 2;
                lastCommand="wind setting";
                break;
            case R.id.windSmall:
                windLevel= 1;
                lastCommand="wind setting";
                break;
        }
        // Both temperatures are scaled by 100 before packing, so a setting of 26 and a reading of
        // 24 become fields 2600 and 2400. It is built before the branch because both the action
        // and the sent command carry it.
        int value4=PackUtil.packTwoFields(settingTemp*100,16,currentTemp*100,16);
        ControlManager.getInstance().setControlType(4);

        // In action mode nothing is sent: the action is created if needed, filled with the plain
        // mode and wind level, named by AcValueConverter, and the screen is redrawn from the
        // edited fields.
        if (actionMode){
            if (action==null){
                action=new Action();
            }
            action.setValue1(powerState);
            action.setDeviceId(deviceId);
            action.setValue2(mode);
            action.setValue3(windLevel);
            action.setValue4(value4);
            action.setCommand("status control");
            action.setName(AcValueConverter.getActionName(action));
            refreshViews();
        }else {
            navigationBar.showLoadProgressBar();
            // 设备处于关闭状态时，先发送开机指令
            if (v.getId()!=R.id.power&&powerState== 1){
                powerState= 0;
                ControlSender.sendControl(userName, uid, deviceId, "on", powerState,
                        mode , windLevel, value4, new ControlResultCallback() {
                            @Override
                            public void onResultReturn(BaseEvent result) {

                            }
                        });
            }
            // Sends the pressed key's command with the full state. Only this callback stops the
            // progress bar and shows a toast on failure; the result of the earlier power-on call
            // is ignored.
            ControlSender.sendControl(userName, uid, deviceId, lastCommand, powerState,
                    mode , windLevel, value4, new ControlResultCallback() {
                        @Override
                        public void onResultReturn(BaseEvent result) {
                            navigationBar.cancelLoadProgressBar();
                            if (!result.isSuccess()){
                                ToastUtil.showResultToast(result.getResult());
                            }
                        }
                    });
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Returns the device and action with RESULT_OK whenever an action exists, that is, one was
     * passed in or a key was pressed in action mode; otherwise no result is set.
     */
    @Override
    public void onBackPressed() {
        if (action!=null){
            Intent d = new Intent();
            Bundle b = new Bundle();
            d.putExtra("device", device);
            b.putSerializable("action", action);
            d.putExtras(b);
            setResult(Activity.RESULT_OK, d);
        }
        super.onBackPressed();
    }

    @Override
    public void onBarRightClick(View view) {
        showSelectPopupMenu(view);
    }

    /**
     * The timing entry is always at position 0, so any other position means the setting entry,
     * which is added only when FamilyUtil.canManageDevice allows it.
     */
    public void showSelectPopupMenu(View view) {
        SelectMenuPopup selectMenuPopup = new SelectMenuPopup(this);
        selectMenuPopup.addAction(new SelectMenu(getString(R.string.timing)));
        if (FamilyUtil.canManageDevice()) {
            selectMenuPopup.addAction(new SelectMenu(getString(R.string.setting)));
        }
        selectMenuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {

            @Override
            public void onItemClick(SelectMenu action, int position) {
                if (position == 0) {
                    Intent timing = new Intent(VrvAcControlActivity.this, DeviceTimingListActivity.class);
                    timing.putExtra("device", device);
                    startActivity(timing);
                } else {
                    Intent setting = new Intent(VrvAcControlActivity.this, BaseDeviceSettingActivity.class);
                    setting.putExtra("device", device);
                    startActivity(setting);
                }
            }
        });

        selectMenuPopup.show(view);
    }

    /**
     * Acts only when powerState is 1 (off) and never disables anything; with power 0, the enabled
     * states set by updateTempView and updateWindView stay as they are.
     */
    private void enableControls() {
        if (powerState == 1) {
            tempDownButton.setEnabled(true);
            tempUpButton.setEnabled(true);
            windSmallButton.setEnabled(true);
            windMiddleButton.setEnabled(true);
            windHighButton.setEnabled(true);
        }

    }

}

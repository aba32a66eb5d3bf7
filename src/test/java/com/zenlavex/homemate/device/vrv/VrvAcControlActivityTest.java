/*
 * Tests VrvAcControlActivity in its control and action modes. Each test reports a status to
 * DeviceStatusManager and starts the screen with the device and an is_action flag. In control
 * mode, keys send commands through a DeviceGatewayServer stub on port 18760, and press() waits for
 * the title bar's progress to hide before views and status are checked. Without a started gateway,
 * a command fails with a toast. In action mode, keys only edit an Action, which back returns as
 * the result, and the title bar's menu opens timing and, depending on the stored family value,
 * settings.
 */
package com.zenlavex.homemate.device.vrv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smarthome.dayu.R;
import com.zenlavex.homemate.TestSupport;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.util.PackUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.gateway.DeviceGatewayServer;

@RunWith(RobolectricTestRunner.class)
public class VrvAcControlActivityTest {

    /**
     * Only the tests that need a reachable gateway start one; otherwise it stays null. tearDown
     * therefore closes it only when opened, and the failing-command test finds no server.
     */
    private DeviceGatewayServer gateway;

    @After
    public void tearDown() throws Exception {
        if (gateway != null) {
            gateway.close();
        }
    }

    /**
     * Opens the screen as the app does, for a device with a reported status: on, the given mode,
     * wind and error code, set to 26 with 24 in the room.
     */
    private VrvAcControlActivity open(String deviceId, int power, int mode, int value3, boolean actionMode) {
        // 0x0102 is the address that the settings screen shows as 1-02, as the menu test checks.
        Device device = new Device(deviceId, "gw1", "Living room AC", 3, 0x0102);
        // In these tests power 0 is on and 1 is off. The two 16-bit fields hold hundredths of a
        // degree: 2600 shows as 26 and 2400 as Room 24℃.
        DeviceStatusManager.getInstance().report("status", new DeviceStatus(deviceId, power, mode, value3,
                PackUtil.packTwoFields(2600, 16, 2400, 16)));
        Intent intent = new Intent().putExtra("device", device).putExtra("is_action", actionMode);
        return Robolectric.buildActivity(VrvAcControlActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Presses a key and waits for the command's answer, which hides the title bar's progress.
     */
    private static void press(final Activity activity, int id) throws Exception {
        // If a key shows no progress at all, the condition already holds and the wait returns at
        // once.
        activity.findViewById(id).performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !isLoading(activity);
            }
        });
    }

    private static View titleBarChild(Activity activity, int index) {
        // These tests treat child 2 of the title bar as the progress view and child 3 as the menu
        // button.
        return ((ViewGroup) activity.findViewById(R.id.nbTitle)).getChildAt(index);
    }

    private static boolean isLoading(Activity activity) {
        return titleBarChild(activity, 2).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheReportedStatusAndAnError() {
        // Mode 3 shows Cool and value3 2 shows Medium wind. With no error, the info view is
        // visible.
        VrvAcControlActivity activity = open("vrv-show", 0, 3, 2, false);
        assertEquals("Cool", text(activity, R.id.tv_vc_mode));
        assertEquals("26", text(activity, R.id.settingTmpText));
        assertEquals("Room 24℃", text(activity, R.id.currentTmpText));
        assertEquals("Wind: Medium", text(activity, R.id.windPowerText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoView).getVisibility());

        // 5 << 8 | 1 is 1281. Its high byte 5 appears as Fault E5, and the info view is gone. Fan
        // mode (7) also disables the temperature-up key.
        activity = open("vrv-error", 0, 7, 5 << 8 | 1, false);
        assertEquals("Fan", text(activity, R.id.tv_vc_mode));
        assertFalse(activity.findViewById(R.id.tmpUp).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.infoView).getVisibility());
        assertEquals("Fault E5", text(activity, R.id.errorView));

        // A new report for the same device, with no error byte, updates the open screen. The fault
        // disappears and the info view returns without reopening.
        DeviceStatusManager.getInstance().report("status", new DeviceStatus("vrv-error", 0, 7, 1,
                PackUtil.packTwoFields(2600, 16, 2400, 16)));
        assertEquals(View.GONE, activity.findViewById(R.id.errorView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoView).getVisibility());
    }

    @Test
    public void keysReachTheGatewayAndTheReportRefreshesTheScreen() throws Exception {
        // The gateway is started before the screen so the first command finds a server.
        gateway = new DeviceGatewayServer(18760).start();
        VrvAcControlActivity activity = open("vrv-keys", 0, 3, 1, false);
        // Each press waits for the gateway's answer, and the text then comes from the refreshed
        // status: 26 goes up to 27, Cool steps to Heat, and wind becomes High.
        press(activity, R.id.tmpUp);
        assertEquals("27", text(activity, R.id.settingTmpText));
        press(activity, R.id.mode);
        assertEquals("Heat", text(activity, R.id.tv_vc_mode));
        press(activity, R.id.windHigh);
        assertEquals("Wind: High", text(activity, R.id.windPowerText));
        // The stored status holds what the gateway reported: mode 4 for Heat, wind 3 for High, and
        // set temperature 27 decoded from value4. No toast means none of the commands failed.
        DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatusByDeviceId("vrv-keys");
        assertEquals(4, status.getValue2());
        assertEquals(3, status.getValue3());
        assertEquals(27, AcValueConverter.getSettingTemp(status.getValue4()));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aKeyOnAnOffDeviceSwitchesItOnFirst() throws Exception {
        gateway = new DeviceGatewayServer(18760).start();
        // Power 1 is off, which hides the info view as INVISIBLE, so it keeps its space, rather
        // than GONE.
        VrvAcControlActivity activity = open("vrv-off", 1, 3, 1, false);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.infoView).getVisibility());
        // Pressing the heat key on an off device ends with it on (value1 0) and in Heat (value2
        // 4), so the command also turns the power on.
        press(activity, R.id.hearting);
        DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatusByDeviceId("vrv-off");
        assertEquals(0, status.getValue1());
        assertEquals(4, status.getValue2());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoView).getVisibility());
    }

    @Test
    public void aFailedCommandShowsAToast() throws Exception {
        // No gateway is started, so the power command fails and its -1 result is shown in a toast.
        // press() still returns because failure also hides the progress.
        VrvAcControlActivity activity = open("vrv-unreachable", 0, 3, 1, false);
        press(activity, R.id.power);
        assertEquals("Command failed (-1)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionModeBuildsTheActionAndReturnsItOnBack() {
        // The device is reported off (power 1), and in action mode the menu button is gone. Keys
        // change the draft action without sending a command, so no progress shows.
        VrvAcControlActivity activity = open("vrv-action", 1, 0, 1, true);
        assertEquals(View.GONE, titleBarChild(activity, 3).getVisibility());
        activity.findViewById(R.id.cold).performClick();
        activity.findViewById(R.id.tmpUp).performClick();
        activity.findViewById(R.id.windMiddle).performClick();
        assertFalse(isLoading(activity));
        // Back finishes with RESULT_OK and the Action in the action extra. value1 0 means on
        // although the reported power was off, and the name joins mode, temperature and wind.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Action action = (Action) shadowOf(activity).getResultIntent().getSerializableExtra("action");
        assertEquals(0, action.getValue1());
        assertEquals("Cool 27℃ Medium", action.getName());
    }

    @Test
    public void theModeKeyStepsThroughEveryModeInOneCycle() {
        // Action mode needs no gateway. Starting from Auto (0), seven presses visit all six modes
        // and wrap back to Cool.
        VrvAcControlActivity activity = open("vrv-cycle", 0, 0, 1, true);
        assertEquals("Auto", text(activity, R.id.tv_vc_mode));
        for (String mode : new String[]{"Cool", "Heat", "Dry", "Fan", "Floor heating", "Auto", "Cool"}) {
            activity.findViewById(R.id.mode).performClick();
            assertEquals(mode, text(activity, R.id.tv_vc_mode));
        }
    }

    @Test
    public void theMenuOpensTimingAndForAManagerSettings() {
        // With family value 2 the menu holds only the timing item, and after storing 1 a Settings
        // item follows it. The value is read each time the menu opens, since the same screen shows
        // the new item.
        TestSupport.storeFamily("f1", 2);
        VrvAcControlActivity activity = open("vrv-menu", 0, 3, 1, false);
        titleBarChild(activity, 3).performClick();
        ViewGroup items = (ViewGroup) latestPopup().getContentView();
        assertEquals(1, items.getChildCount());
        // Tapping an item dismisses the popup and starts the next screen, which gets the device in
        // its device extra.
        items.getChildAt(0).performClick();
        assertFalse(latestPopup().isShowing());
        Intent timing = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceTimingListActivity.class.getName(), timing.getComponent().getClassName());
        assertEquals("vrv-menu", ((Device) timing.getSerializableExtra("device")).getDeviceId());

        TestSupport.storeFamily("f1", 1);
        titleBarChild(activity, 3).performClick();
        items = (ViewGroup) latestPopup().getContentView();
        assertEquals("Settings", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseDeviceSettingActivity.class.getName(), setting.getComponent().getClassName());

        // The settings screen is built from the intent the menu started and shows the device's
        // 0x0102 as 1-02.
        Activity settingActivity = Robolectric.buildActivity(BaseDeviceSettingActivity.class, setting).setup().get();
        ViewGroup address = (ViewGroup) settingActivity.findViewById(R.id.acAddress);
        assertEquals("1-02", ((TextView) address.getChildAt(1)).getText().toString());
    }

    private static PopupWindow latestPopup() {
        // Robolectric's application shadow keeps the last popup shown, which is how the menu's
        // items are reached.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}

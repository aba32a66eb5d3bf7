/*
 * Tests the timing-list screen for a XinFeng device. Each test seeds a status in
 * DeviceStatusManager, starts DeviceTimingListActivity with the device in its intent, and then
 * reads and taps its views. The on/off check boxes decide whether the action rows are shown, and
 * the first entry of the timing list sums up the current switch, mode and wind. A row tap starts
 * an editor for result, which edit() builds, answers and feeds back to the page. A device of
 * another type gets the switch but no rows.
 */
package com.zenlavex.homemate.device.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.dayu.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.action.XinFengActionActivity;
import com.zenlavex.homemate.device.action.XinFengSpeedActionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The XinFeng timing-action editor, as the device's timing page creates and runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class XinFengTimingViewTest {

    /**
     * Opens the timing page of a device that reported: on, 25℃, the given mode, high wind.
     */
    private DeviceTimingListActivity open(String deviceId, int deviceType, int mode) {
        // The status is reported before the page is built so that setup can seed the switch and
        // rows from it. Shifts bind tighter than |, so 2500 sits in the low 16 bits, the mode
        // starts at bit 16 and the 1 sits at bit 20. For mode 2 the value is 2500 + 131072 +
        // 1048576 = 1182148. A mode of 16 or more would run into bit 20.
        DeviceStatusManager.getInstance().report("status", new DeviceStatus(deviceId, 0, 2500 | mode << 16 | 1 << 20, 0, 0));
        Intent intent = new Intent().putExtra("device", new Device(deviceId, "gw1", "Fresh air", deviceType, 1));
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and can be queried at once.
        return Robolectric.buildActivity(DeviceTimingListActivity.class, intent).setup().get();
    }

    private static CheckBox switchBox(Activity activity, int index) {
        // The switch container holds one group of check boxes, which these tests index as 0 for on
        // and 1 for off.
        ViewGroup switchView = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.switchContainer)).getChildAt(0);
        return (CheckBox) switchView.getChildAt(index);
    }

    private static ViewGroup rows(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.actionContainer);
    }

    /**
     * The value shown in a row (rows alternate with separator lines).
     */
    private static String rowValue(Activity activity, int row) {
        // Child 0 is a separator, so row 0 is child 1 and row 1 is child 3, and four children mean
        // two rows. Child 1 of a row is its value text.
        return ((TextView) ((ViewGroup) rows(activity).getChildAt(row * 2 + 1)).getChildAt(1)).getText().toString();
    }

    private static String listed(Activity activity, int index) {
        // In these tests entry 0 of the timing list is the one that follows the current edits.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.timingList)).getChildAt(index)).getText().toString();
    }

    /**
     * Taps a row, lets its editor pick the choice and hands the editor's result back to the page.
     */
    private static void edit(Activity page, int row, Class<? extends Activity> editor, int choice) {
        rows(page).getChildAt(row * 2 + 1).performClick();
        // Robolectric does not start the editor itself. It only records the intent, and this call
        // takes that record, so each tap's intent can be read once.
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(editor.getName(), started.getComponent().getClassName());
        // The editor is built from the recorded intent so it sees the same extras. The first child
        // of its content root is taken to be the choice list.
        Activity editorActivity = Robolectric.buildActivity(editor, started).setup().get();
        ListView choices = (ListView) ((ViewGroup) editorActivity.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(choices).performItemClick(choice);
        // Checking the result code first stops a cancelled pick from passing as a choice.
        assertEquals(Activity.RESULT_OK, shadowOf(editorActivity).getResultCode());
        // receiveResult calls the page's onActivityResult with the editor's result intent, the
        // hand-back a real finish would trigger.
        shadowOf(page).receiveResult(started, Activity.RESULT_OK, shadowOf(editorActivity).getResultIntent());
    }

    @Test
    public void switchSeedsFromTheStatusAndRowsFollowIt() {
        // Mode 2 shows as Exhaust and the wind bit as High, so both rows come from the reported
        // status.
        DeviceTimingListActivity page = open("xf-switch", 108, 2);
        assertTrue(switchBox(page, 0).isChecked());
        assertEquals(4, rows(page).getChildCount());
        assertEquals("Exhaust", rowValue(page, 0));
        assertEquals("High", rowValue(page, 1));

        // Tapping off removes the rows and the list entry becomes Off. Tapping on brings the rows
        // back with the earlier mode and wind.
        switchBox(page, 1).performClick();
        assertEquals(0, rows(page).getChildCount());
        assertEquals("Off", listed(page, 0));

        switchBox(page, 0).performClick();
        assertEquals(4, rows(page).getChildCount());
        assertEquals("On Exhaust High", listed(page, 0));
    }

    @Test
    public void editorsSetTheirFieldAndTheChoiceComesBack() {
        DeviceTimingListActivity page = open("xf-edit", 108, 0);
        // Mode 0 starts as Fresh air, and choice 0 of the speed editor sets Low.
        edit(page, 1, XinFengSpeedActionActivity.class, 0);
        assertEquals("Low", rowValue(page, 1));
        assertEquals("On Fresh air Low", listed(page, 0));

        edit(page, 0, XinFengActionActivity.class, 1);
        // Choosing mode 1 keeps both rows, and the wind picked earlier stays in the summary after
        // the mode change.
        assertEquals(2, rows(page).getChildCount());
        assertEquals("Auto", rowValue(page, 0));
        assertEquals("On Auto Low", listed(page, 0));
    }

    @Test
    public void anExistingTimingSeedsTheSwitch() {
        DeviceTimingListActivity page = open("xf-existing", 108, 0);
        // The timing is added while the switch is off. Adding resets the switch to on, and tapping
        // the stored timing then loads its off state with no rows.
        switchBox(page, 1).performClick();
        page.findViewById(R.id.addTiming).performClick();
        assertTrue(switchBox(page, 0).isChecked());
        ((ViewGroup) page.findViewById(R.id.timingList)).getChildAt(0).performClick();
        assertTrue(switchBox(page, 1).isChecked());
        assertEquals(0, rows(page).getChildCount());
    }

    @Test
    public void anotherDeviceTypeShowsOnlyTheSwitch() {
        // With type 3 instead of 108 the switch is still seeded as on, but no action rows are
        // built.
        DeviceTimingListActivity page = open("xf-other", 3, 0);
        assertTrue(switchBox(page, 0).isChecked());
        assertEquals(0, rows(page).getChildCount());
    }
}

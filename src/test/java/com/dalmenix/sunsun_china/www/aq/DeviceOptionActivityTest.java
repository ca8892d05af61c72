/*
 * Tests the device options screen, opened from the console's R.id.setting button. It checks the
 * temperatures and fault icons read from the controller stub, and that picker and switch changes
 * are written back to the stub device. It also checks that an AQ107 disables the controls it lacks
 * and that a period edited in PeriodActivity reaches the device. A test needing particular device
 * state adds the device to the controller before calling options, so connect keeps that device.
 */
package com.dalmenix.sunsun_china.www.aq;

import static com.dalmenix.sunsun.person.ui.ManageLocationActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Switch;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.aq.Controller;

@RunWith(RobolectricTestRunner.class)
public class DeviceOptionActivityTest extends AqScreens {

    private DeviceOptionActivity options(String model) {
        DeviceConsoleActivity console = connect(model);
        return LoginActivityTest.open(console, R.id.setting, DeviceOptionActivity.class);
    }

    /** Opens the number picker of button, scrolls it to value unless -1, and presses 确定. */
    private static void pick(DeviceOptionActivity o, int button, int value) {
        o.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
        if (value >= 0) {
            int old = picker.getValue();
            picker.setValue(value);
            // NumberPicker.setValue notifies no listener, so the value-change listener is called
            // by hand with the old and new values, as a user scroll would.
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button click posts its work to the main looper, so idling lets it run before the
        // caller reads the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesReachTheDevice() {
        Controller.Device d = controller.add("AQ-000001", "pw", "客厅", "AQ805");
        // levelFault makes the second warning icon visible while the first stays invisible.
        d.levelFault = true;
        DeviceOptionActivity o = options("AQ805");
        assertEquals("26℃", text(o, R.id.device_option_textView17));
        assertEquals("30℃", text(o, R.id.device_option_textView8));
        assertEquals("18℃", text(o, R.id.device_option_textView10));
        assertEquals(View.VISIBLE, o.findViewById(R.id.device_option_imageView_warn2).getVisibility());
        assertEquals(View.INVISIBLE, o.findViewById(R.id.device_option_imageView_warn1).getVisibility());

        pick(o, R.id.device_option_button4, 28);
        pick(o, R.id.device_option_button1, 32);
        // the min picker opens at 18; pressing 确定 at once keeps 18
        pick(o, R.id.device_option_button2, -1);
        ((Switch) o.findViewById(R.id.device_option_switch4)).setChecked(true);
        // Writes to the device are asynchronous; the lock is awaited last, and the following
        // asserts rely on the earlier picks having arrived by then.
        Await.until(() -> d.lock);
        // The device stores tenths of a degree: picking 28 sends 280, 32 sends 320, and the
        // untouched minimum of 18 sends 180.
        assertEquals(280, d.targetTemp);
        assertEquals(320, d.maxFaultTemp);
        assertEquals(180, d.minFaultTemp);
        assertEquals("18℃", text(o, R.id.device_option_textView10));
    }

    @Test
    public void anAq107HasNoTargetTemperatureNorPushes() {
        DeviceOptionActivity o = options("AQ107");
        // On an AQ107 the target shows 0℃ and the target, maximum and first push controls are
        // disabled, while the lock switch and the period button stay usable.
        assertEquals("0℃", text(o, R.id.device_option_textView17));
        assertFalse(o.findViewById(R.id.device_option_button4).isEnabled());
        assertFalse(o.findViewById(R.id.device_option_button1).isEnabled());
        assertFalse(o.findViewById(R.id.device_option_switch1).isEnabled());
        assertTrue(o.findViewById(R.id.device_option_switch4).isEnabled());
        assertTrue(o.findViewById(R.id.device_option_button3).isEnabled());
    }

    @Test
    public void periodsAreReadFromAndWrittenToTheDevice() {
        DeviceOptionActivity o = options("AQ805");
        PeriodListActivity list = LoginActivityTest.open(o, R.id.device_option_button3, PeriodListActivity.class);
        PeriodActivity p = LoginActivityTest.open(list, R.id.period_list_button2, PeriodActivity.class);
        // The second period button opens a timer whose first period is enabled and ends at 23:59
        // on the stub device.
        assertEquals("水泵定时", p.getTitle());
        assertTrue(((CheckBox) p.findViewById(R.id.period_checkBox1)).isChecked());
        assertEquals("23:59", text(p, R.id.period_textView_end1));

        p.findViewById(R.id.period_textView_start2).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        // 7:30 is shown as 07:30 and stored as 450, the minutes from midnight (7 × 60 + 30).
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07:30", text(p, R.id.period_textView_start2));
        ((CheckBox) p.findViewById(R.id.period_checkBox2)).setChecked(true);
        shadowOf(p).clickMenuItem(R.id.period_action_settings1);
        Controller.Device d = controller.devices.get("AQ-000001");
        // periods[1][1] is the second entry of the second timer; saving makes it {1, 450, 0}, with
        // the enabled flag first.
        Await.until(() -> d.periods[1][1][0] == 1);
        assertArrayEquals(new int[] {1, 450, 0}, d.periods[1][1]);
        assertTrue(p.isFinishing());
    }
}

/*
 * Exercises the device list screen. Its rows come from the database, and a tap connects to the
 * controller stub and opens the console. A failed connection closes the dialog and is reported to
 * the backend's device_logs. The menu and a long press lead to the scan, manual add and edit
 * screens, whose results appear in both the list and app.mDatabase without reopening it. On the
 * faked Wi-Fi, devices found by the LAN search are added, and a device whose password has changed
 * gets the new password saved.
 */
package com.dalmenix.sunsun_china.www.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.aq.Controller;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest extends AqScreens {

    private static String row(ListView list, int position, int id) {
        // Inflates the row afresh through the adapter and reads one TextView, so it reflects the
        // adapter's data at the moment of the call rather than what is drawn on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSavedDevices() {
        save("AQ-000001", "pw", "客厅");
        save("AQ-000002", "pw", "卧室");
        ListView list = (ListView) deviceList().findViewById(R.id.device_listView);

        // Row 1 holds the second device saved, so rows follow the order in which they were saved.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("卧室", row(list, 1, R.id.textView_dev_name));
        assertEquals("DID : AQ-000002", row(list, 1, R.id.textView_dev_did));
    }

    @Test
    public void connectsThroughTheHandshakeToTheConsole() {
        DeviceConsoleActivity console = connect("AQ805");

        Controller.Device d = controller.devices.get("AQ-000001");
        // After the handshake the controller holds the app's push client id, has all three
        // subscriptions turned on and has its clock set to a current year.
        assertEquals(app.mPush.getClientID(), d.pushClientId);
        assertTrue(d.subscribeTemp && d.subscribeLevel && d.subscribeLoad);
        assertTrue(d.dateTime[0] >= 2024);
        assertTrue(app.mCurrentDevice.mInitState);
        assertEquals("客厅", console.getTitle());
    }

    @Test
    public void aFailedConnectionIsLoggedAndClosesTheDialog() {
        // AQ-000001 is saved but never added to the controller, so tapping it cannot connect;
        // AQ-000002 answers with model AQ999 and fails after GetVersionOk.
        controller.add("AQ-000002", "pw", "新型号", "AQ999");
        save("AQ-000001", "pw", "离线");
        save("AQ-000002", "pw", "新型号");
        ListView list = (ListView) deviceList().findViewById(R.id.device_listView);
        JsonArray logs = backend.store.list("device_logs");

        tap(list, 0);
        // Each failure posts one entry to device_logs; waiting on the count orders the checks,
        // since the toast and dialog are read only once the entry is in.
        Await.until(() -> logs.size() == 1);
        assertEquals("连接设备失败", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(list, 1);
        Await.until(() -> logs.size() == 2);
        JsonObject log = logs.get(1).getAsJsonObject();
        assertEquals("AQ-000002", log.get("did").getAsString());
        // The log text is the last step reached and the message, joined by a tab.
        assertEquals("GetVersionOk\t获取设备信息失败", log.get("log").getAsString());
        assertEquals("DEVICE_LINKING", log.get("type").getAsString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addsADeviceByHand() {
        DeviceActivity list = deviceList();
        shadowOf(list).clickMenuItem(R.id.device_action_settings3);
        ManualAddDeviceActivity add = open(list, ManualAddDeviceActivity.class);
        ((EditText) add.findViewById(R.id.manual_add_device_editText1)).setText("AQ-000003");
        // With only the DID filled in, saving is refused with a toast and the screen stays open.
        shadowOf(add).clickMenuItem(R.id.manual_add_device_action_settings1);
        assertEquals("请输入有效数据", toast());

        ((EditText) add.findViewById(R.id.manual_add_device_editText2)).setText("pw");
        shadowOf(add).clickMenuItem(R.id.manual_add_device_action_settings1);
        // Once a password is given the screen finishes, and the new row shows a default name
        // because no name was typed.
        assertTrue(add.isFinishing());
        ListView rows = (ListView) list.findViewById(R.id.device_listView);
        assertEquals("我的鱼缸", row(rows, 0, R.id.textView_dev_name));
        assertEquals("AQ-000003", app.mDatabase.getAllDeviceInfo().get(0).mDid);

        shadowOf(list).clickMenuItem(R.id.device_action_settings3);
        add = open(list, ManualAddDeviceActivity.class);
        // Leaving by the home button also finishes the screen, and app.mManualAddDeviceUi is
        // cleared.
        shadowOf(add).clickMenuItem(android.R.id.home);
        assertTrue(add.isFinishing());
        assertNull(app.mManualAddDeviceUi);
    }

    @Test
    public void editsAndRemovesTheLongPressedDevice() {
        save("AQ-000001", "pw", "客厅");
        DeviceActivity list = deviceList();
        ListView rows = (ListView) list.findViewById(R.id.device_listView);
        // Calls the long-click listener directly with a null view and position 0, which is enough
        // for the list to open the editor for its first device.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        EditDeviceActivity edit = open(list, EditDeviceActivity.class);
        ((EditText) edit.findViewById(R.id.edit_device_editText3)).setText("书房");
        shadowOf(edit).clickMenuItem(R.id.edit_device_action_settings1);
        assertEquals("书房", row(rows, 0, R.id.textView_dev_name));
        assertEquals("书房", app.mDatabase.getAllDeviceInfo().get(0).mDeviceName);

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        edit = open(list, EditDeviceActivity.class);
        // Delete removes the row from the adapter and from the database within the click, with no
        // wait needed.
        edit.findViewById(R.id.edit_device_button_delete).performClick();
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(app.mDatabase.getAllDeviceInfo().isEmpty());
        assertNull(app.mEditDeviceUi);
    }

    @Test
    public void addsADeviceFoundOnTheLan() {
        controller.add("AQ-000004", "pw4", "阳台", "AQ209");
        // The network is faked before any screen starts, so the LAN search the screens run is
        // aimed at the controller stub.
        wifi();
        DeviceActivity list = deviceList();
        shadowOf(list).clickMenuItem(R.id.device_action_settings2);
        AddDeviceActivity add = open(list, AddDeviceActivity.class);
        ListView found = (ListView) add.findViewById(R.id.device_listView);
        Await.until(() -> found.getAdapter().getCount() == 1);
        assertEquals("DID : AQ-000004", row(found, 0, R.id.textView_dev_did));

        // Tapping the found device adds it with the name and password the controller reported, and
        // the row appears in the list screen still open underneath.
        tap(found, 0);
        assertEquals("阳台", row((ListView) list.findViewById(R.id.device_listView), 0, R.id.textView_dev_name));
        assertEquals("pw4", app.mDatabase.getAllDeviceInfo().get(0).mPassword);
    }

    @Test
    public void aPasswordChangedOnTheLanIsSaved() {
        controller.add("AQ-000004", "new", "阳台", "AQ209");
        save("AQ-000004", "old", "阳台");
        wifi();
        deviceList();
        // Nothing is touched after launch, so the change from old to new comes from the list
        // screen's own LAN check, which writes both the database and app.mMyDeviceList.
        Await.until(() -> app.mDatabase.getAllDeviceInfo().get(0).mPassword.equals("new"));
        assertEquals("new", app.mMyDeviceList.get(0).mPassword);
    }
}

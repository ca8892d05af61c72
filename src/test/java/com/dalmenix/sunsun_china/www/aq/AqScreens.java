/*
 * Base class for the aquarium-module tests. Before each test it takes the Robolectric application
 * as MyApplication and starts a backend stub, a device controller stub and an info server stub,
 * and it stops all three afterwards. The helpers chain into one another. A device written to the
 * database shows up in the list screen that runs after app.init. A tapped row starts the next
 * screen, which open waits for and launches. connect runs that whole route to reach the console.
 * wifi fakes a connected network aimed at the controller, and toast drains the main looper before
 * reading.
 */
package com.dalmenix.sunsun_china.www.aq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;


import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
import com.dalmenix.sunsun_china.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsun_china.www.aq.base.Database;
import com.dalmenix.sunsun_china.www.aq.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.aq.Controller;
import stubs.aq.InfoServer;
import stubs.backend.Backend;

/** The stand-ins (backend, controllers, device-info server) and the ways into the module's screens. */
public abstract class AqScreens {

    protected MyApplication app;
    protected Backend backend;
    protected Controller controller;
    protected InfoServer info;

    @Before
    public void startStandIns() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        backend = Backend.start();
        controller = Controller.start();
        info = InfoServer.start();
    }

    @After
    public void stopStandIns() {
        controller.stop();
        info.stop();
        backend.stop();
    }

    /** Saves a device as the device list would, without init. */
    protected void save(String did, String password, String name) {
        // Only the database is written; app's own device list picks the row up when deviceList or
        // the splash screen runs init.
        AqDeviceInfo d = new AqDeviceInfo();
        d.mDid = did;
        d.mPassword = password;
        d.mDeviceName = name;
        new Database(app).saveDeviceInfo(d);
    }

    /** The device list, opened the way the home screen opens it. */
    protected DeviceActivity deviceList() {
        app.init();
        return Robolectric.buildActivity(DeviceActivity.class).setup().get();
    }

    protected static void tap(ListView list, int position) {
        // Builds the row view through the adapter and passes position as both position and id,
        // which fires the list's item click listener as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Connects to device AQ-000001 (added as model unless there) through the device list; returns the console. */
    protected DeviceConsoleActivity connect(String model) {
        // A test that needs particular device state adds the device itself first, and then the
        // model given here is ignored.
        if (!controller.devices.containsKey("AQ-000001")) {
            controller.add("AQ-000001", "pw", "客厅", model);
        }
        save("AQ-000001", "pw", "客厅");
        DeviceActivity list = deviceList();
        tap((ListView) list.findViewById(R.id.device_listView), 0);
        return open(list, DeviceConsoleActivity.class);
    }

    /** Waits for from to start a screen of type, and starts it. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        // Polling is needed because the screen may be started from a callback that runs after this
        // call; peekNextStartedActivity leaves the intent queued.
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return LoginActivityTest.started(from, type);
    }

    /** Puts the phone on a Wi-Fi "aqnet" whose broadcast address is this machine. */
    protected void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo w = ShadowWifiInfo.newInstance();
        shadowOf(w).setSSID("aqnet");
        shadowOf(wm).setConnectionInfo(w);
        DhcpInfo dhcp = new DhcpInfo();
        byte[] a = controller.lanAddress().getAddress();
        dhcp.ipAddress = (a[0] & 0xff) | (a[1] & 0xff) << 8 | (a[2] & 0xff) << 16 | (a[3] & 0xff) << 24;
        // A netmask of -1 has every bit set, so the broadcast address ip | ~netmask is the
        // controller's own address and broadcasts reach it directly.
        dhcp.netmask = -1;
        shadowOf(wm).setDhcpInfo(dhcp);
    }

    protected static String toast() {
        // Toasts posted from callbacks only exist after pending main-looper work runs, so the
        // queue is drained before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}

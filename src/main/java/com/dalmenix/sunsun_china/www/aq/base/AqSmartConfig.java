/*
 * Reads the phone's Wi-Fi SSID and its subnet broadcast address from the connectivity and Wi-Fi
 * services, then runs one daemon thread that keeps sending the join datagram until stop is called.
 * The sender thread and stop share only the volatile mSender field. The loop runs while that field
 * still names its own thread, so clearing it or calling start again ends the old loop after its
 * next sleep. getBroadcastAddress goes through getWiFiSSID, so both return null when the phone is
 * not on Wi-Fi.
 */
package com.dalmenix.sunsun_china.www.aq.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Hands the Wi-Fi name and key to a device that is not yet on the network: while running it
 * broadcasts "AQ=\n<ssid>\n<key>" to the devices' port every 200 ms. A device that took it joins
 * the network and is then found by AqDeviceFind.
 */
public class AqSmartConfig {

    static final int PORT = 15151;

    private Context mContext;
    private volatile Thread mSender;

    public AqSmartConfig(Context context) {
        mContext = context;
    }

    /** The SSID of the Wi-Fi the phone is on, or null when it is on none. */
    public String getCurrentWiFiSSID() {
        return getWiFiSSID(mContext);
    }

    static String getWiFiSSID(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // A missing network, mobile data, or a Wi-Fi link that is not yet connected all count as
        // no Wi-Fi, so callers get null.
        if (net == null || net.getType() != ConnectivityManager.TYPE_WIFI || !net.isConnected()) {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Android reports a valid SSID wrapped in double quotes; removing them leaves the bare
        // network name.
        return wifi.getConnectionInfo().getSSID().replace("\"", "");
    }

    /** The broadcast address of the Wi-Fi the phone is on, or null when it is on none. */
    static InetAddress getBroadcastAddress(Context context) {
        try {
            if (context == null || getWiFiSSID(context) == null) {
                return null;
            }
            DhcpInfo dhcp = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
            int b = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
            // DhcpInfo keeps the first octet in the lowest byte, so the bytes are taken lowest
            // first.
            return InetAddress.getByAddress(new byte[]{(byte) b, (byte) (b >> 8), (byte) (b >> 16), (byte) (b >> 24)});
        } catch (Exception e) {
            return null;
        }
    }

    /** Starts sending; false when the phone is on no Wi-Fi. */
    public boolean start(String ssid, String key) {
        final InetAddress to = getBroadcastAddress(mContext);
        if (to == null) {
            return false;
        }
        // The SSID and key are sent as given, separated by newlines and encoded with
        // AqDeviceFind's UTF8 charset.
        final byte[] data = ("AQ=\n" + ssid + "\n" + key).getBytes(AqDeviceFind.UTF8);
        mSender = new Thread(new Runnable() {
            public void run() {
                try {
                    DatagramSocket socket = new DatagramSocket();
                    // Checking the volatile field is the only stop signal. A later start replaces
                    // mSender, and that also ends this loop.
                    while (mSender == Thread.currentThread()) {
                        socket.send(new DatagramPacket(data, data.length, to, PORT));
                        Thread.sleep(200);
                    }
                    // Reached once the loop sees that mSender was cleared or now names another
                    // thread.
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // As a daemon, the sender does not keep the process alive if stop is never called.
        mSender.setDaemon(true);
        mSender.start();
        return true;
    }

    public void stop() {
        // Takes effect within about 200 ms, when the sender wakes and checks the field again. It
        // does not interrupt or wait for the thread.
        mSender = null;
    }
}

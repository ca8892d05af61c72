/*
 * Runs the LAN search on one daemon thread. Each round sends "AQ?" to the Wi-Fi broadcast address,
 * then receives answers until 2 s pass without one, which starts the next round. Each answer of
 * four lines starting with "AQ!" becomes an AqDeviceInfo in a FindLanDevice message to the
 * handler. Any other packet is ignored.
 */
package com.dalmenix.sunsun_china.www.aq.base;

import android.os.Handler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

/**
 * Searches the Wi-Fi network for devices: every 2 s it broadcasts "AQ?" to the devices' port,
 * and each device answers "AQ!\n<did>\n<password>\n<name>", which is posted as FindLanDevice.
 */
public class AqDeviceFind {

    /**
     * Shared with AqDevice, which uses it for the password, push id and model text.
     */
    static final Charset UTF8 = Charset.forName("UTF-8");

    private Handler mHandler;

    public AqDeviceFind(Handler handler) {
        mHandler = handler;
    }

    public void start(final int port) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                byte[] search = "AQ?".getBytes(UTF8);
                // Reused for every packet, so an answer longer than 1024 bytes is cut to that
                // size.
                byte[] buf = new byte[1024];
                try {
                    DatagramSocket socket = new DatagramSocket();
                    // Each receive waits at most 2 s, and that timeout is what ends a round.
                    socket.setSoTimeout(2000);
                    while (true) {
                        //无WiFi时不搜索
                        InetAddress to = AqSmartConfig.getBroadcastAddress(MyApplication.context);
                        // Without a broadcast address the round sends nothing and only listens.
                        if (to != null) {
                            socket.send(new DatagramPacket(search, search.length, to, port));
                        }
                        try {
                            while (true) {
                                DatagramPacket p = new DatagramPacket(buf, buf.length);
                                socket.receive(p);
                                // Limit -1 keeps a trailing empty field, so "AQ!\nd\np\n" still
                                // splits into four parts, with an empty name.
                                String[] s = new String(buf, 0, p.getLength(), UTF8).split("\n", -1);
                                if (s.length == 4 && s[0].equals("AQ!")) {
                                    AqDeviceMessage msg = new AqDeviceMessage(AqDeviceMessage.AqDeviceMessageType.FindLanDevice);
                                    msg.mDeviceInfo = new AqDeviceInfo();
                                    msg.mDeviceInfo.mDid = s[1];
                                    msg.mDeviceInfo.mPassword = s[2];
                                    msg.mDeviceInfo.mDeviceName = s[3];
                                    msg.send(mHandler);
                                }
                            }
                        } catch (SocketTimeoutException e) {
                            //下一轮搜索
                        }
                    }
                } catch (Exception e) {
                    // Any other error, such as the socket failing to open, ends the search, and
                    // start must be called again.
                    e.printStackTrace();
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }
}

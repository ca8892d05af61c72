package stubs.aq;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the aquarium controllers (a device is not rebuilt here): it keeps each device's
 * state and answers the commands of the app's AqDevice (the protocol is described there) through
 * the P2P stand-in PPPP_APIs, which finds it by the system property "pppp.server" that start()
 * sets. While video is on it sends a plain generated picture (JPEG) every interval. On
 * 127.0.0.1:15151 (or lanAddress(), when another run holds that) it answers the LAN search ("AQ?") for each device that is online, and takes
 * smart config ("AQ=\nssid\nkey"), which brings the devices that are not yet online onto the
 * network.
 */
public class Controller
{
    public static final int LAN_PORT = 15151;

    /** One device's state; its fields are what the device keeps. */
    public static class Device
    {
        public final String did;
        public String password, name, model;
        public boolean online = true;
        public boolean lamp, pump, uvLamp, autoMode, video, lock, subscribeTemp, subscribeLevel, subscribeLoad;
        /** 0.1 ℃, pH 0.01 */
        public int temp = 253, ph = 712, maxFaultTemp = 300, minFaultTemp = 180, targetTemp = 260;
        /** lamp, surge pump, UV lamp, circulation pump */
        public int[] watts = {12, 8, 5, 6};
        /** 0 normal, 1 high, 2 low */
        public int tempFault;
        public boolean levelFault, lampFault, pumpFault, uvLampFault, standbyFault;
        /** [lamp, pump, UV lamp][period] = {enable, start, end}, minutes from midnight */
        public int[][][] periods = {{{1, 480, 1080}, {0, 0, 0}, {0, 0, 0}}, {{1, 0, 1439}, {0, 0, 0}, {0, 0, 0}},
                {{0, 1200, 1260}, {0, 0, 0}, {0, 0, 0}}};
        /** year, month, day, hour, minute, second, week */
        public int[] dateTime;
        public String pushClientId, ssid, key;

        Device(String did, String password, String name, String model)
        {
            this.did = did;
            this.password = password;
            this.name = name;
            this.model = model;
        }
    }

    public final Map<String, Device> devices = new ConcurrentSkipListMap<String, Device>(String.CASE_INSENSITIVE_ORDER);
    private final ServerSocket server;
    private final DatagramSocket lan;
    private final Thread lanThread;

    private Controller() throws IOException
    {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        lan = bindLan();
        daemon(new Runnable()
        {
            public void run()
            {
                try
                {
                    while (true)
                    {
                        final Socket s = server.accept();
                        daemon(new Runnable()
                        {
                            public void run()
                            {
                                serve(s);
                            }
                        });
                    }
                }
                catch (IOException e)
                {
                    // stopped
                }
            }
        });
        lanThread = daemon(new Runnable()
        {
            public void run()
            {
                answerLan();
            }
        });
    }

    /** The app's LAN port on this machine: 127.0.0.1, or another loopback address when another run holds it. */
    private static DatagramSocket bindLan() throws IOException
    {
        for (int i = 1; ; i++)
        {
            try
            {
                return new DatagramSocket(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, (byte) (i / 250), (byte) (i % 250)}), LAN_PORT));
            }
            catch (java.net.BindException e)
            {
                if (i > 1000)
                    throw e;
            }
        }
    }

    /** Where the controllers answer LAN searches and take smart config. */
    public InetAddress lanAddress()
    {
        return lan.getLocalAddress();
    }

    public static Controller start()
    {
        try
        {
            Controller c = new Controller();
            System.setProperty("pppp.server", "127.0.0.1:" + c.server.getLocalPort());
            return c;
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public Device add(String did, String password, String name, String model)
    {
        Device d = new Device(did, password, name, model);
        devices.put(did, d);
        return d;
    }

    public void stop()
    {
        System.clearProperty("pppp.server");
        lan.close();
        try
        {
            server.close();
            // the port is free once the thread that waits on it has left
            lanThread.join(2000);
        }
        catch (IOException | InterruptedException e)
        {
            // closed
        }
    }

    private static Thread daemon(Runnable r)
    {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void answerLan()
    {
        byte[] buf = new byte[1024];
        try
        {
            while (true)
            {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                lan.receive(p);
                String[] s = new String(buf, 0, p.getLength(), StandardCharsets.UTF_8).split("\n", -1);
                for (Device d : devices.values())
                {
                    if (s[0].equals("AQ?") && d.online)
                    {
                        byte[] a = ("AQ!\n" + d.did + "\n" + d.password + "\n" + d.name).getBytes(StandardCharsets.UTF_8);
                        lan.send(new DatagramPacket(a, a.length, p.getSocketAddress()));
                    }
                    else if (s[0].equals("AQ=") && s.length == 3 && !d.online)
                    {
                        d.ssid = s[1];
                        d.key = s[2];
                        d.online = true;
                    }
                }
            }
        }
        catch (IOException e)
        {
            // stopped
        }
    }

    /** One P2P session: the DID, then frames [channel][length:4][data]; commands on channel 0. */
    private void serve(Socket socket)
    {
        try
        {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            final Device d = devices.get(in.readUTF());
            if (d == null || !d.online)
            {
                out.write(1);
                socket.close();
                return;
            }
            out.write(0);
            boolean login = false;
            while (true)
            {
                int channel = in.readUnsignedByte();
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                DataInputStream c = new DataInputStream(new ByteArrayInputStream(frame, 3, frame.length - 3));
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                int cmd = frame[0];
                boolean ok;
                synchronized (d)
                {
                    ok = channel == 0 && (login || cmd == 1) && command(d, cmd, c, new DataOutputStream(reply), out);
                }
                login |= ok;
                byte[] data = reply.toByteArray();
                synchronized (out)
                {
                    out.writeByte(0);
                    out.writeInt(data.length + 4);
                    out.writeByte(cmd);
                    out.writeShort(data.length + 1);
                    out.writeByte(ok ? 0 : 1);
                    out.write(data);
                    out.flush();
                }
            }
        }
        catch (IOException e)
        {
            // session closed
        }
    }

    private boolean command(Device d, int cmd, DataInputStream c, DataOutputStream r, DataOutputStream out) throws IOException
    {
        switch (cmd)
        {
            case 1: // login: password
                return new String(rest(c), StandardCharsets.UTF_8).equals(d.password);
            case 2: // version: model
                r.write(d.model.getBytes(StandardCharsets.UTF_8));
                return true;
            case 3: // subscribe token: flags, push client id
                int f = c.readByte();
                d.subscribeTemp = (f & 1) != 0;
                d.subscribeLevel = (f & 2) != 0;
                d.subscribeLoad = (f & 4) != 0;
                d.pushClientId = new String(rest(c), StandardCharsets.UTF_8);
                return true;
            case 4: // state
                boolean[] bits = {d.lamp, d.pump, d.uvLamp, d.autoMode, d.video, d.subscribeTemp, d.subscribeLevel,
                        d.subscribeLoad, d.lock, d.levelFault, d.lampFault, d.pumpFault, d.uvLampFault, d.standbyFault};
                int flags = 0;
                for (int i = 0; i < bits.length; i++)
                    flags |= bits[i] ? 1 << i : 0;
                r.writeShort(flags);
                r.writeByte(d.tempFault);
                for (int v : new int[] {d.temp, d.ph, d.maxFaultTemp, d.minFaultTemp, d.targetTemp})
                    r.writeShort(v);
                for (int w : d.watts)
                    r.writeShort(w);
                for (int[][] relay : d.periods)
                {
                    r.writeByte(relay.length);
                    for (int[] p : relay)
                    {
                        r.writeBoolean(p[0] != 0);
                        r.writeShort(p[1]);
                        r.writeShort(p[2]);
                    }
                }
                return true;
            case 5: // date and time
                d.dateTime = new int[] {c.readShort(), c.readByte(), c.readByte(), c.readByte(), c.readByte(), c.readByte(), c.readByte()};
                return true;
            case 6: // relay: lamp, pump, UV lamp, auto mode
                int relay = c.readByte();
                boolean on = c.readBoolean();
                if (relay == 0)
                    d.lamp = on;
                else if (relay == 1)
                    d.pump = on;
                else if (relay == 2)
                    d.uvLamp = on;
                else
                    d.autoMode = on;
                return true;
            case 7: // video start: interval ms, quality, width, height
                final int interval = c.readShort();
                c.readShort();
                final int width = c.readShort(), height = c.readShort();
                if (!d.video)
                {
                    d.video = true;
                    daemon(new Runnable()
                    {
                        public void run()
                        {
                            sendVideo(d, out, interval, width, height);
                        }
                    });
                }
                return true;
            case 8: // video stop
                d.video = false;
                return true;
            case 9: // subscribe: which, on
                int which = c.readByte();
                boolean sub = c.readBoolean();
                if (which == 0)
                    d.subscribeTemp = sub;
                else if (which == 1)
                    d.subscribeLevel = sub;
                else
                    d.subscribeLoad = sub;
                return true;
            case 10: // lock
                d.lock = c.readBoolean();
                return true;
            case 11: // alarm temperatures: max, min
                d.maxFaultTemp = c.readShort();
                d.minFaultTemp = c.readShort();
                return true;
            case 12: // target temperature
                d.targetTemp = c.readShort();
                return true;
            case 13: // periods: relay, count, {enable, start, end}...
                int[][] periods = d.periods[c.readByte()];
                int n = c.readByte();
                for (int i = 0; i < n; i++)
                    periods[i] = new int[] {c.readByte(), c.readShort(), c.readShort()};
                return true;
            default:
                return false;
        }
    }

    private static byte[] rest(DataInputStream c) throws IOException
    {
        byte[] b = new byte[c.available()];
        c.readFully(b);
        return b;
    }

    /** Channel 1: [length:4][JPEG], a plain picture with a bar that moves from frame to frame. */
    private static void sendVideo(Device d, DataOutputStream out, int interval, int width, int height)
    {
        try
        {
            for (int n = 0; d.video; n++)
            {
                BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                Graphics g = img.getGraphics();
                g.setColor(new Color(0x00838F));
                g.fillRect(0, 0, width, height);
                g.setColor(Color.WHITE);
                g.fillRect(n * 16 % width, 0, 16, height);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(img, "jpg", jpeg);
                synchronized (out)
                {
                    out.writeByte(1);
                    out.writeInt(jpeg.size() + 4);
                    out.writeInt(jpeg.size());
                    jpeg.writeTo(out);
                    out.flush();
                }
                Thread.sleep(interval);
            }
        }
        catch (IOException | InterruptedException e)
        {
            d.video = false;
        }
    }
}

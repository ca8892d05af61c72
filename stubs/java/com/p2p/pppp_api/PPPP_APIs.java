package com.p2p.pppp_api;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the P2P library's Java face (native in the real library): only the members the app
 * calls. Where the real library finds a device by its DID through its servers or the LAN, this one
 * opens a TCP connection to the device stand-in at the address in the system property
 * "pppp.server" (host:port) and sends the DID (writeUTF); the device answers one byte, 0 if it is
 * there. Then each side sends [channel][length:4][data], and every channel is read on its own.
 * Without the property no device is online.
 */
public class PPPP_APIs
{
    public static final int ERROR_PPPP_SUCCESSFUL = 0;
    public static final int ERROR_PPPP_TIME_OUT = -3;
    public static final int ERROR_PPPP_DEVICE_NOT_ONLINE = -6;
    public static final int ERROR_PPPP_INVALID_SESSION_HANDLE = -11;
    public static final int ERROR_PPPP_SESSION_CLOSED_REMOTE = -12;

    private static final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();
    private static final AtomicInteger lastHandle = new AtomicInteger();

    /**
     * license is ignored and success comes back every time; the native PPPP_Initialize sets the
     * library up from this argument.
     */
    public static int PPPP_Initialize(byte[] license)
    {
        return ERROR_PPPP_SUCCESSFUL;
    }

    public static int PPPP_Connect(String did, byte enableLanSearch, int udpPort)
    {
        // enableLanSearch and udpPort are ignored; in the native library they choose whether the
        // LAN is searched and which local UDP port is used.
        String server = System.getProperty("pppp.server");
        if (server == null)
            return ERROR_PPPP_DEVICE_NOT_ONLINE;
        try
        {
            Socket socket = new Socket();
            int colon = server.lastIndexOf(':');
            socket.connect(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))), 3000);
            new DataOutputStream(socket.getOutputStream()).writeUTF(did);
            if (socket.getInputStream().read() != 0)
            {
                socket.close();
                return ERROR_PPPP_DEVICE_NOT_ONLINE;
            }
            Session s = new Session(socket);
            int handle = lastHandle.incrementAndGet();
            sessions.put(handle, s);
            s.start();
            return handle;
        }
        catch (IOException | RuntimeException e)
        {
            return ERROR_PPPP_DEVICE_NOT_ONLINE;
        }
    }

    public static int PPPP_Write(int handle, byte channel, byte[] data, int size)
    {
        Session s = sessions.get(handle);
        if (s == null)
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        try
        {
            synchronized (s.out)
            {
                s.out.writeByte(channel);
                s.out.writeInt(size);
                s.out.write(data, 0, size);
                s.out.flush();
            }
            return size;
        }
        catch (IOException e)
        {
            return ERROR_PPPP_SESSION_CLOSED_REMOTE;
        }
    }

    /** Reads size[0] bytes of the channel; on a time-out or close, size[0] tells how many came. */
    public static int PPPP_Read(int handle, byte channel, byte[] data, int[] size, int timeoutMs)
    {
        Session s = sessions.get(handle);
        return s == null ? ERROR_PPPP_INVALID_SESSION_HANDLE : s.read(channel, data, size, timeoutMs);
    }

    public static int PPPP_Close(int handle)
    {
        Session s = sessions.remove(handle);
        if (s == null)
            return ERROR_PPPP_INVALID_SESSION_HANDLE;
        try
        {
            s.socket.close();
        }
        catch (IOException e)
        {
            // closed already
        }
        return ERROR_PPPP_SUCCESSFUL;
    }

    /** One connection; its thread sorts what comes in into the channels' buffers. */
    private static class Session extends Thread
    {
        final Socket socket;
        final DataOutputStream out;
        final ByteArrayOutputStream[] channels = new ByteArrayOutputStream[8];
        boolean closed;

        Session(Socket socket) throws IOException
        {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
            for (int i = 0; i < channels.length; i++)
                channels[i] = new ByteArrayOutputStream();
            setDaemon(true);
        }

        @Override
        public void run()
        {
            try
            {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true)
                {
                    int channel = in.readUnsignedByte();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    synchronized (this)
                    {
                        channels[channel].write(data, 0, data.length);
                        notifyAll();
                    }
                }
            }
            catch (IOException e)
            {
                synchronized (this)
                {
                    closed = true;
                    notifyAll();
                }
            }
        }

        synchronized int read(int channel, byte[] data, int[] size, int timeoutMs)
        {
            ByteArrayOutputStream buffer = channels[channel];
            long end = System.currentTimeMillis() + timeoutMs;
            try
            {
                for (long left = timeoutMs; buffer.size() < size[0] && !closed && left > 0; left = end - System.currentTimeMillis())
                    wait(left);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            byte[] have = buffer.toByteArray();
            int n = Math.min(size[0], have.length);
            System.arraycopy(have, 0, data, 0, n);
            buffer.reset();
            buffer.write(have, n, have.length - n);
            if (n == size[0])
                return ERROR_PPPP_SUCCESSFUL;
            size[0] = n;
            return closed ? ERROR_PPPP_SESSION_CLOSED_REMOTE : ERROR_PPPP_TIME_OUT;
        }
    }
}

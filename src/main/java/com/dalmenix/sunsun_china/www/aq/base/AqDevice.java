/*
 * Talks to one controller over a P2P session. asyncConnect must run first: on the single worker
 * thread it opens the session, logs in with the stored password and starts the video reader. Every
 * later call queues a command on the same worker. request frames the command and waits for the
 * matching reply, and read parses VERSION and STATE replies into the public fields before the ok
 * message is posted, so the handler sees fresh values. closeConnect stops the worker, and
 * resetting mSession ends the video thread.
 */
package com.dalmenix.sunsun_china.www.aq.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.dalmenix.sunsun_china.www.aq.base.AqDeviceMessage.AqDeviceMessageType;
import com.p2p.pppp_api.PPPP_APIs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One aquarium controller, reached by its DID through the P2P library.
 * Channel 0 carries commands: [command][length:2][payload]; the device answers each with
 * [command][length:2][result, data...], result 0 being success. Channel 1 carries the video
 * frames: [length:4][JPEG]. Numbers are big-endian. The commands run one after another on a
 * worker thread; their results reach the handler as AqDeviceMessage (what = 1).
 */
public class AqDevice {

    /**
     * Each constant's ordinal is sent as the relay number, so the order of the constants is part
     * of the protocol.
     */
    public enum Relays {
        Lamp, Pump, UvLamp, Mode
    }

    /** One on/off period of a relay, in minutes from midnight. */
    public static class Period {
        public boolean mEnable;
        public int mStart;
        public int mEnd;
    }

    /**
     * Each code is sent as the first byte of a frame, and the reply's first byte must match it.
     */
    static final int LOGIN = 1, VERSION = 2, SUBSCRIBE_TOKEN = 3, STATE = 4, DATETIME = 5, RELAY = 6,
            VIDEO_START = 7, VIDEO_STOP = 8, SUBSCRIBE = 9, LOCK = 10, FAULT_TEMP = 11, TEMP = 12, PERIOD = 13;
    /**
     * Milliseconds that each header or body read waits.
     */
    static final int TIMEOUT = 5000;

    public boolean mInitState;
    public AqDeviceInfo mDeviceInfo;

    public boolean mLampRelaysState;
    public boolean mPumpRelaysState;
    public boolean mUvLampRelaysState;
    public boolean mAutoModeState;
    public boolean mVideoState;
    //0.1℃
    public int mCurrentTemp;
    //0.01
    public int mCurrentPh;
    //AQ211 功率 w
    public int lightW, shuiBengW, ZiwaixianW, XunhuanW;
    //0.1℃, mMaxTemp 为设定温度
    public int mMaxFaultTemp, mMinFaultTemp, mMaxTemp;
    public boolean mSubscribeTempState, mSubscribeLevelState, mSubscribeLoadState, mLockState;
    public AqFaultState mFaultState = new AqFaultState();
    //定时: [0] 照明, [1] 水泵, [2] 紫外灯
    public Period[][] mPeriods = new Period[3][0];

    private Handler mHandler;
    private String mPushClientId;
    /**
     * -1 means not connected. It is volatile because the worker, the video thread and the caller's
     * thread all read it, and any change tells the video loop to stop.
     */
    private volatile int mSession = -1;
    /**
     * A single thread, so commands never interleave on channel 0 and each reply is read right
     * after its own request.
     */
    private ExecutorService mWorker = Executors.newSingleThreadExecutor();

    public AqDevice(Handler handler, Database db, String pushClientId, AqDeviceInfo info) {
        mHandler = handler;
        mPushClientId = pushClientId;
        mDeviceInfo = info;
    }

    public void asyncConnect() {
        run(new Runnable() {
            public void run() {
                int session = PPPP_APIs.PPPP_Connect(mDeviceInfo.mDid, (byte) 1, 0);
                // A negative return is an error code, and the session is not stored.
                if (session < 0) {
                    post(AqDeviceMessageType.ConnectFailed);
                    return;
                }
                // Stored before LOGIN because request writes to and reads from mSession.
                mSession = session;
                // Login is an ordinary command whose payload is the password. Any failed reply
                // ends the connect.
                if (request(LOGIN, mDeviceInfo.mPassword.getBytes(AqDeviceFind.UTF8)) == null) {
                    post(AqDeviceMessageType.ConnectFailed);
                    return;
                }
                // Video reading starts only after a successful login.
                readVideo(session);
                post(AqDeviceMessageType.ConnectOk);
            }
        });
    }

    public void closeConnect() {
        // Shutdown lets commands already queued run but rejects new ones. Their results are not
        // posted, because command checks isShutdown.
        mWorker.shutdown();
        int session = mSession;
        // Reset before closing, so the video loop sees a changed session and leaves.
        mSession = -1;
        if (session >= 0) {
            PPPP_APIs.PPPP_Close(session);
        }
    }

    public void getDeviceVersion() {
        command(VERSION, new byte[0], AqDeviceMessageType.GetVersionOk, AqDeviceMessageType.GetVersionFailed);
    }

    public void getSubscribeToken(boolean temp, boolean level, boolean load) {
        byte[] id = mPushClientId.getBytes(AqDeviceFind.UTF8);
        byte[] p = new byte[id.length + 1];
        // Flag byte: temp adds 1, level 2 and load 4, so temp with load gives 5. The UTF-8 push
        // client id follows it.
        p[0] = (byte) ((temp ? 1 : 0) | (level ? 2 : 0) | (load ? 4 : 0));
        System.arraycopy(id, 0, p, 1, id.length);
        command(SUBSCRIBE_TOKEN, p, AqDeviceMessageType.GetSubscribeTokenOk, AqDeviceMessageType.GetSubscribeTokenFailed);
    }

    public void getState() {
        command(STATE, new byte[0], AqDeviceMessageType.GetStateOk, AqDeviceMessageType.GetStateFailed);
    }

    public void setDateTime(AqDateTime t) {
        // The year takes two big-endian bytes and every other field one byte; a year of 0x07D0 is
        // sent as 0x07, 0xD0.
        command(DATETIME, new byte[]{(byte) (t.mYear >> 8), (byte) t.mYear, (byte) t.mMonth, (byte) t.mDay,
                (byte) t.mHour, (byte) t.mMinute, (byte) t.mSecond, (byte) t.mWeek},
                AqDeviceMessageType.SetDatetimeOk, AqDeviceMessageType.SetDatetimeFailed);
    }

    public void setRelays(Relays relay, boolean on) {
        // With null message types, the caller gets no report whether the command succeeds or
        // fails.
        command(RELAY, new byte[]{(byte) relay.ordinal(), (byte) (on ? 1 : 0)}, null, null);
    }

    public void setVideoStart(short interval, short quality, short width, short height) {
        command(VIDEO_START, shorts(interval, quality, width, height), null, null);
    }

    public void setVideoStop() {
        command(VIDEO_STOP, new byte[0], null, null);
    }

    public void setSubscribeTemp(boolean on) {
        // The first byte picks the subscription: 0 temperature, 1 level, 2 load. The second byte
        // turns it on or off.
        command(SUBSCRIBE, new byte[]{0, (byte) (on ? 1 : 0)}, null, null);
    }

    public void setSubscribeLevel(boolean on) {
        command(SUBSCRIBE, new byte[]{1, (byte) (on ? 1 : 0)}, null, null);
    }

    public void setSubscribeLoad(boolean on) {
        command(SUBSCRIBE, new byte[]{2, (byte) (on ? 1 : 0)}, null, null);
    }

    public void setLock(boolean on) {
        command(LOCK, new byte[]{(byte) (on ? 1 : 0)}, null, null);
    }

    public void setFaultTemp(int max, int min) {
        // Each value is sent as a big-endian short, max before min.
        command(FAULT_TEMP, shorts(max, min), null, null);
    }

    public void setTemp(int temp) {
        command(TEMP, shorts(temp), null, null);
    }

    /** periodType 1 照明, 2 水泵, 3 紫外灯. */
    public void setPeriod(int periodType, Period[] periods) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        try {
            // Payload: relay index 0 to 2, the count, then for each period an enable byte and two
            // shorts of minutes. One enabled period from 450 to 1080 on type 1 gives 00 01 01 01
            // C2 04 38.
            out.writeByte(periodType - 1);
            out.writeByte(periods.length);
            for (Period p : periods) {
                out.writeBoolean(p.mEnable);
                out.writeShort(p.mStart);
                out.writeShort(p.mEnd);
            }
        } catch (IOException e) {
            // Writing to a ByteArrayOutputStream does not throw IOException, so this only
            // satisfies the checked signature.
            throw new IllegalStateException(e);
        }
        command(PERIOD, b.toByteArray(), null, null);
    }

    private static byte[] shorts(int... values) {
        byte[] b = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            // Big-endian, keeping only the low 16 bits: 300 becomes 0x01, 0x2C.
            b[i * 2] = (byte) (values[i] >> 8);
            b[i * 2 + 1] = (byte) values[i];
        }
        return b;
    }

    private void run(Runnable r) {
        // After closeConnect, new calls are dropped silently instead of being rejected with an
        // exception.
        if (!mWorker.isShutdown()) {
            mWorker.execute(r);
        }
    }

    private void post(AqDeviceMessageType type) {
        new AqDeviceMessage(type).send(mHandler);
    }

    private void command(final int cmd, final byte[] payload, final AqDeviceMessageType ok, final AqDeviceMessageType failed) {
        run(new Runnable() {
            public void run() {
                // Runs on the worker thread, so the state fields are updated here before the
                // message is posted.
                DataInputStream reply = request(cmd, payload);
                try {
                    if (reply != null) {
                        read(cmd, reply);
                    }
                } catch (IOException e) {
                    // A reply too short for read to parse counts as a failure, and the failed
                    // message is posted.
                    reply = null;
                }
                AqDeviceMessageType type = reply != null ? ok : failed;
                //关闭后不再上报
                if (type != null && !mWorker.isShutdown()) {
                    post(type);
                }
            }
        });
    }

    /** Sends a command and waits for its answer: the data after the result, or null on failure. */
    private DataInputStream request(int cmd, byte[] payload) {
        // The payload length takes two big-endian bytes, so a payload can be at most 65535 bytes.
        byte[] frame = new byte[payload.length + 3];
        frame[0] = (byte) cmd;
        frame[1] = (byte) (payload.length >> 8);
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        if (PPPP_APIs.PPPP_Write(mSession, (byte) 0, frame, frame.length) < 0) {
            return null;
        }
        // A header carrying a different command byte is treated as a failure, not skipped.
        byte[] head = read(mSession, 0, 3, TIMEOUT);
        if (head == null || head[0] != cmd) {
            return null;
        }
        // The length bytes are masked to unsigned values; 0x01, 0x04 gives 260.
        byte[] body = read(mSession, 0, ((head[1] & 0xff) << 8) | (head[2] & 0xff), TIMEOUT);
        // The first body byte is the result code. Only 0 succeeds, and an empty body fails.
        if (body == null || body.length == 0 || body[0] != 0) {
            return null;
        }
        // Skips the result byte, so the caller reads from the first data byte.
        return new DataInputStream(new ByteArrayInputStream(body, 1, body.length - 1));
    }

    private static byte[] read(int session, int channel, int size, int timeout) {
        byte[] buf = new byte[size];
        int[] n = {size};
        // Returns the full buffer or nothing: any code other than success, a timeout included,
        // gives null.
        return PPPP_APIs.PPPP_Read(session, (byte) channel, buf, n, timeout) == PPPP_APIs.ERROR_PPPP_SUCCESSFUL ? buf : null;
    }

    private void read(int cmd, DataInputStream in) throws IOException {
        if (cmd == VERSION) {
            //型号, 如 "AQ805"
            byte[] model = new byte[in.available()];
            in.readFully(model);
            try {
                // valueOf needs the exact constant name; any other text sets UNKNOWN.
                mDeviceInfo.mDeviceType = AqDeviceInfo.AqDeviceType.valueOf(new String(model, AqDeviceFind.UTF8));
            } catch (IllegalArgumentException e) {
                mDeviceInfo.mDeviceType = AqDeviceInfo.AqDeviceType.UNKNOWN;
            }
        } else if (cmd == STATE) {
            // A 16-bit flag word. Bits 0 to 8 hold relays, mode, video, subscriptions and lock,
            // and bits 9 to 13 hold faults; 0x0003, for example, means lamp and pump on.
            int f = in.readShort();
            mLampRelaysState = bit(f, 0);
            mPumpRelaysState = bit(f, 1);
            mUvLampRelaysState = bit(f, 2);
            mAutoModeState = bit(f, 3);
            mVideoState = bit(f, 4);
            mSubscribeTempState = bit(f, 5);
            mSubscribeLevelState = bit(f, 6);
            mSubscribeLoadState = bit(f, 7);
            mLockState = bit(f, 8);
            AqFaultState fault = new AqFaultState();
            fault.mLevel = bit(f, 9);
            fault.mLamp = bit(f, 10);
            fault.mPump = bit(f, 11);
            fault.mUvLamp = bit(f, 12);
            fault.mStandbyPower = bit(f, 13);
            // The byte is a position in TempFaultState.values().
            fault.mTemp = AqFaultState.TempFaultState.values()[in.readByte()];
            // The fault state is replaced as a whole object instead of being changed field by
            // field.
            mFaultState = fault;
            // Signed shorts, read in exactly the order the device sends them.
            mCurrentTemp = in.readShort();
            mCurrentPh = in.readShort();
            mMaxFaultTemp = in.readShort();
            mMinFaultTemp = in.readShort();
            mMaxTemp = in.readShort();
            lightW = in.readShort();
            shuiBengW = in.readShort();
            ZiwaixianW = in.readShort();
            XunhuanW = in.readShort();
            // Each relay's row starts with its count byte, followed by that many enable, start and
            // end entries.
            Period[][] periods = new Period[3][];
            for (int i = 0; i < 3; i++) {
                periods[i] = new Period[in.readByte()];
                for (int j = 0; j < periods[i].length; j++) {
                    Period p = new Period();
                    p.mEnable = in.readBoolean();
                    p.mStart = in.readShort();
                    p.mEnd = in.readShort();
                    periods[i][j] = p;
                }
            }
            // Assigned only after all three rows are parsed, so an IOException part-way leaves the
            // old periods in place.
            mPeriods = periods;
        }
    }

    private static boolean bit(int flags, int i) {
        // With flags 0x0005 and i = 2, 5 >> 2 = 1, so the result is true.
        return (flags >> i & 1) != 0;
    }

    /** Reads the video frames of session until it is closed, each one posted as NewVideoFrame. */
    private void readVideo(final int session) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                // The loop stops as soon as closeConnect changes mSession.
                while (mSession == session) {
                    byte[] h = new byte[4];
                    int r = PPPP_APIs.PPPP_Read(session, (byte) 1, h, new int[]{4}, 1000);
                    // A 1-second timeout only polls mSession again, while any other error ends the
                    // loop.
                    if (r == PPPP_APIs.ERROR_PPPP_TIME_OUT) {
                        continue;
                    }
                    // A four-byte big-endian length; the frame body then gets the full TIMEOUT.
                    byte[] jpeg = r < 0 ? null : read(session, 1,
                            (h[0] & 0xff) << 24 | (h[1] & 0xff) << 16 | (h[2] & 0xff) << 8 | (h[3] & 0xff), TIMEOUT);
                    if (jpeg == null) {
                        break;
                    }
                    Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                    // Frames that fail to decode are dropped. Checking mSession again keeps a
                    // frame that arrives after close from being posted.
                    if (frame != null && mSession == session) {
                        AqDeviceMessage msg = new AqDeviceMessage(AqDeviceMessageType.NewVideoFrame);
                        msg.mFrame = frame;
                        msg.send(mHandler);
                    }
                }
            }
        });
        // A daemon thread, so it does not keep the process alive.
        t.setDaemon(true);
        t.start();
    }
}

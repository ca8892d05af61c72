/*
 * Holds app-wide state shared by the activities: the saved device list loaded from Database, the
 * devices seen on the local network, the current and edited device, and references to whichever
 * screens are open. init must run first. It starts the two peer-to-peer libraries, loads the saved
 * devices and starts AqDeviceFind, whose messages arrive on mHandler. LAN discovery messages are
 * merged into both lists by findNewDeviceProcess, while other messages go to one open screen.
 * addDevice and removeDevice keep the database, the in-memory list and the device list screen in
 * step.
 */
package com.dalmenix.sunsun_china.www.aq.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalmenix.sunsun_china.www.aq.AddDeviceActivity;
import com.dalmenix.sunsun_china.www.aq.DeviceActivity;
import com.dalmenix.sunsun_china.www.aq.DeviceConsoleActivity;
import com.dalmenix.sunsun_china.www.aq.DeviceOptionActivity;
import com.dalmenix.sunsun_china.www.aq.EditDeviceActivity;
import com.dalmenix.sunsun_china.www.aq.ManualAddDeviceActivity;
import com.dalmenix.sunsun_china.www.aq.PeriodActivity;
import com.dalmenix.sunsun_china.www.aq.SmartConfigActivity;
import com.p2p.pppp_api.PPPP_APIs;
import com.starxnet.ipn.iPN_API;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MyApplication extends Application {

    public Database mDatabase;

    public AqPush mPush;

    //数据表设备列表
    public ArrayList<AqDeviceInfo> mMyDeviceList = null;
    //局域网设备列表
    public ArrayList<AqDeviceInfo> mLanDeviceList = null;
    //当前设备
    public AqDevice mCurrentDevice;

    /**
     * Device record being edited; init resets it to null.
     */
    public AqDeviceInfo mEditDeviceInfo;

    //数据表设备列表 UI接口
    public DeviceActivity mDeviceUi;
    //局域网设备列表 UI接口
    public AddDeviceActivity mAddDeviceUi;
    //设备数据UI接口
    public DeviceConsoleActivity mDeviceConsoleUi;
    //设备设置 UI接口
    public DeviceOptionActivity mDeviceOptionUi;
    //编辑设备信息
    public EditDeviceActivity mEditDeviceUi;
    //手动编辑设备信息
    public ManualAddDeviceActivity mManualAddDeviceUi;
    //smart_config
    public SmartConfigActivity mSmartConfigUi;
    public PeriodActivity mPeriodUi;


    //搜索局域网设备
    public AqDeviceFind mDeviceFind;

    //smart_config
    public AqSmartConfig mSmartConfig;

    public ServerInfoRead mServerInfoRead;

    /**
     * Used only as the lock object guarding mInitPPPP between the worker thread started by
     * initPPPP_iPN and its polling loop.
     */
    public String mStringInitPPPP = "mStringInitPPPP";
    /**
     * Set true by the worker once both library init calls have returned; while it is true, init
     * skips all setup.
     */
    public boolean mInitPPPP = false;

    /**
     * Created with the looper of the thread that constructs the Application, which is the main
     * thread, so handleMessage and posted runnables run there.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 carries an AqDeviceMessage in obj; a FindLanDevice message is
            // consumed here and not forwarded, and other types fall through to the screens.
            if(msg.what == 1){
                final AqDeviceMessage msgObj = (AqDeviceMessage)msg.obj;
                switch(msgObj.mMessageType){
                    case FindLanDevice:
                        findNewDeviceProcess(msgObj.mDeviceInfo);
                        return;
                    default:
                        break;
                }
            }
            // Forwarded to exactly one screen, in priority order: device options, then console,
            // then device list; the others get nothing even when open.
            if(mDeviceOptionUi != null){
                mDeviceOptionUi.newMessage(msg);
            }else  if(mDeviceConsoleUi != null){

                mDeviceConsoleUi.newMessage(msg);
            }
            else if(mDeviceUi != null ){
                mDeviceUi.newMessage(msg);
            }
        }
    };

    public String mWifiSSID;
    public String mWifiPassword;
    public Context mContext;
    public static Context context;

    /** 初始化Pppp网络 */
    public int initPPPP() {
        String APILicense = "AACCEIAHKBNIHJNGEDHJAGEGGOJIDINAGMFKFECGEPJIKIPBDNBFHPLJGDLAIAPBAEJBKCCGKHNHAP";
        int nRet = PPPP_APIs.PPPP_Initialize(APILicense.getBytes());
        return nRet;
    }

    /** 初始化穿透 */
    public int initIPN() {
        String InitString = "ACODHAFDEGDIGEDCMFOAPnPNiJkiFICibBppBIeNPmbpmDPjFidjlBJDPCGlBlhMpoHoMAGDEJMpePNNFCDLOaeLcjmCMM";
        String ServerString = "0123456789ABCDEF";
        int nRet = iPN_API.iPN_Initialize(InitString, ServerString);
        return nRet;
    }

    public boolean initPPPP_iPN(){
        // Runs the blocking library setup on a worker so the caller waits at most about two
        // seconds.
        ExecutorService transThread = Executors.newSingleThreadExecutor();
        Runnable mSender = new Runnable() {
            public void run() {
                // Both status codes are ignored; the flag is set once the calls return, whatever
                // they report.
                initPPPP();
                initIPN();
                synchronized(mStringInitPPPP) {
                    mInitPPPP = true;
                }
            }
        };
        Future<?> transPending = transThread.submit(mSender);
        // Polls 100 times at 20 ms, about 2 s in all; returns true as soon as the worker sets the
        // flag, and false on timeout or if the sleep is interrupted.
        for(int nCt=0; nCt<100; nCt++){
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }

            synchronized(mStringInitPPPP) {
                if(mInitPPPP){
                    transPending.cancel(true);
                    return true;
                }
            }
        }
        // On timeout the worker is interrupted; init ignores this result and continues setup
        // either way.
        transPending.cancel(true);
        return false;
    }

    public void init() {
        // While the flag is false, every call repeats the whole setup.
        if( !mInitPPPP  ){
            initPPPP_iPN();

            mWifiSSID = "";
            mWifiPassword = "";
            // The static copy lets code without an instance reach the application context.
            mContext = getApplicationContext();
            context  = mContext;

            mCurrentDevice = null;
            mEditDeviceInfo = null;

            //消息推送
            mPush = new AqPush(mContext);
            mDatabase = new Database(mContext);
            // Saved devices are loaded once here; afterwards addDevice and removeDevice keep this
            // list and the database in step.
            mMyDeviceList = mDatabase.getAllDeviceInfo();

            mLanDeviceList = new ArrayList<AqDeviceInfo>();
            // mLanDeviceList must exist before the finder starts, because its discoveries reach
            // findNewDeviceProcess through mHandler and are added to that list.
            mDeviceFind = new AqDeviceFind(mHandler);
            mDeviceFind.start(AqSmartConfig.PORT);

            mSmartConfig = new AqSmartConfig(mContext);

            mServerInfoRead = new ServerInfoRead(this);
        }
    }

    //////////////////////////////////////////////////////////////////
    //添加局域网设备
    public void addDevice(AqDeviceInfo deviceInfo){
        // Persists first, then mirrors the change in memory. Every entry whose DID matches
        // ignoring case gets the new password and name; for example, a stored "ab12" is updated by
        // "AB12". Only a DID with no match is appended.
        if(deviceInfo != null) {
            mDatabase.saveDeviceInfo(deviceInfo);
        }

        //刷新数据
        boolean isNew = true;
        for(int i=0; i<mMyDeviceList.size(); i++){
            AqDeviceInfo d = mMyDeviceList.get(i);
            if(deviceInfo.mDid.equalsIgnoreCase(d.mDid)){
                //find
                d.mPassword = deviceInfo.mPassword;
                d.mDeviceName = deviceInfo.mDeviceName;
                isNew = false;
            }
        }
        if(isNew){
            mMyDeviceList.add(deviceInfo);
        }

        // The list screen is refreshed on every call, whether or not anything changed.
        if(mDeviceUi != null){
            mDeviceUi.refreshDeviceList();
        }
    }

    public void removeDevice(AqDeviceInfo deviceInfo){
        // Only the first matching entry is removed, and the list screen is refreshed only when a
        // match is found.
        if(deviceInfo != null) {
            mDatabase.deleteDeviceInfo(deviceInfo);
        }

        //刷新数据
        for(int i=0; i<mMyDeviceList.size(); i++){
            AqDeviceInfo d = mMyDeviceList.get(i);
            if(deviceInfo.mDid.equalsIgnoreCase(d.mDid)){
                //find
                mMyDeviceList.remove(i);
                if(mDeviceUi != null){
                    mDeviceUi.refreshDeviceList();
                }
                break;
            }
        }
    }

    /**
     * Merges one discovered device into the LAN list and the saved list, then tells the Smart
     * Config screen if anything changed. Example: a device already in both lists with the same
     * password changes nothing and returns early; a new DID is appended and the add-device screen
     * is refreshed.
     */
    private void findNewDeviceProcess(AqDeviceInfo deviceInfo){
        if(deviceInfo == null )
            return;
        // Devices reporting an empty password are ignored entirely and appear in neither list.
        if(deviceInfo.mPassword.equals("")){
            //无密码的局域网 设备暂时不处理
            return;
        }

        // Both start true so a DID not yet in the LAN list counts as both new and changed.
        boolean lanIsChange = true;
        boolean lanIsNewDevice = true;
        //满足条件1， 检查是否包含该局域网设备
        for(int i=0; i<mLanDeviceList.size(); i++){
            AqDeviceInfo d = mLanDeviceList.get(i);
            if(deviceInfo.mDid.equalsIgnoreCase(d.mDid)){
                if(deviceInfo.mPassword.equals("")){
                    //remove
                    mLanDeviceList.remove(i);
                    lanIsChange = true;
                }else{

                    lanIsNewDevice = false;
                    // For a known LAN device, a refresh is needed only when its password differs.
                    if(!deviceInfo.mPassword.equals(d.mPassword)){
                        //发现设备密码发生变化
                        d.mPassword = deviceInfo.mPassword;
                        lanIsChange = true;
                    }else{
                        lanIsChange = false;
                    }
                }
                break;
            }
        }
        if(lanIsNewDevice){
            //发现局域网内新的设备
            mLanDeviceList.add(deviceInfo);
        }
        if(lanIsChange && mAddDeviceUi != null){
            //刷新局域网内的设备列表
            mAddDeviceUi.refreshDeviceList();
        }
        boolean deviceIsChange = false;
        //满足条件2 刷新设备数据表
        for(int i=0; i<mMyDeviceList.size(); i++){
            AqDeviceInfo d = mMyDeviceList.get(i);
            if(deviceInfo.mDid.equalsIgnoreCase(d.mDid)){
                //find
                if(!deviceInfo.mPassword.equals(d.mPassword)){
                    //发现设备密码发生变化
                    d.mPassword = deviceInfo.mPassword;
                    // From here on, the Smart Config screen receives the saved record, which
                    // carries the stored name; addDevice persists it and refreshes the device list
                    // screen.
                    deviceInfo = d;
                    addDevice(d); //刷新数据表
                    deviceIsChange = true;
                }
                break;
            }
        }

        // Smart Config is notified only for a new LAN device or a password change in either list.
        if( !lanIsChange && !lanIsNewDevice && !deviceIsChange){
            return;
        }
        //smart_config 配置中
        if(mSmartConfigUi != null ){
            //找到要设置的网络设备
            mSmartConfigUi.findNewDeviceInfo(deviceInfo);
        }
    }

}

/*
 * Lists the devices held in the application's mMyDeviceList and runs the connect handshake for the
 * one the user taps. A tap builds a new AqDevice on a background thread and calls asyncConnect.
 * Each result then comes back as a Message to newMessage, which starts the next request while
 * mInitState is false: version, a subscribe token for AQ805 only, state, then date-time. Success
 * opens DeviceConsoleActivity. A failure step sends a log to the server and, before init
 * completes, closes the connection. The application object holds the shared state: the device
 * list, mCurrentDevice, mEditDeviceInfo and a reference to this activity.
 */
package com.dalmenix.sunsun_china.www.aq;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dalmenix.sunsun_china.util.GetModelInfo;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.dalmenix.sunsun_china.www.aq.base.AqDateTime;
import com.dalmenix.sunsun_china.www.aq.base.AqDevice;
import com.dalmenix.sunsun_china.www.aq.base.AqDeviceInfo;
import com.dalmenix.sunsun_china.www.aq.base.AqDeviceMessage;
import com.dalmenix.sunsun_china.www.aq.base.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备页面
 */
@SuppressLint("NewApi")
public class DeviceActivity extends ActionBarActivity {
    /**
     * Shared application object; this activity reads its device list and writes mCurrentDevice,
     * mEditDeviceInfo and mDeviceUi on it.
     */
    MyApplication mApp;
    Context mContext;
    ListView mListView;
    /**
     * Created on each tap; the handshake steps in newMessage change its text, and it is dismissed
     * on success or on failure before init.
     */
    private ProgressDialog mProgressDialog;
    boolean mReadyExit;
    /**
     * Row most recently tapped or long-pressed; connectFailedProcess reads its mDid for the log
     * request.
     */
    AqDeviceInfo mSelectDeviceInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);

        mApp  = (MyApplication)getApplication();
        mContext = this;
        // Stores this activity on the application object so code holding only the application can
        // reach this screen.
        mApp.mDeviceUi = this;

        mReadyExit = false;
        mSelectDeviceInfo = null;

        mListView = (ListView) findViewById(R.id.device_listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight onto mMyDeviceList because refreshDeviceList builds
                // one row per entry in the same order, so the list must not change between a
                // refresh and a tap.
                mSelectDeviceInfo = mApp.mMyDeviceList.get(position);
                mProgressDialog = ProgressDialog.show(DeviceActivity.this, mSelectDeviceInfo.mDeviceName, "连接中，请稍后……");

                //启动线程
                new Thread(new Runnable() {
                    public void run() {
                        // Each tap replaces mApp.mCurrentDevice with a fresh device; the
                        // connection outcome arrives later through newMessage, not as a return
                        // value.
                        mApp.mCurrentDevice = new AqDevice(mApp.mHandler, mApp.mDatabase, mApp.mPush.getClientID(), mSelectDeviceInfo);
                        mApp.mCurrentDevice.asyncConnect();
                    }
                }).start();
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectDeviceInfo = mApp.mMyDeviceList.get(position);
                // Passes the chosen entry to EditDeviceActivity through the application object
                // rather than through Intent extras.
                mApp.mEditDeviceInfo = mSelectDeviceInfo;
                //转向编辑设备界面
                Intent main = new Intent(DeviceActivity.this, EditDeviceActivity.class);
                startActivity(main);
                // Returning true consumes the long press, so the ordinary click listener does not
                // also start a connection.
                return true;
            }
        });

        // The list is built once here; the method is public so it can be called again after the
        // device list changes.
        refreshDeviceList();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_device, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean ret = true;
        int id = item.getItemId();
        // Each of the three menu ids opens its own activity; any other item is passed to the
        // superclass, whose result is returned.
        if (id == R.id.device_action_settings1) {
            //转向配置设备界面
            Intent main = new Intent(this, SmartConfigActivity.class);
            startActivity(main);
        }
        else if (id == R.id.device_action_settings2) {
            //转向添加设备界面
            Intent main = new Intent(this, AddDeviceActivity.class);
            startActivity(main);
        }
        else if (id == R.id.device_action_settings3) {
            //转向手动添加设备界面
            Intent main = new Intent(this, ManualAddDeviceActivity.class);
            startActivity(main);
        }
        else {
            ret = super.onOptionsItemSelected(item);
        }
        return  ret;
    }

    /**
     * Builds one map per device. SimpleAdapter binds the key at index i of the String array to the
     * view id at index i of the int array, so the two arrays must stay in the same order.
     */
    public void refreshDeviceList() {
        ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
        for(int i = 0; i < mApp.mMyDeviceList.size(); i++) {
            AqDeviceInfo deviceInfo = mApp.mMyDeviceList.get(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemName", deviceInfo.mDeviceName);
            // For example, a device whose mDid is 123 shows "DID : 123".
            map.put("ItemDid", "DID : " + deviceInfo.mDid);
            map.put("ItemState1", "");
            map.put("ItemState2", "");
            // The value here is a drawable resource id, which SimpleAdapter sets on the ImageView;
            // the two state columns are left blank.
            map.put("ItemRightArrow", R.drawable.ic_right_arrow);
            listItems.add(map);
        }
        SimpleAdapter listItemsAdapter = new SimpleAdapter(this,                    // 上下文
                                                listItems,                          // 数据来源
                                                R.layout.device_item,               // ListItem的XML实现
                                                new String[]{ "ItemName",           // 动态数组与ListItem对应的子项
                                                        "ItemDid",
                                                        "ItemState1",
                                                        "ItemState2",
                                                        "ItemRightArrow"
                                                },
                                                                                    // ListItem的XML文件里面对应的ID
                                                new int[]{R.id.textView_dev_name,
                                                        R.id.textView_dev_did,
                                                        R.id.textView_dev_state1,
                                                        R.id.textView_dev_state2,
                                                        R.id.imageView_dev_right_arrow
                                                }
                                                );
        mListView.setAdapter(listItemsAdapter);
    }

    private JSONObject out;
    /**
     * Reports a failed handshake step to the server as a DEVICE_LINKING log, then, only if the
     * current device has not finished init, dismisses the dialog, shows a toast and closes the
     * connection.
     */
    private void connectFailedProcess(AqDeviceMessage.AqDeviceMessageType messageType) {

        try {
            // Rebuilt on every call. If a put throws, the partly filled object is still sent
            // below.
            out = new JSONObject();
            JSONObject info = new JSONObject();
            out.put("did", mSelectDeviceInfo.mDid);
            out.put("type", "DEVICE_LINKING");
            out.put("context", info);
            out.put("log", "连接超时");
            info.put("mobileNetworkCode", GetModelInfo.GetNetworkType());
            info.put("did", mSelectDeviceInfo.mDid);
            info.put("appVersion", GetModelInfo.getAppVersionName(MyApplication.context));
            info.put("wifiName", "wifiname");
            info.put("version", GetModelInfo.getAppVersionName(MyApplication.context));
            info.put("type", "DEVICE_LINKING");
            info.put("currentRadioAccessTechnology", "");
            info.put("wifi", mApp.mWifiSSID);
            out.put("context", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The log text joins the enum name with a fixed suffix, for example
        // "ConnectFailed\t获取设备信息失败".
        MyJsonRequest<Object> request = new MyJsonRequest.Builder().apiVer("100").
                typeKey("BY_Log_deviceLog").
                param("did", mSelectDeviceInfo.mDid).
                param("context", out.toString()).
                param("log", messageType+"\t获取设备信息失败").
                param("type", "DEVICE_LINKING").
                requestListener(new XRequestListener<Object>() {
                    // Both listeners are empty, so the upload's outcome does not affect the UI or
                    // the device.
                    @Override
                    public void onResponse (Object response){
                    }
                }).
                errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception exception, int errorCode,String errorMsg){

                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);

        try {
            if(mApp.mCurrentDevice!=null){
                // When mInitState is already true the handshake has finished, so a late failure
                // message leaves the dialog, the connection and the console screen alone.
                if (!mApp.mCurrentDevice.mInitState) {
                    mProgressDialog.dismiss();
                    Toast toast = Toast.makeText(mContext, "连接设备失败", Toast.LENGTH_SHORT);
                    toast.show();
                    if (mApp.mCurrentDevice != null) {
                        mApp.mCurrentDevice.closeConnect();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only messages with what equal to 1 are handled, and their obj must be an AqDeviceMessage.
     * Every Ok case checks mInitState first, so steps run only during the first handshake, and an
     * exception inside a case just ends that case.
     */
    public void newMessage(Message msg) {
        if(msg.what == 1) {
            AqDeviceMessage msgObj = (AqDeviceMessage) msg.obj;
            switch (msgObj.mMessageType) {
                case ConnectOk:

                    try {
                       if(!mApp.mCurrentDevice.mInitState){
                        mProgressDialog.setMessage("连接成功，获取设备版本……");
                        // The next step starts only when this request's answer arrives as
                        // GetVersionOk.
                        mApp.mCurrentDevice.getDeviceVersion();
                                      }
                    } catch (Exception e) {
                        break;
                    }
                    break;
                case ConnectFailed:
                    connectFailedProcess(msgObj.mMessageType);
                    break;
                case GetStateOk:
                    try {
                        if(!mApp.mCurrentDevice.mInitState){
                        mProgressDialog.setMessage("读取状态成功，正在同步日期时间……");
                        // Its answer returns as SetDatetimeOk or SetDatetimeFailed.
                        mApp.mCurrentDevice.setDateTime(new AqDateTime());
                         }
                    } catch (Exception e) {

                        break;
                    }
                    break;
                case GetStateFailed:
                    connectFailedProcess(msgObj.mMessageType);
                    break;
                case SetDatetimeOk:
                    try {
                        if (!mApp.mCurrentDevice.mInitState) {
                            // Set before opening the console, so any later Ok message is ignored
                            // and any later failure skips the teardown in connectFailedProcess.
                            mApp.mCurrentDevice.mInitState = true;
                            mProgressDialog.dismiss();
                            Intent main = new Intent(this, DeviceConsoleActivity.class);
                            startActivity(main);
                        }

                    } catch (Exception e) {

                        break;
                    }
                    break;
                case SetDatetimeFailed:
                    connectFailedProcess(msgObj.mMessageType);
                    break;
                case GetSubscribeTokenOk:
                    try {
                        if (!mApp.mCurrentDevice.mInitState) {
                            // Only the AQ805 path requests a token, so this case follows
                            // GetVersionOk for that type alone.
                            mProgressDialog.setMessage("读取订阅令牌成功，正在读取状态……");

                            mApp.mCurrentDevice.getState();
                        }

                    } catch (Exception e) {

                        break;
                    }
                    break;
                case GetSubscribeTokenFailed:
                    connectFailedProcess(msgObj.mMessageType);
                    break;
                case GetVersionOk:{
                    try {
                        if (!mApp.mCurrentDevice.mInitState) {
                            // Chooses the next step by device type. For AQ209: getState, then
                            // GetStateOk, setDateTime, SetDatetimeOk and the console. AQ805 gets
                            // the subscribe token before state, and any other type is handled as a
                            // failure.
                            switch (mApp.mCurrentDevice.mDeviceInfo.mDeviceType) {
                                // Placing default first does not matter, because a Java switch
                                // matches the case labels before falling back to default.
                                default:
                                    connectFailedProcess(msgObj.mMessageType);
                                    break;
                                case AQ805:
                                    mProgressDialog.setMessage("版本获取成功，正在获取订阅令牌……");
                                    mApp.mCurrentDevice.getSubscribeToken(true, true, true);
                                    break;
                                case AQ107:
                                case AQ209:
                                case AQ208:
                                case AQ211:

                                    mProgressDialog.setMessage("版本获取成功，正在读取状态……");
                                    mApp.mCurrentDevice.getState();
                                    break;
                            }
                        }
                    } catch (Exception e) {

                        break;
                    }
                }
                    // This break sits outside the braces and ends the outer GetVersionOk case.
                    break;
                case GetVersionFailed:
                    connectFailedProcess(msgObj.mMessageType);
                    break;
            }
        }
    }
}

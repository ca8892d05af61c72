/*
 * Shows and edits the settings of the device held in the application's mCurrentDevice: alarm
 * temperature bounds, target water temperature, push subscriptions and lock. onCreate reads the
 * device's tenth-degree values into whole-degree fields and fills the views from them. It then
 * wires listeners that update those fields and the text, and call the device setters with the
 * values scaled back up by ten. While open, the activity registers itself in the application's
 * mDeviceOptionUi so messages can reach newMessage. The home button and the back key clear that
 * reference before finishing, and the device type decides which controls stay enabled.
 */
package com.dalmenix.sunsun_china.www.aq;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.dalmenix.sunsun_china.www.aq.base.AqDevice;
import com.dalmenix.sunsun_china.www.aq.base.AqDeviceMessage;
import com.dalmenix.sunsun_china.www.aq.base.AqFaultState;
import com.dalmenix.sunsun_china.www.aq.base.MyApplication;

/**
 * Lint's API-level check is suppressed for the whole class rather than for single calls.
 */
@SuppressLint("NewApi")
public class DeviceOptionActivity extends ActionBarActivity {

    MyApplication mApp;
    /**
     * Taken once from mCurrentDevice in onCreate, so every later setter call goes to that same
     * device object.
     */
    AqDevice mDevice;

    /**
     * Whole degrees Celsius, got by integer division of the device's tenth-degree values; mTempMax
     * and mTempMin are the alarm bounds and mSetTemp is the target temperature.
     */
    int mTempMax;
    int mSetTemp;
    int mTempMin;
    /**
     * Scratch value shared by all three picker dialogs; each dialog resets it to its own starting
     * value before it is shown.
     */
    int mNewTempValue;

    Button mButtonTempMax;
    Button mButtonTempMin;
    Button mButtonPeriod;
    Button mButtonSetTemp;

    SwitchImageButton mButtonWarnLamp;
    SwitchImageButton mButtonWarnPump;
    SwitchImageButton mButtonWarnUvLamp;
    SwitchImageButton mButtonWarnStandbyPower;

    Switch mSwitchWarnTemp;
    Switch mSwitchWarnLevel;
    Switch mSwitchWarnLoadDevice;
    Switch mSwitchLock;

    TextView mTextViewMaxTemp;
    TextView mTextViewMinTemp;
    TextView mTextViewSetTemp;

    /**
     * Fault icons, each shown or hidden by showWarnState.
     */
    ImageView mImageViewWarnTemp;
    ImageView mImageViewWarnLevel;
    ImageView mImageViewWarnLamp;
    ImageView mImageViewWarnPump;
    ImageView mImageViewWarnUvLamp;
    ImageView mImageViewWarnStandbyPower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_option);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        mApp = (MyApplication) getApplication();
        mDevice = mApp.mCurrentDevice;
        // Without a current device there is nothing to show; the return stops the rest of
        // onCreate, which would dereference mDevice.
        if (mDevice == null) {
            finish();
            return;
        }
        // Lets code holding the application object reach this screen through newMessage; it is
        // cleared again on home and back.
        mApp.mDeviceOptionUi = this;
        mButtonTempMax = (Button) findViewById(R.id.device_option_button1);
        mButtonTempMin = (Button) findViewById(R.id.device_option_button2);
        mButtonPeriod = (Button) findViewById(R.id.device_option_button3);
        mButtonSetTemp = (Button) findViewById(R.id.device_option_button4);

        mButtonWarnLamp = (SwitchImageButton) findViewById(R.id.device_option_imageButton1);
        mButtonWarnPump = (SwitchImageButton) findViewById(R.id.device_option_imageButton2);
        mButtonWarnUvLamp = (SwitchImageButton) findViewById(R.id.device_option_imageButton3);
        mButtonWarnStandbyPower = (SwitchImageButton) findViewById(R.id.device_option_imageButton4);

        mSwitchWarnTemp = (Switch) findViewById(R.id.device_option_switch1);
        mSwitchWarnLevel = (Switch) findViewById(R.id.device_option_switch2);
        mSwitchWarnLoadDevice = (Switch) findViewById(R.id.device_option_switch3);
        mSwitchLock = (Switch) findViewById(R.id.device_option_switch4);

        mTextViewMaxTemp = (TextView) findViewById(R.id.device_option_textView8);
        mTextViewMinTemp = (TextView) findViewById(R.id.device_option_textView10);
        mTextViewSetTemp = (TextView) findViewById(R.id.device_option_textView17);

        mImageViewWarnTemp = (ImageView) findViewById(R.id.device_option_imageView_warn1);
        mImageViewWarnLevel = (ImageView) findViewById(R.id.device_option_imageView_warn2);
        mImageViewWarnLamp = (ImageView) findViewById(R.id.device_option_imageView_warn3);
        mImageViewWarnPump = (ImageView) findViewById(R.id.device_option_imageView_warn4);
        mImageViewWarnUvLamp = (ImageView) findViewById(R.id.device_option_imageView_warn5);
        mImageViewWarnStandbyPower = (ImageView) findViewById(R.id.device_option_imageView_warn6);


        // Integer division truncates, so a stored 285 becomes 28 and is shown as 28℃.
        mTempMax = mDevice.mMaxFaultTemp / 10;
        mTempMin = mDevice.mMinFaultTemp / 10;
        mSetTemp = mDevice.mMaxTemp / 10;
        mNewTempValue = 0;

        // The switches are checked here, before their change listeners are attached further down,
        // so filling in the current state does not send any command back to the device.
        showSetTemp(mSetTemp);
        showFaultMaxTemp(mTempMax);
        showFaultMinTemp(mTempMin);
        showConfigTempState(mDevice.mSubscribeTempState);
        showConfigLevelState(mDevice.mSubscribeLevelState);
        showConfigLoadDeviceState(mDevice.mSubscribeLoadState);
        showConfigLockState(mDevice.mLockState);
        // Fault icons are set once from the state at creation time.
        showWarnState(mDevice.mFaultState);

        //定时开关
        mButtonPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(DeviceOptionActivity.this, PeriodListActivity.class);
                DeviceOptionActivity.this.startActivity(mainIntent);
            }
        });
        //设定温度
        mButtonSetTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker offers whole degrees from 0 to 40, starting at the current target.
                NumberPicker mPicker = new NumberPicker(DeviceOptionActivity.this);
                mPicker.setMinValue(0);
                mPicker.setMaxValue(40);
                mPicker.setValue(mSetTemp);
                // Resetting the scratch value means confirming without scrolling commits the value
                // the picker shows, not one left over from an earlier dialog.
                mNewTempValue = mSetTemp;
                mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        mNewTempValue = newVal;

                    }
                });
                // The button labelled for cancelling sits in the positive slot with a null
                // listener, which only dismisses the dialog; the committing listener is the one on
                // the negative slot, labelled for confirming.
                AlertDialog mAlertDialog = new AlertDialog.Builder(DeviceOptionActivity.this)
                        .setTitle("请选择鱼缸水温").setView(mPicker)
                        .setPositiveButton("取消", null)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Field, then text, then device: the display changes at once, and
                                // the device receives the value times ten, so 25 is sent as 250.
                                mSetTemp = mNewTempValue;
                                showSetTemp(mSetTemp);
                                setTemp(mSetTemp);
                            }
                        }).create();
                mAlertDialog.show();
            }
        });

        //最高温
        mButtonTempMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberPicker mPicker = new NumberPicker(DeviceOptionActivity.this);
                mPicker.setMinValue(0);
                mPicker.setMaxValue(40);
                // Same picker flow as the target temperature, seeded from the current upper alarm
                // bound.
                mPicker.setValue(mTempMax);
                mNewTempValue = mTempMax;
                mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        mNewTempValue = newVal;

                    }
                });
                AlertDialog mAlertDialog = new AlertDialog.Builder(DeviceOptionActivity.this)
                        .setTitle("请选择最高温度").setView(mPicker)
                        .setPositiveButton("取消", null)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The new bound is sent together with the current lower bound,
                                // because the device setter takes both at once.
                                mTempMax = mNewTempValue;
                                showFaultMaxTemp(mTempMax);
                                setPushMaxTemp(mTempMax);
                            }
                        }).create();
                mAlertDialog.show();
            }
        });
        //最低温
        mButtonTempMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberPicker mPicker = new NumberPicker(DeviceOptionActivity.this);
                mPicker.setMinValue(0);
                mPicker.setMaxValue(40);
                // Same picker flow again, seeded from the current lower alarm bound.
                mPicker.setValue(mTempMin);
                mNewTempValue = mTempMin;
                mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        mNewTempValue = newVal;

                    }
                });
                AlertDialog mAlertDialog = new AlertDialog.Builder(DeviceOptionActivity.this)
                        .setTitle("请选择最低温度").setView(mPicker)
                        .setPositiveButton("取消", null)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Paired with the current mTempMax when sent, so the upper bound
                                // is resent unchanged.
                                mTempMin = mNewTempValue;
                                showFaultMinTemp(mTempMin);
                                setPushMinTemp(mTempMin);
                            }
                        }).create();
                mAlertDialog.show();
            }
        });
        //警告温度
        mSwitchWarnTemp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on every change of the switch and forwards the new state to the device
                // straight away, with no confirm step.
                setPushTemp(isChecked);
            }
        });
        //警告液位
        mSwitchWarnLevel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPushLevel(isChecked);
            }
        });
        //警告负载
        mSwitchWarnLoadDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPushLoadDevice(isChecked);
            }
        });
        //锁定
        mSwitchLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The lock switch is left enabled for every device type in the switch below.
                setLock(isChecked);
            }
        });
        // Reads the same device as mDevice. AQ107 has no break, so after zeroing the target
        // display and disabling its button it falls into the AQ209/AQ208 block and also loses the
        // alarm switches and bound buttons. AQ211 additionally disables the target and schedule
        // buttons; any other type keeps every control enabled.
        switch (mApp.mCurrentDevice.mDeviceInfo.mDeviceType) {
            case AQ107:
                // Overwrites the target text set earlier, so this type always shows 0℃.
                showSetTemp(0);
                mButtonSetTemp.setEnabled(false);
            case AQ209:
            case AQ208:
                mSwitchWarnTemp.setEnabled(false);
                mSwitchWarnLevel.setEnabled(false);
                mSwitchWarnLoadDevice.setEnabled(false);
                mButtonTempMax.setEnabled(false);
                mButtonTempMin.setEnabled(false);
                break;
            case AQ211:
                mSwitchWarnTemp.setEnabled(false);
                mSwitchWarnLevel.setEnabled(false);
                mSwitchWarnLoadDevice.setEnabled(false);
                mButtonTempMax.setEnabled(false);
                mButtonTempMin.setEnabled(false);
                mButtonSetTemp.setEnabled(false);
                mButtonPeriod.setEnabled(false);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_device_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow clears the registration before closing, so no stale activity is left in
        // the application object.
        if (id == android.R.id.home) {
            mApp.mDeviceOptionUi = null;
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mApp.mDeviceOptionUi = null;
            finish();
            // The screen is already finishing when false is returned, so the key is reported as
            // not handled.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These wrappers forward each switch state unchanged to the matching device setter.
     */
    private void setPushTemp(boolean value) {
        mDevice.setSubscribeTemp(value);
    }

    private void setPushLevel(boolean value) {
        mDevice.setSubscribeLevel(value);
    }

    private void setPushLoadDevice(boolean value) {
        mDevice.setSubscribeLoad(value);
    }

    private void setLock(boolean value) {
        mDevice.setLock(value);
    }

    /**
     * Both bounds go out in tenths: with a new max of 30 and a min of 20 the call is
     * setFaultTemp(300, 200).
     */
    private void setPushMaxTemp(int value) {
        mDevice.setFaultTemp(value * 10, mTempMin * 10);
    }

    /**
     * Converts whole degrees back to the device's tenth-degree unit, for example 25 becomes 250.
     */
    private void setTemp(int value) {
        mDevice.setTemp(value * 10);
    }

    /**
     * Mirror of setPushMaxTemp: with max 30 and a new min of 18 the call is setFaultTemp(300,
     * 180).
     */
    private void setPushMinTemp(int value) {
        mDevice.setFaultTemp(mTempMax * 10, value * 10);
    }

    /**
     * INVISIBLE rather than GONE keeps each icon's space in the layout, so toggling a warning does
     * not shift the rows.
     */
    private void showWarnState(AqFaultState faultState) {
        // Temperature fault is an enum and counts as a warning for any value other than NORMAL;
        // the other five faults are plain booleans.
        if (faultState.mTemp != AqFaultState.TempFaultState.NORMAL) {
            mImageViewWarnTemp.setVisibility(View.VISIBLE);
        } else {
            mImageViewWarnTemp.setVisibility(View.INVISIBLE);
        }
        if (faultState.mLevel) {
            mImageViewWarnLevel.setVisibility(View.VISIBLE);
        } else {
            mImageViewWarnLevel.setVisibility(View.INVISIBLE);
        }
        if (faultState.mLamp) {
            mImageViewWarnLamp.setVisibility(View.VISIBLE);
        } else {
            mImageViewWarnLamp.setVisibility(View.INVISIBLE);
        }
        if (faultState.mPump) {
            mImageViewWarnPump.setVisibility(View.VISIBLE);
        } else {
            mImageViewWarnPump.setVisibility(View.INVISIBLE);
        }
        if (faultState.mUvLamp) {
            mImageViewWarnUvLamp.setVisibility(View.VISIBLE);
        } else {
            mImageViewWarnUvLamp.setVisibility(View.INVISIBLE);
        }
        if (faultState.mStandbyPower) {
            mImageViewWarnStandbyPower.setVisibility(View.VISIBLE);
        } else {
            mImageViewWarnStandbyPower.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If a change listener is already attached when setChecked changes the state, it fires and
     * sends that state to the device.
     */
    private void showConfigTempState(boolean value) {
        mSwitchWarnTemp.setChecked(value);
    }

    private void showConfigLevelState(boolean value) {
        mSwitchWarnLevel.setChecked(value);
    }

    private void showConfigLoadDeviceState(boolean value) {
        mSwitchWarnLoadDevice.setChecked(value);
    }

    private void showConfigLockState(boolean value) {
        mSwitchLock.setChecked(value);
    }

    private void showFaultMaxTemp(int value) {
        // Appends the Celsius sign to the whole-degree value, so 30 is shown as 30℃.
        mTextViewMaxTemp.setText(String.valueOf(value) + "℃");
    }

    private void showSetTemp(int value) {
        mTextViewSetTemp.setText(String.valueOf(value) + "℃");
    }

    private void showFaultMinTemp(int value) {
        mTextViewMinTemp.setText(String.valueOf(value) + "℃");
    }

    /**
     * Receives messages for this screen while it is registered in mDeviceOptionUi. Only what == 1
     * is unpacked, with obj cast to AqDeviceMessage, and any exception from the cast or the
     * dispatch is caught and dropped.
     */
    public void newMessage(Message msg) {
        try {
            if (msg.what == 1) {
                AqDeviceMessage msgObj = (AqDeviceMessage) msg.obj;
                switch (msgObj.mMessageType) {
                    // No message type has its own case, so each one reaching here leaves the
                    // screen unchanged.
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
        }
    }

}

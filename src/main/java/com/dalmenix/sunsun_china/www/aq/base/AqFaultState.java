/*
 * Holds the faults read from a device's state: a temperature fault that is normal, high or low and
 * starts as normal, plus on/off flags for level, lamp, pump, UV lamp and standby power.
 */
package com.dalmenix.sunsun_china.www.aq.base;

/**
 * The faults a device reports with its state.
 */
public class AqFaultState {

    public enum TempFaultState {
        NORMAL, HIGH, LOW
    }

    public TempFaultState mTemp = TempFaultState.NORMAL;
    public boolean mLevel;
    public boolean mLamp;
    public boolean mPump;
    public boolean mUvLamp;
    public boolean mStandbyPower;
}

/*
 * Holds one device. Until set, the DID and password are empty, the name has a default, and the
 * type stays UNKNOWN until AqDevice reads the VERSION reply.
 */
package com.dalmenix.sunsun_china.www.aq.base;

/**
 * A saved or found device: its DID, password, name and (once the device told it) its type.
 */
public class AqDeviceInfo {

    public enum AqDeviceType {
        /**
         * Names must match the model text the device sends exactly, since valueOf chooses the type
         * by name.
         */
        UNKNOWN, AQ805, AQ107, AQ209, AQ208, AQ211
    }

    public String mDid = "";
    public String mPassword = "";
    public String mDeviceName = "我的鱼缸";
    public AqDeviceType mDeviceType = AqDeviceType.UNKNOWN;
}

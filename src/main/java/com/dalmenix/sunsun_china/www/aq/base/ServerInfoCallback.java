/*
 * Receives the result of an asynchronous server read.
 */
package com.dalmenix.sunsun_china.www.aq.base;

/**
 * 服务器信息读取回调
 */

abstract public interface ServerInfoCallback {
    public void callback(Object result);
}

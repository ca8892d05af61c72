package com.tencent.mm.sdk.modelbase;

/** WeChat stand-in: WeChat's answer to a request, handed to the app's WXEntryActivity; errCode 0 is success. */
public abstract class BaseResp {
    public int errCode;
    public String transaction;
}

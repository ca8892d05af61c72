package com.tencent.mm.sdk.modelbase;

/** WeChat stand-in (the sign-in and share service isn't rebuilt): a request the app sends to WeChat. */
public abstract class BaseReq {
    public String transaction;
}

package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat stand-in: what the app's WXEntryActivity is told. */
public interface IWXAPIEventHandler {
    /**
     * The real interface also has onReq, for requests WeChat sends.
     */
    void onResp(BaseResp resp);
}

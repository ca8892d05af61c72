package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat stand-in: a sign-in request, and its answer carrying the code the app's server signs in with. */
public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /**
         * The real Resp also echoes the request's state back; this one carries only code.
         */
        public String code;
    }
}

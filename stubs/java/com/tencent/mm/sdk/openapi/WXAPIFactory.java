package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * WeChat stand-in (the sign-in and share service isn't rebuilt). The "WeChat app" here is signed in as
 * one WeChat user, USER: it agrees to every sign-in, answering with the code "wxcode_" + USER (which the
 * backend stand-in turns back into the openid), and every share completes. The answer reaches the app
 * the way WeChat's does: it starts the app's {package}.wxapi.WXEntryActivity with the answer as extras.
 */
public class WXAPIFactory {
    private static final String USER = "o_wx_user";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                // Answers at once with errCode 0 without opening WeChat; with the real SDK the
                // WeChat app handles the request, and the user may cancel or refuse, which gives a
                // negative errCode.
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("wx_transaction", req.transaction)
                        .putExtra("wx_errcode", 0);
                if (req instanceof SendAuth.Req) {
                    answer.putExtra("wx_code", "wxcode_" + USER);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("wx_errcode")) {
                    return false;
                }
                BaseResp resp;
                if (intent.hasExtra("wx_code")) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_code");
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra("wx_errcode", 0);
                resp.transaction = intent.getStringExtra("wx_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}

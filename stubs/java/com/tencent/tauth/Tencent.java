package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** QQ stand-in (the share service isn't rebuilt): a share just completes, answering with the shared link. */
public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Would open QQ's app bar page; there is no QQ here. */
    public void startAppbar(Activity activity, String page) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // Completes at once with the link; the real SDK opens QQ first.
        listener.onComplete(params.getString("targetUrl"));
    }
}

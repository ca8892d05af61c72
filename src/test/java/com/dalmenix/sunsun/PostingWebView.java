/*
 * Shadows WebView so that postUrl records the body it was given and then loads the address.
 * getLastLoadedUrl then also reports pages opened by POST.
 */
package com.dalmenix.sunsun;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's web view, which also keeps the body that postUrl sent with its address. */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView
{
    public byte[] postData;

    @Implementation
    protected void postUrl(String url, byte[] postData)
    {
        this.postData = postData;
        loadUrl(url);
    }
}

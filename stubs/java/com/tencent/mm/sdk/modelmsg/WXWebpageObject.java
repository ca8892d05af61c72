package com.tencent.mm.sdk.modelmsg;

/** WeChat stand-in: a shared link. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}

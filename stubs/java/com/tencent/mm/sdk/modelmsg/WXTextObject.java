package com.tencent.mm.sdk.modelmsg;

/** WeChat stand-in: a shared text. */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}

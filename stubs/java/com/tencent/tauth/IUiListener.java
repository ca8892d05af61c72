package com.tencent.tauth;

/** QQ stand-in (the share service isn't rebuilt): the outcome of a QQ share. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

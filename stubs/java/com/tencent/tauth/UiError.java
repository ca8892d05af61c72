package com.tencent.tauth;

/** QQ stand-in: a failed QQ call (the stand-in never fails). */
public class UiError {
}

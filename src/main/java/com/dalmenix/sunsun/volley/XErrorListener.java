/*
 * Failure callback of XJsonRequest, called from its deliverError with the exception, a code and a
 * message.
 */
package com.dalmenix.sunsun.volley;

/**
 * Receives a failed request: a CodeErrorException with the server's code and msg, or the network or
 * parse exception with code -1 (or the HTTP status).
 */
public interface XErrorListener
{
    void onErrorResponse(Exception e, int code, String msg);
}

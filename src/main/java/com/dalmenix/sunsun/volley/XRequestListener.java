/*
 * Success callback of XJsonRequest; response is null when data is missing.
 */
package com.dalmenix.sunsun.volley;

/**
 * Receives the answer's data, parsed to T (read from the implementing class's type argument).
 */
public interface XRequestListener<T>
{
    void onResponse(T response);
}

/*
 * Checked exception whose four constructors pass message and cause straight to Exception; it adds
 * no fields or behaviour of its own.
 */
package com.dalmenix.sunsun.volley;

public class CodeErrorException extends java.lang.Exception
{
    public CodeErrorException()
    {
        super();
    }

    public CodeErrorException(String detailMessage)
    {
        super(detailMessage);
    }

    public CodeErrorException(Throwable throwable)
    {
        super(throwable);
    }

    public CodeErrorException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }
}

package com.starxnet.ipn;

/**
 * Stand-in for the push library's Java face (native in the real library): only the member the app
 * calls. It has nothing to set up here.
 */
public class iPN_API
{
    public static int iPN_Initialize(String initString, String serverString)
    {
        return 0;
    }
}

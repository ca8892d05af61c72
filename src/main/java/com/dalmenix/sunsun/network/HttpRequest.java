package com.dalmenix.sunsun.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The app's one Volley request queue. Its requests are never cached, so it needs no cache folder.
 */
public class HttpRequest
{
    private static RequestQueue queue;

    public static synchronized RequestQueue getDefaultRequestQueue()
    {
        if (queue == null)
        {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }
}

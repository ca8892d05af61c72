package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for a push message: made from its JSON, e.g.
 * {"activity":"bbs_message","title":"..","text":"..","builder_id":1,"extra":{"after_open":{"type":0}}}.
 */
public class UMessage
{
    public String custom;
    public String activity;
    public String title;
    public String text;
    public String ticker;
    public int builder_id;
    /** The extra entries, each as text. */
    public Map<String, String> extra = new HashMap<String, String>();

    private final JSONObject raw;

    public UMessage(JSONObject raw) throws JSONException
    {
        this.raw = raw;
        // Read from the JSON's top level; the real UMessage takes title, text, ticker, custom and
        // activity from its nested body object.
        custom = raw.optString("custom", null);
        activity = raw.optString("activity", null);
        title = raw.optString("title", null);
        text = raw.optString("text", null);
        ticker = raw.optString("ticker", null);
        builder_id = raw.optInt("builder_id");
        JSONObject extras = raw.optJSONObject("extra");
        if (extras != null)
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); )
            {
                String key = keys.next();
                extra.put(key, extras.getString(key));
            }
    }

    public JSONObject getRaw()
    {
        return raw;
    }
}

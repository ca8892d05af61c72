/*
 * Handlers' view of one request: require rejects blanks, and intParam defaults on missing or
 * unparsable values.
 */
package stubs.backend;

import java.util.Map;

/** Part of the backend stand-in: one request, its decrypted params (or a page's query) and the store. */
public class Call
{
    public final Map<String, String> params;
    public final Store store;

    Call(Map<String, String> params, Store store)
    {
        this.params = params;
        this.store = store;
    }

    public String param(String key)
    {
        return params.get(key);
    }

    public String require(String key) throws ApiError
    {
        String v = params.get(key);
        if (v == null || v.trim().isEmpty())
            throw new ApiError(1, key + " 不能为空");
        return v;
    }

    public int intParam(String key, int def)
    {
        try
        {
            return Integer.parseInt(params.get(key).trim());
        }
        catch (RuntimeException e)
        {
            return def;
        }
    }

    public String uid()
    {
        return params.get("uid");
    }
}

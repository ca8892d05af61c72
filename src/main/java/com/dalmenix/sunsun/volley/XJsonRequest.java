/*
 * Sends a form request through Volley and unwraps the server's code/msg/data envelope.
 * parseNetworkResponse runs off the main thread and turns the body into either a typed result or a
 * Failure carrying exception, code and msg; Volley then calls deliverResponse or deliverError on
 * the main thread, which pass these to the two listeners. The result type comes from the listener
 * class's type argument, found by reflection.
 */
package com.dalmenix.sunsun.volley;

import android.text.Spanned;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A form request (POST unless another method is set) whose answer is {"code":..,"msg":..,"data":..}.
 * Code 0: data is parsed to the listener's type argument and handed to it (null data gives null).
 * Another code: the error listener gets a CodeErrorException with the server's msg and the code.
 */
public class XJsonRequest<T> extends Request<T>
{
    /**
     * LOWER_CASE_WITH_UNDERSCORES maps a key like user_name to a field userName; Spanned fields go
     * through String2Spanned.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Spanned.class, new String2Spanned()).create();

    private final XRequestListener<T> listener;
    private final XErrorListener errlistener;
    private final Map<String, String> params = new HashMap<String, String>();
    /**
     * getMethod reads this field, so setMethod after construction changes the method Volley uses.
     */
    private int method;

    public XJsonRequest(String url, XRequestListener<T> listener, XErrorListener errlistener)
    {
        this(Method.POST, url, listener, errlistener);
    }

    public XJsonRequest(int method, String url, XRequestListener<T> listener, XErrorListener errlistener)
    {
        // No Volley error listener is given, since deliverError is overridden to reach
        // errlistener.
        super(method, url, null);
        this.method = method;
        this.listener = listener;
        this.errlistener = errlistener;
        // Caching is off, so each send reaches the server.
        setShouldCache(false);
    }

    public XJsonRequest<T> addParams(Map<String, String> map)
    {
        // Later values overwrite earlier ones with the same key.
        params.putAll(map);
        return this;
    }

    public XJsonRequest<T> addParam(String key, String value)
    {
        params.put(key, value);
        return this;
    }

    public void setMethod(int method)
    {
        this.method = method;
    }

    @Override
    public int getMethod()
    {
        return method;
    }

    @Override
    protected Map<String, String> getParams()
    {
        return params;
    }

    protected static void printLogDetail(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response)
    {
        String text;
        try
        {
            // The charset comes from Content-Type, else UTF-8.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        }
        catch (Exception e)
        {
            return Response.error(new ParseError(e));
        }
        printLogDetail("response", text);
        try
        {
            JsonObject body = JsonParser.parseString(text).getAsJsonObject();
            // A missing or non-numeric code throws here and ends in the catch below.
            int code = body.get("code").getAsInt();
            // An absent or null msg becomes the empty string.
            String msg = body.has("msg") && !body.get("msg").isJsonNull() ? body.get("msg").getAsString() : "";
            if (code != 0)
                return Response.error(new Failure(new CodeErrorException(msg), code, msg));
            JsonElement data = body.get("data");
            return Response.success(parse(data), HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (RuntimeException e)
        {
            // Non-JSON bodies, a missing code or data that doesn't fit T all reach the error
            // listener with code -1 and the raw body as msg.
            return Response.error(new Failure(e, -1, text));
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(JsonElement data)
    {
        // A missing or null data delivers null to onResponse, so listeners must accept null.
        if (data == null || data.isJsonNull())
            return null;
        Type type = responseType();
        // For String, a primitive gives its text and an object or array its JSON text, e.g.
        // {"a":1}.
        if (type == String.class)
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        // With Object as the type, Gson produces maps, lists, strings and doubles.
        return GSON.fromJson(data, type);
    }

    /** The type argument the listener's class gives XRequestListener; Object when none is given. */
    private Type responseType()
    {
        // Walks superclasses so a listener extending a class that implements XRequestListener<Foo>
        // still resolves Foo; an anonymous new XRequestListener<Foo>() {} is found at the first
        // step.
        for (Class<?> c = listener == null ? null : listener.getClass(); c != null; c = c.getSuperclass())
        {
            for (Type t : c.getGenericInterfaces())
            {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == XRequestListener.class)
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }

    @Override
    protected void deliverResponse(T response)
    {
        if (listener != null)
            listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error)
    {
        if (errlistener == null)
            return;
        if (error instanceof Failure)
        {
            Failure f = (Failure) error;
            errlistener.onErrorResponse(f.exception, f.code, f.msg);
        }
        else
        {
            // Errors without a response, such as timeouts, give -1; an HTTP error gives its
            // status, e.g. 500.
            int status = error.networkResponse == null ? -1 : error.networkResponse.statusCode;
            errlistener.onErrorResponse(error, status, String.valueOf(error));
        }
    }

    /** Carries a refused or unreadable answer from the network thread to deliverError. */
    private static class Failure extends VolleyError
    {
        /**
         * Passed to the error listener unchanged.
         */
        final Exception exception;
        final int code;
        final String msg;

        Failure(Exception exception, int code, String msg)
        {
            this.exception = exception;
            this.code = code;
            this.msg = msg;
        }
    }
}

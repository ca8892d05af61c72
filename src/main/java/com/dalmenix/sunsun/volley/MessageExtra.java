/*
 * Gson TypeAdapter for a MessagExtraBean that the JSON holds as a string containing JSON. A null
 * token gives null; otherwise the string is parsed again with lower_case_with_underscores field
 * names. Writing emits nothing.
 */
package com.dalmenix.sunsun.volley;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.dalmenix.sunsun.beans.MessagExtraBean;

import java.io.IOException;

public class MessageExtra extends TypeAdapter<MessagExtraBean>
{
    @Override
    public MessagExtraBean read(JsonReader in) throws IOException
    {
        if (in.peek() == JsonToken.NULL)
        {
            in.nextNull();
            return null;
        }
        String json = in.nextString();
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        return gson.fromJson(json, MessagExtraBean.class);
    }

    @Override
    public void write(JsonWriter out, MessagExtraBean value) throws IOException
    {

    }
}

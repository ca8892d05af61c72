package com.dalmenix.sunsun.volley;

import android.text.Html;
import android.text.Spanned;

import com.dalmenix.sunsun.utils.Spanned2String;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads the markup utils.Spanned2String writes back into text with faces; also the Gson adapter of Spanned fields. */
public class String2Spanned extends TypeAdapter<Spanned> {
    public static Spanned parsed(String text) {
        return Html.fromHtml(text);
    }

    @Override
    public void write(JsonWriter out, Spanned value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(Spanned2String.parse(value));
        }
    }

    @Override
    public Spanned read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return parsed(in.nextString());
    }
}

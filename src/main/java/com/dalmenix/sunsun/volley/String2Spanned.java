/*
 * Turns stored markup back into styled text through Html.fromHtml with a drawable-id image getter,
 * and serves as the Gson adapter so Spanned fields round-trip through Spanned2String.
 */
package com.dalmenix.sunsun.volley;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.utils.Spanned2String;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads the markup utils.Spanned2String writes back into text with faces; also the Gson adapter of Spanned fields. */
public class String2Spanned extends TypeAdapter<Spanned> {
    /** Each face's source is its drawable id, drawn at its own size. */
    private static final Html.ImageGetter FACES = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The source must be a number and App.ctx must be set; any other source throws
            // NumberFormatException.
            Drawable face = App.ctx.getResources().getDrawable(Integer.parseInt(source));
            // Without bounds the drawable has zero size and draws nothing.
            face.setBounds(0, 0, face.getIntrinsicWidth(), face.getIntrinsicHeight());
            return face;
        }
    };

    public static Spanned parsed(String text) {
        // No tag handler is given, so unknown tags are dropped.
        return Html.fromHtml(text, FACES, null);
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
        // Peeks first since nextString fails on a JSON null.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return parsed(in.nextString());
    }
}

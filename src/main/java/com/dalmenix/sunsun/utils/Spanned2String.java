/*
 * Walks the text run by run, splitting at every place an image span starts or ends.
 */
package com.dalmenix.sunsun.utils;

import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

/**
 * Writes text with faces as the markup volley.String2Spanned reads: each face (an image span) as
 * {@code <img src='drawable id'/>}, line breaks as {@code <br>}, other text HTML-escaped.
 */
public class Spanned2String {
    public static String parse(CharSequence text) {
        // Plain text is wrapped so the same loop works on it.
        Spanned spanned = text instanceof Spanned ? (Spanned) text : new SpannedString(text);
        StringBuilder out = new StringBuilder();
        for (int i = 0, next; i < spanned.length(); i = next) {
            next = spanned.nextSpanTransition(i, spanned.length(), ImageSpan.class);
            ImageSpan[] faces = spanned.getSpans(i, next, ImageSpan.class);
            if (faces.length > 0) {
                // The characters a face covers are dropped; only the first span's source is
                // written.
                out.append("<img src='").append(faces[0].getSource()).append("'/>");
            } else {
                // Escapes before turning newlines into <br>, so the tag survives: "a<b\n" gives
                // "a&lt;b<br>".
                out.append(TextUtils.htmlEncode(spanned.subSequence(i, next).toString()).replace("\n", "<br>"));
            }
        }
        return out.toString();
    }
}

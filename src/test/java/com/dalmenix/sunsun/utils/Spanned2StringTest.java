package com.dalmenix.sunsun.utils;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.volley.String2Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Spanned2StringTest {
    @Test
    public void textWithFacesAndLinesComesBackAsTyped() {
        // typed as the post screens do: text, then a face appended as an <img> of its drawable id
        SpannableStringBuilder typed = new SpannableStringBuilder("a <b>&\nx");
        typed.append(Html.fromHtml("<img src='" + R.drawable.base_face_1 + "'/>")).append("y");

        Spanned back = String2Spanned.parsed(Spanned2String.parse(typed));

        assertEquals(typed.toString(), back.toString());
        ImageSpan face = back.getSpans(0, back.length(), ImageSpan.class)[0];
        assertEquals(String.valueOf(R.drawable.base_face_1), face.getSource());
        assertEquals(24, face.getDrawable().getBounds().width());
    }
}

package com.dalmenix.sunsun.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.dalmenix.sunsun.volley.String2Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until application.App compiles
public class Spanned2StringTest {
    @Test
    public void textWithFacesAndLinesComesBackAsTyped() {
        // typed as the post screens do: text, then a face appended as an <img> of its drawable id
        SpannableStringBuilder typed = new SpannableStringBuilder("a <b>&\nx");
        typed.append(Html.fromHtml("<img src='2131165184'/>")).append("y");

        Spanned back = String2Spanned.parsed(Spanned2String.parse(typed));

        assertEquals(typed.toString(), back.toString());
        assertEquals("2131165184", back.getSpans(0, back.length(), ImageSpan.class)[0].getSource());
    }
}

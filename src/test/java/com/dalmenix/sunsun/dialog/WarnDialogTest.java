/*
 * Shows WarnDialog in a bare FragmentActivity and checks that its bound views display the given
 * title and message. Tapping the box toggles its selected state, and agree reports (agree, box
 * state) once through the listener, then dismisses.
 */
package com.dalmenix.sunsun.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WarnDialogTest {
    /**
     * Collects every callback as (agree, waringSelected). It is static, so it is cleared before
     * each show to start empty.
     */
    static final List<Boolean[]> answers = new ArrayList<>();

    @Test
    public void boundViewsShowTheTextsAndAgreeReportsTheBox() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WarnDialog dialog = new WarnDialog("Terms", "Read me", new WarnDialog.OnDialogSelectListener() {
            @Override
            public void onDialoSelect(boolean agree, boolean waringSelected) {
                answers.add(new Boolean[]{agree, waringSelected});
            }
        });
        answers.clear();
        dialog.show(activity.getSupportFragmentManager(), null);
        // The idle runs the fragment transaction, so the dialog's views exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Terms", dialog.titleTv.getText().toString());
        assertEquals("Read me", dialog.msgTv.getText().toString());
        // The box tracks isSelected, not a checked state. It starts selected, and one tap turns it
        // off.
        assertTrue(dialog.checkBox.isSelected());
        dialog.checkBox.performClick();
        assertFalse(dialog.checkBox.isSelected());
        dialog.agree.performClick();
        // The idle lets the dismissal finish, so isAdded below is false.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertTrue(answers.get(0)[0]);
        assertFalse(answers.get(0)[1]);
        assertFalse(dialog.isAdded());
    }
}

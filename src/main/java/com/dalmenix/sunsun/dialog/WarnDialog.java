/*
 * Shows a title and a message with a toggleable checkbox view and agree and refuse buttons, then
 * reports the user's choice to a serializable callback. The title, message and listener come from
 * the constructor and are written into the saved state. When the system re-creates the fragment
 * through the no-argument constructor, onActivityCreated restores them before it binds the text
 * and the click handlers. Either button first dismisses the dialog, then calls the listener with
 * the agree flag and the checkbox's selected state.
 */
package com.dalmenix.sunsun.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.support.BaseDialogFragment;

import java.io.Serializable;

public class WarnDialog  extends BaseDialogFragment {
    LinearLayout checkBox;
    View refuse, agree;
    TextView titleTv;
    String title, msg;
    TextView msgTv;
    OnDialogSelectListener listener;

    /**
     * Extends Serializable so that the instance can go into the saved-state Bundle. Anything the
     * listener holds must also be serializable when the Bundle is written.
     */
    public interface OnDialogSelectListener extends Serializable {
        void onDialoSelect(boolean agree, boolean waringSelected);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("msg", msg);
        outState.putSerializable("listener", listener);
    }

    /**
     * Used when the dialog is re-created. In that case title, msg and listener stay null until
     * onActivityCreated reads them from the saved Bundle.
     */
    public WarnDialog() {
    }

    public WarnDialog(String title, String msg, OnDialogSelectListener listener) {
        super();
        this.title = title;
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, so no layout params from the container are applied to
        // the root.
        View v = inflater.inflate(R.layout.dialog_warn, null);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The checkbox is selected again every time the activity is created, even after a restore,
        // because its state is not saved.
        checkBox.setSelected(true);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            msg = savedInstanceState.getString("msg");
            listener = (OnDialogSelectListener) savedInstanceState.getSerializable("listener");
        }
        titleTv.setText(title);
        msgTv.setText(msg);
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected flag of the layout stands in for a checked state, and each tap
                // flips it.
                v.setSelected(!v.isSelected());
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WarnDialog.this.dismiss();
                // Exceptions thrown by the listener are caught and printed, so they do not escape
                // the click handler after the dialog is dismissed.
                if (listener != null)
                    try {
                        listener.onDialoSelect(true, checkBox.isSelected());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WarnDialog.this.dismiss();
                if (listener != null)
                    try {
                        listener.onDialoSelect(false, checkBox.isSelected());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });
    }
}

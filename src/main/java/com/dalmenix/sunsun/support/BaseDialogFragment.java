/*
 * Dialog base class: once the dialog's view exists, BaseActivity.inject fills subclass View fields
 * from it and, if the subclass handles clicks, wires them.
 */
package com.dalmenix.sunsun.support;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

/** The base of the app's dialogs: fills the View fields from the created view as BaseActivity does. */
public class BaseDialogFragment extends DialogFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseActivity.inject(this, BaseDialogFragment.class, view);
    }
}

/*
 * Fragment base class that fills subclass View fields from the created view and keeps at most one
 * progress dialog.
 */
package com.dalmenix.sunsun.support;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/** The base of the app's fragments: fills the View fields from the created view as BaseActivity does. */
public class BaseFragment extends Fragment {
    private ProgressDialog progressDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        smartInject(view);
    }

    /**
     * Public so a subclass can also fill fields from a view it inflates itself; only fields below
     * BaseFragment are touched.
     */
    public void smartInject(View root) {
        BaseActivity.inject(this, BaseFragment.class, root);
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        closeProgressDialog();
        // Needs an attached fragment, since the dialog is built on getActivity().
        progressDialog = ProgressDialog.show(getActivity(), null, msg, true, cancelable);
    }

    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}

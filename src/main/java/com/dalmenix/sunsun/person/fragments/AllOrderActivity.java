package com.dalmenix.sunsun.person.fragments;

import com.dalmenix.sunsun.support.BaseActivity;

/**
 * Adds no behaviour of its own beyond BaseActivity.
 */
public class AllOrderActivity extends BaseActivity {
}

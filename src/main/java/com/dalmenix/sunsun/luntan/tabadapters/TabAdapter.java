package com.dalmenix.sunsun.luntan.tabadapters;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The titles of a ScrollTabView's tabs; a subclass makes each tab's view. */
public abstract class TabAdapter {

    protected List<String> tabsList = new ArrayList<String>();

    public void add(String title) {
        tabsList.add(title);
    }

    public int getCount() {
        return tabsList.size();
    }

    public abstract View getView(int position);
}

/*
 * Shows news entries with exactly the rows, recycling and default picture of AnnoucementAdapter,
 * adding no behaviour of its own.
 */
package com.dalmenix.sunsun.adapter;

import android.content.Context;

import com.dalmenix.sunsun.beans.NewsHotReaBean;

import java.util.ArrayList;

/**
 * 新闻列表：行与公告列表相同
 */
public class NewsHotReadAdapter extends AnnoucementAdapter {

    public NewsHotReadAdapter(ArrayList<NewsHotReaBean.AllData.AllList> arrayList, Context context) {
        super(arrayList, context);
    }
}

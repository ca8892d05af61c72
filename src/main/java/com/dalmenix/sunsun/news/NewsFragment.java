/*
 * Shows a paged news list in an XListView, with the first item of each full reload moved into a
 * header image. onActivityCreated wires up the adapter, the click listeners and the header, then
 * calls getData(1) for the first load. Pull-to-refresh calls getData(1) and load-more calls
 * getData(0). Each response fills two lists: arrayList backs the adapter, while arrayListCopy
 * keeps every item, including the header one, and is used when an item is clicked. stopRefresh
 * ends the dialog and both list animations after every success or error.
 */
package com.dalmenix.sunsun.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.NewsHotReadAdapter;
import com.dalmenix.sunsun.beans.NewsHotReaBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseFragment;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.dalmenix.sunsun.web.ui.WebActivity;

import java.util.ArrayList;

//新闻
public class NewsFragment extends BaseFragment implements XListView.IXListViewListener {
    XListView news_lst;
    private NewsHotReadAdapter adapter;
     /**
      * Page size, used only in the end-of-data check. After loading page n, more pages exist while
      * the total count is above n*count.
      */
     int count = 6;
    ArrayList<NewsHotReaBean.AllData.AllList> arrayList;
    /**
     * Holds the same items as arrayList plus the item shown in the header. After a full reload its
     * indices therefore run one ahead of arrayList.
     */
    ArrayList<NewsHotReaBean.AllData.AllList> arrayListCopy;
    /**
     * Header view, inflated once in onActivityCreated and reused on every response.
     */
    private View view;
    private int index;
    /**
     * Next page to request. A full reload resets it to 1, and it advances only after a response
     * that carries a list.
     */
    protected int page = 1;

    public NewsFragment() {
    }

    /**
     * The index is also stored in the arguments because onActivityCreated reads it back from
     * there. This also lets it survive the fragment being recreated.
     */
    public NewsFragment(int index) {
        this.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        setArguments(args);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_newshotread_item, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This value is sent as the position parameter on every request. Only the one-argument
        // constructor fills the arguments.
        index = getArguments().getInt("index");
        showProgressDialog("数据正在加载中，请稍后",true);
        arrayListCopy = new ArrayList<>();
        arrayList = new ArrayList<>();
        adapter = new NewsHotReadAdapter(arrayList, getActivity());
        news_lst.setAdapter(adapter);
        news_lst.setPullLoadEnable(true);
        news_lst.setPullRefreshEnable(true);
        news_lst.setXListViewListener(this);
        news_lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (arrayList != null && arrayList.size() > 0) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    // The item is looked up in arrayListCopy, which still holds the header item,
                    // at position minus one, because list positions count header rows.
                    intent.putExtra("url", NetPublicConstant.secondUrl + "/Webview/Post/viewPost?id=" + arrayListCopy.get(position-1).getId() + "&from=app");
                    intent.putExtra("content", arrayListCopy.get(position-1).getPostExcerpt());
                    intent.putExtra("title", "新闻详情");
                    intent.putExtra("title2", arrayListCopy.get(position-1).getPostTitle());
                    intent.putExtra("img", arrayListCopy.get(position-1).getMainImg());
                    startActivity(intent);
                }
            }
        });
        view = LayoutInflater.from(getActivity()).inflate(R.layout.news_list_header, null);
        // The header image opens the first item of the latest full reload. That item sits at index
        // 0 of arrayListCopy but has been removed from arrayList.
        view.findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrayList != null && arrayList.size() > 0) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", NetPublicConstant.secondUrl + "/Webview/Post/viewPost?id=" + arrayListCopy.get(0).getId() + "&from=app");
                    intent.putExtra("content", arrayListCopy.get(0).getPostExcerpt());
                    intent.putExtra("title", "新闻详情");
                    intent.putExtra("title2", arrayListCopy.get(0).getPostTitle());
                    intent.putExtra("img", arrayListCopy.get(0).getMainImg());
                    startActivity(intent);
                }
            }
        });
        getData(1);
    }

    //获取数据
    public void getData(final int type) {
        // Any non-zero type restarts from page 1. Type 0 continues from the current page for
        // load-more.
        if (type != 0) {
            page = 1;
        }
        MyJsonRequest<NewsHotReaBean.AllData> request = new MyJsonRequest.Builder<NewsHotReaBean.AllData>()
                .apiVer("100")
                .typeKey("BY_News_query")
                .param("position", index)
                .param("page_no", page).requestListener(new XRequestListener<NewsHotReaBean.AllData>() {
                    @Override
                    public void onResponse(NewsHotReaBean.AllData data) {
                        if(data!=null&&data.getList()!=null) {
                            // Removing before adding keeps the header attached exactly once,
                            // however many responses arrive.
                            news_lst.removeHeaderView(view);
                            news_lst.addHeaderView(view);
                            // Only a full reload (type 1) discards earlier pages; load-more
                            // appends to them.
                            if (type == 1) {
                                arrayList.clear();
                                arrayListCopy.clear();
                            }
                            page++;
                            arrayList.addAll(data.getList());
                            arrayListCopy.addAll(data.getList());

                            // On a full reload the first item moves into the header: its image is
                            // loaded there and it is dropped from arrayList, so the rows start at
                            // the second item. Example: 6 items arrive, the header shows item 0,
                            // arrayList keeps 5 and arrayListCopy keeps 6.
                            if (type == 1 && arrayList.size() > 0) {
                            XImageLoader.load(arrayList.get(0).getMainImg(), (ImageView) view.findViewById(R.id.img));
                            arrayList.remove(0);
                            }
                        }
                        // page has already been advanced, so page-1 is the number of pages loaded
                        // so far. Example: after the first load page is 2, so a total of 6 or
                        // fewer shows the end footer and 7 or more shows the load-more footer. A
                        // null response always shows the end footer.
                        if(data == null || data.getCount()<= (page-1)*count){
                            news_lst.iniFooder(getActivity());
                        }else{
                            news_lst.iniFooerMore(getActivity());
                        }
                        adapter.notifyDataSetChanged();
                        stopRefresh();
                        closeProgressDialog();
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception exception, int code, String msg) {
                        // On error only the spinners stop; the lists, the page number and the
                        // footer stay as they were.
                        stopRefresh();
                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    //释放
    public void stopRefresh() {
        // Any exception from closing the dialog is ignored, so the list animations below are still
        // stopped.
        try {
            closeProgressDialog();
        }catch (Exception e){

        }
        news_lst.stopRefresh();
        news_lst.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        getData(1);
    }

    @Override
    public void onLoadMore() {
        getData(0);
    }
}

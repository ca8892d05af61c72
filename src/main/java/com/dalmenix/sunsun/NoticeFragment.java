/*
 * Shows a paged list of announcements under a header with two promo panels, each fed by its own
 * request. When the activity is created it wires the list to an adapter over arrayList and fires
 * three independent requests: the list page, the prize-draw panel and the draw-result panel. Each
 * response fills its part of the UI on arrival, in whatever order they come. getData and both
 * header loaders all read the shared page counter. The pull-to-refresh and load-more callbacks
 * from XListView re-enter getData, and refresh also reloads both header panels.
 */
package com.dalmenix.sunsun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.sunsun.adapter.AnnoucementAdapter;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.NewsHotReaBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.login.ui.LoginActivity;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseFragment;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.dalmenix.sunsun.web.ui.WebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class NoticeFragment extends BaseFragment implements XListView.IXListViewListener {

    private View noticeView;
    private XListView lst_annoucement;
    private View headerView;
    /**
     * Backing list owned by this fragment and handed to the adapter, so it is mutated in place and
     * then announced with notifyDataSetChanged rather than replaced.
     */
    private ArrayList<NewsHotReaBean.AllData.AllList> arrayList;
    private AnnoucementAdapter adapter;

    private Intent intent;
    /**
     * Last non-empty draw-result response; stays null until getHeadData succeeds, and the
     * result-panel click uses its first item.
     */
    private NewsHotReaBean.AllData allData;

    /**
     * Position value sent with every list request; the header loaders send their own fixed
     * position strings instead.
     */
    private int index = 6058;
    private Context context;

	/**
	 * The no-argument constructor lets the system recreate the fragment; context then stays null
	 * until onActivityCreated fills it.
	 */
	public NoticeFragment() {
		super();
	}
	/**
	 * Context given here is used for the header click intents; the annotation silences the lint
	 * check against non-default fragment constructors.
	 */
	@SuppressLint("ValidFragment")
	public NoticeFragment(Context context){
		this.context = context;
	}
    /**
     * Next page to request; starts at 1, rises by one after each list response, and is reset to 1
     * by a refresh.
     */
    private int page = 1;
    String url;
    WebView webview;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from XML are not applied against
        // the container.
        noticeView = inflater.inflate(R.layout.activity_announcement, null);

        return noticeView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the no-argument constructor path, so the click listeners below always have a
        // context.
        if (context == null) context = getActivity();
        // Within this class the dialog is closed only by getHeadData's callbacks, so it stays up
        // until that request ends.
        showProgressDialog("数据正在加载中，请稍后", true);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_announcement_headerview, null);
        lst_annoucement.addHeaderView(headerView);
        lst_annoucement.setPullLoadEnable(true);
        lst_annoucement.setXListViewListener(this);
        arrayList = new ArrayList<NewsHotReaBean.AllData.AllList>();
        adapter = new AnnoucementAdapter(arrayList,getActivity());
        lst_annoucement.setAdapter(adapter);
        // Argument 0 keeps the current page and appends; 1 is the refresh mode that clears the
        // list.
        getData(0);//获取List
        getHeadChoujiangGonggao();//获取中奖公告
        getHeadData();//获取中奖结果
        headerView.findViewById(R.id.re_pingjiangjieguo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = (String) SPUtils.get(App.ctx, null, "user_ID", "");
                String password = (String) SPUtils.get(App.ctx, null, "password", "");
                // An empty stored user id means not logged in, so both header panels send the user
                // to LoginActivity instead.
                if (uid != null && !"".equals(uid)) {
                    if (allData == null) return;//中奖结果尚未加载
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("title", "评奖结果");
                    intent.putExtra("title2", "论坛中奖名单贴榜");
                    intent.putExtra("content", "论坛中奖名单贴榜");
                    // Both the shared image and the post id come from the first draw-result item,
                    // which getHeadData has already checked is present.
                    intent.putExtra("img", allData.getList().get(0).getMainImg());
                    intent.putExtra("url", NetPublicConstant.secondUrl+"/Webview/Post/viewPost?id="+allData.getList().get(0).getId()+"&from=app");

                } else {
                    intent = new Intent(context, LoginActivity.class);

                }
                startActivity(intent);
            }
        });
        headerView.findViewById(R.id.re_xingyunchongjiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String uid = (String) SPUtils.get(App.ctx, null, "user_ID", "");
                String password = (String) SPUtils.get(App.ctx, null, "password", "");
                if (uid != null && !"".equals(uid)) {
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("title", "幸运抽奖");
                    // The stored user id goes into the game URL's query string, and the stored
                    // password travels as a separate extra.
                    intent.putExtra("url", NetPublicConstant.secondUrl+"/Webview/Game/index?uid=" + uid);
                    intent.putExtra("psw", password);
                    intent.putExtra("title2", "幸运抽奖");
                    intent.putExtra("content", "论坛中奖名单贴榜");
                    intent.putExtra("img", "SHARE_TO_QQ_IMAGE_URL");
                } else {
                    intent = new Intent(context, LoginActivity.class);
                }
                startActivity(intent);

            }
        });

        lst_annoucement.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 列表前有两个头部视图，需减去
                if (position < 2) return;
                Intent intent = new Intent(getContext() ,WebActivity.class) ;
                intent.putExtra("title","公告详情");
                intent.putExtra("title2", "公告详情");
                // Because of the header offset, position 2 maps to arrayList index 0.
                intent.putExtra("content",arrayList.get(position-2).getPostTitle());
                intent.putExtra("img",arrayList.get(position-2).getMainImg());

                // If building the URL throws, a fixed post id is used so the detail screen still
                // opens.
                try {
                    intent.putExtra("url",NetPublicConstant.secondUrl+"/Webview/Post/viewPost?id="+arrayList.get(position-2).getId()+"&from=app");
                }catch (Exception e){
                    intent.putExtra("url",NetPublicConstant.secondUrl+"/Webview/Post/viewPost?id="+25);
                }



                startActivity(intent);
            }
        });
    }

    /**
     * Loads the draw-result panel; its response is the one kept in allData for the click handler.
     */
    public void getHeadData() {
        MyJsonRequest<NewsHotReaBean.AllData> request;
        request = new MyJsonRequest.Builder<NewsHotReaBean.AllData>()
                .apiVer("100").typeKey("BY_News_query")
                .param("position", "6059")
                .param("page_no", page)
                .requestListener(new XRequestListener<NewsHotReaBean.AllData>() {
                    @Override
                    public void onResponse(final NewsHotReaBean.AllData res) {
                        // Closed before the emptiness check, so even an empty response ends the
                        // loading dialog.
                        try{closeProgressDialog();}catch (Exception e){}
                        if (res == null || res.getList() == null || res.getList().isEmpty()) return;
                        allData = res;
                        // Times are epoch seconds held as strings; "0" or null skips the line,
                        // otherwise each is multiplied by 1000 for milliseconds, so "86400"
                        // becomes 86400000 and formats as one day after the epoch in the device
                        // time zone.
                        if (res.getList().get(0).getStartTime() != null && !"0".equals(res.getList().get(0).getStartTime())) {
                            ((TextView) headerView.findViewById(R.id.time))
                                    .setText("时间："+ new SimpleDateFormat("yyyy.MM.dd").format(Long.parseLong(res.getList().get(0).getStartTime()) * 1000) + "-"+ new SimpleDateFormat("yyyy.MM.dd").format(Long.parseLong(res.getList().get(0).getEndTime()) * 1000));
                        }
                        if (res.getList().get(0).getPostTitle() != null && !"".equals(res.getList().get(0).getPostTitle())) {
                            ((TextView) headerView.findViewById(R.id.time_lottery_result)).setText(res.getList().get(0).getPostTitle());
                        }
                        System.out.println("choujiangjieguo"+res.getList().get(0).getMainImg());
                        // An empty or missing image URL falls back to the bundled default picture.
                        if (res.getList().get(0).getMainImg() != null && !"".equals(res.getList().get(0).getMainImg())) {
                            XImageLoader.load(res.getList().get(0).getMainImg(), (ImageView) headerView.findViewById(R.id.annoucement_img));
                        } else
                        ((ImageView) headerView.findViewById(R.id.annoucement_img)).setImageResource(R.drawable.defaultimage);

                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e, int errorType, String msg) {
                        // Failure also ends any refresh gesture in progress and closes the loading
                        // dialog, just as success does.
                        stopRefresh();
                        try{closeProgressDialog();}catch (Exception e1){}
                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    /**
     * Loads the prize-draw panel with the same parsing rules as getHeadData, but it never touches
     * allData or the dialog.
     */
    public void getHeadChoujiangGonggao() {
        MyJsonRequest<NewsHotReaBean.AllData> request;
        request = new MyJsonRequest.Builder<NewsHotReaBean.AllData>()
                .apiVer("100").typeKey("BY_News_query")
                .param("position", "6088")
                .param("page_no", page)
                .requestListener(new XRequestListener<NewsHotReaBean.AllData>() {
                    @Override
                    public void onResponse(final NewsHotReaBean.AllData res) {
                        if (res == null || res.getList() == null || res.getList().isEmpty()) return;
                        if (res.getList().get(0).getStartTime() != null && !"0".equals(res.getList().get(0).getStartTime())) {
                            ((TextView) headerView.findViewById(R.id.lottory_time))
                                    .setText("时间："+ new SimpleDateFormat("yyyy.MM.dd").format(Long.parseLong(res.getList().get(0).getStartTime()) * 1000) + "-"
                                            + new SimpleDateFormat("yyyy.MM.dd").format(Long.parseLong(res.getList().get(0).getEndTime()) * 1000));
                        }
                        if (res.getList().get(0).getPostTitle() != null && !"".equals(res.getList().get(0).getPostTitle())) {
                            ((TextView) headerView.findViewById(R.id.time_lottery)).setText(res.getList().get(0).getPostTitle());
                        }
                        if (res.getList().get(0).getMainImg()==null||"".equals(res.getList().get(0).getMainImg())) {
                            ((ImageView) headerView.findViewById(R.id.lottory_img)).setImageResource(R.drawable.defaultimage);
                        } else {
                            XImageLoader.load(res.getList().get(0).getMainImg(), (ImageView) headerView.findViewById(R.id.lottory_img));
                        }

                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e, int errorType, String msg) {
                        // Unlike getHeadData, an error here leaves the loading dialog open.
                        stopRefresh();

                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    /**
     * 获取网络数据
     */
    public void getData(final int pullDown_pullUp) {
        // Any non-zero mode restarts paging at 1; mode 0 requests the current page, so starting at
        // page 1 successive load-more calls ask for 1, 2, 3 and so on.
        if (pullDown_pullUp != 0) {
            page = 1;
        }
        MyJsonRequest<NewsHotReaBean.AllData> request;
        request = new MyJsonRequest.Builder<NewsHotReaBean.AllData>()
                .apiVer("100").typeKey("BY_News_query")
                .param("position", index)
                .param("page_no", page)
                .requestListener(new XRequestListener<NewsHotReaBean.AllData>() {
                    @Override
                    public void onResponse(final NewsHotReaBean.AllData res) {
                        if (res != null) {
                            stopRefresh();
                            // Clearing happens in the response, so old rows stay visible until new
                            // data arrives; a failed refresh keeps them and only stops the
                            // spinner.
                            if (pullDown_pullUp == 1) {
                                arrayList.clear();
                            }
                            // Advances only on a non-null response, so a failed page is retried on
                            // the next load-more.
                            page++;
                            arrayList.addAll(res.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e, int errorType, String msg) {
                        stopRefresh();
                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }
    /**
     * 停止刷新
     */
    public void stopRefresh() {
        // Both are stopped because the same callbacks serve pull-down and pull-up, and a response
        // does not know which gesture started it.
        lst_annoucement.stopLoadMore();//加载完数据后要停止刷新
        lst_annoucement.stopRefresh();//加载完数据后要停止刷新
    }

    /**
     * 下拉刷新：重新加载列表和两个头部数据
     */
    @Override
    public void onRefresh() {
        // Mode 1 resets page and clears the list; the header loaders then send that reset page
        // too.
        getData(1);
        getHeadChoujiangGonggao();
        getHeadData();
    }

    /**
     * 加载更多的数据和1次网络请求
     */
    @Override
    public void onLoadMore() {
        // Mode 0 asks for the current page and appends, leaving earlier rows in place.
        getData(0);
    }
}

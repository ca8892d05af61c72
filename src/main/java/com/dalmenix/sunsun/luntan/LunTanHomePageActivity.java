/*
 * Shows the forum home screen: a banner carousel, a header of board shortcut buttons, and a
 * pull-to-refresh list of threads. onCreate sets up the views in initView and then queues three
 * requests on HttpRequest's default queue: user permissions, banners and the forum query. Their
 * callbacks write into shared fields: dataList backs the list adapter, boards feeds the board
 * buttons, and carouselView gets the banner images. Both lists are refilled in place and the
 * adapter is notified, not replaced. A "message" broadcast and two stored flags control a red dot
 * on the message icon, and the message button clears those flags when it opens the matching tab.
 */
package com.dalmenix.sunsun.luntan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.LunTanHomePageAdapter;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.CarouselPictureBean;
import com.dalmenix.sunsun.beans.LunTanHomePageBean;
import com.dalmenix.sunsun.beans.TieZiQuanXianBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.custome.CarouselView;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.login.ui.LoginActivity;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivity;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.uesrinfo.TieZiQuanXianManager;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.dalmenix.sunsun.web.ui.WebActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LunTanHomePageActivity extends BaseActivity {
    XListView xlistview;
    CarouselView carouselView;
    ArrayList<Integer> luntanId=new ArrayList<Integer>();
    /**
     * Threads shown in the list. The adapter holds this same list object, so pullDown clears and
     * refills it in place rather than assigning a new list.
     */
    List<LunTanHomePageBean.LunTanItemBean> dataList=new ArrayList<LunTanHomePageBean.LunTanItemBean>();
    /**
     * Boards from the last forum query, with fid 3 removed. The board buttons in initView read
     * this list by fixed position, so its order decides which board each button opens.
     */
    List<LunTanHomePageBean.LunTanItemBean> boards=new ArrayList<LunTanHomePageBean.LunTanItemBean>();
    ArrayList<Bitmap> bitmaps=new ArrayList<Bitmap>();
    BaseAdapter adapter;
    ImageView head;
    /**
     * 消息
     */
    ImageView message;
    /**
     * 消息红点
     */
    ImageView message2;
    /**
     * Any broadcast with action "message" only shows the red dot. Only the message button in
     * initView hides it again.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            message2.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Last user id read by the message button. An empty string means no user is logged in.
     */
    protected String uid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_home_page);
        setStatusBarColor(R.color.top_blue);
        // The dialog is closed only in pullDown's callbacks, on both success and error.
        showProgressDialog("数据正在加载中，请稍后", true);
        IntentFilter intentFilter = new IntentFilter("message");
        this.registerReceiver(broadcastReceiver, intentFilter);
        // Two stored unread flags. If either is true, the red dot shows at start, before any
        // broadcast arrives.
        Boolean is_read_one = (Boolean) SPUtils.get(this, null, "is_read_one", false);
        Boolean is_read_two = (Boolean) SPUtils.get(this, null, "is_read_two", false);
        if (is_read_one || is_read_two) {
            message2.setVisibility(View.VISIBLE);
        }
        // initView creates the adapter and sets up the list before any request is queued, because
        // the request callbacks notify the adapter and stop the list refresh.
        initView();
        // The three requests run at the same time, so their responses can arrive in any order. The
        // pull-to-refresh listener is attached only once the permission request ends.
        getQuanXianInfo();
        getbanner();
        pullDown();
    }

    /**
     * 获取用户 权限 信息
     */
    private void getQuanXianInfo() {
        // uid is the stored user_ID, which is an empty string when logged out. The request is sent
        // in either case.
        MyJsonRequest<TieZiQuanXianBean> request = new MyJsonRequest.Builder<TieZiQuanXianBean>()
                .apiVer("100")
                .typeKey("BY_BbsUserCenter_getUserInfo")
                .param("uid", (String) SPUtils.get(this.getApplicationContext(), null, "user_ID", ""))
                .requestListener(new XRequestListener<TieZiQuanXianBean>() {
                    @Override
                    public void onResponse(TieZiQuanXianBean bean) {
                        // The refresh listener is set only here and in the error path, so pulling
                        // triggers pullDown only after this request ends. Success does not reload
                        // the thread list itself.
                        TieZiQuanXianManager.setUserInfo(bean);
                        xlistview.setXListViewListener(new XListView.IXListViewListener() {
                            @Override
                            public void onRefresh() {
                                pullDown();        //下拉更新
                            }

                            @Override
                            public void onLoadMore() {

                            }
                        });
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception exception, int state, String errorMsg) {
                        // On failure the stored permissions are cleared with null and pullDown
                        // runs again, on top of the load already started in onCreate.
                        TieZiQuanXianManager.setUserInfo(null);
                        pullDown();        //下拉更新
                        xlistview.setXListViewListener(new XListView.IXListViewListener() {
                            @Override
                            public void onRefresh() {
                                pullDown();        //下拉更新
                            }

                            @Override
                            public void onLoadMore() {

                            }
                        });
                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    /**
     * 获取轮播图
     */
    private void getbanner() {
        MyJsonRequest<List<CarouselPictureBean>> task = new MyJsonRequest.Builder<List<CarouselPictureBean>>()
                .apiVer("100")
                .typeKey("BY_Picture_getURL")
                .param("position", "6057")
                .requestListener(new XRequestListener<List<CarouselPictureBean>>() {
                    @Override
                    public void onResponse(List<CarouselPictureBean> pictures) {
                        // One ImageView is built per banner on the application context. An empty
                        // response gives the carousel an empty list.
                        List<ImageView> images = new ArrayList<ImageView>();
                        for (CarouselPictureBean pictureBean : pictures) {
                            ImageView imageView = new ImageView(App.ctx);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            XImageLoader.load(pictureBean.getImgUrl(), imageView);
                            images.add(imageView);
                            // The bean is kept in the view tag, so the click handler reads its
                            // target from the clicked view.
                            imageView.setTag(pictureBean);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CarouselPictureBean bean = (CarouselPictureBean) v.getTag();
                                    // The lottery URL is checked first, by exact string match
                                    // against secondUrl plus the game path, and only then urlType.
                                    // A banner that matches neither this URL nor any listed
                                    // urlType does nothing when clicked.
                                    if ((NetPublicConstant.secondUrl + "/Webview/Game/index").equals(bean.getUrl())) {
                                        //点击抽奖
                                        String uid = SPUtils.get(LunTanHomePageActivity.this, null, "user_ID", "") + "";
                                        if ("".equals(uid)) {
                                            Intent intent = new Intent(LunTanHomePageActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            return;
                                        }
                                        Intent intent = new Intent(App.ctx, WebActivity.class);
                                        intent.putExtra("title", "抽奖");
                                        // For example, with uid 42 the page loaded is the banner
                                        // url followed by ?uid=42. The stored password is sent
                                        // separately in the psw extra.
                                        intent.putExtra("url", bean.getUrl() + "?uid=" + uid);
                                        intent.putExtra("psw", (String) SPUtils.get(LunTanHomePageActivity.this, null, "password", ""));
                                        startActivity(intent);

                                        System.out.println("抽奖链接" + bean.getUrl() + "?uid=" + uid);
                                    } else if ("6070".equals(bean.getUrlType())){
                                        // urlType 6070 opens the url in WebActivity, but only when
                                        // the url is non-empty.
                                        if (!bean.getUrl().equals("")) {
                                            Intent intent = new Intent(App.ctx, WebActivity.class);
                                            intent.putExtra("title", "商品详情");
                                            intent.putExtra("url", bean.getUrl());
                                            startActivity(intent);
                                        }
                                    }else if ("6071".equals(bean.getUrlType())){
                                        Intent intent =new Intent(getApplicationContext(),GoodDetailActivity.class);
                                        // For urlType 6071 the url string is not loaded as a page.
                                        // It is passed as the "what" extra to GoodDetailActivity.
                                        intent.putExtra("what",bean.getUrl());
                                        startActivity(intent);
                                    }else if ("6072".equals(bean.getUrlType())){
                                        // For urlType 6072 the url string is passed as the "tid"
                                        // extra to TieZiDetailActivity.
                                        startActivity(new Intent(getApplicationContext(), TieZiDetailActivity.class).putExtra("tid",bean.getUrl()));
                                    }
                                }
                            });
                        }
                        carouselView.setImageBitmaps(images);
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception exception, int state, String errorMsg) {
                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(task);
    }

    //下拉更新
    protected void pullDown() {
        MyJsonRequest<LunTanHomePageBean> task = new MyJsonRequest.Builder<LunTanHomePageBean>()
                .apiVer("100")
                .typeKey("BY_ForumForum_query")
                .requestListener(new XRequestListener<LunTanHomePageBean>() {
                    @Override
                    public void onResponse(LunTanHomePageBean bean) {
                        // A count of zero leaves the previous threads and boards on screen
                        // unchanged.
                        if (bean.getCount() > 0) {
                            dataList.clear();
                            dataList.addAll(bean.getThreadList());

                            boards.clear();
                            boards.addAll(bean.getList());
                            // getShuiZuIcon sends its own request and only logs the result. It
                            // does not change boards or dataList.
                            getShuiZuIcon();

                            // Iterator.remove is used because removing from boards inside a
                            // for-each loop would throw ConcurrentModificationException. Dropping
                            // fid 3 shifts later entries forward: server order fids [1, 3, 5, 6]
                            // becomes [1, 5, 6], so the button reading index 1 opens fid 5.
                            for (Iterator<LunTanHomePageBean.LunTanItemBean> itr = boards.iterator(); itr.hasNext(); ) {
                                LunTanHomePageBean.LunTanItemBean board = itr.next();
                                if ("3".equals(board.getFid())) {
                                    itr.remove();
                                }
                            }
                            // The adapter is notified once, after both lists have been rebuilt.
                            adapter.notifyDataSetChanged();
                        }
                        // stopRefresh and closing the dialog run whether or not the data changed,
                        // which ends both the first load and any later pull.
                        xlistview.stopRefresh();
                        // Any exception from closeProgressDialog is swallowed so the callback
                        // still finishes normally.
                        try {
                            closeProgressDialog();
                        }catch (Exception e){}
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception exception, int state, String errorMsg) {
                        xlistview.stopRefresh();
                        try {
                            closeProgressDialog();
                        }catch (Exception e){}

                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(task);
    }

    /**
     * 查询子版块并打印各版块图标 id
     */
    protected void getShuiZuIcon() {
        // Queries the forum with fup "1" and prints each item's icon_active_id and iconId. Errors
        // are ignored and no field is updated.
        MyJsonRequest<LunTanHomePageBean> task = new MyJsonRequest.Builder<LunTanHomePageBean>()
                .apiVer("100")
                .typeKey("BY_ForumForum_query")
                .param("fup","1")
                .requestListener(new XRequestListener<LunTanHomePageBean>() {
                    @Override
                    public void onResponse(LunTanHomePageBean bean) {
                        for (LunTanHomePageBean.LunTanItemBean item:  bean.getList() ) {
                            System.out.println(item.getIcon_active_id()+"::>>"+item.getIconId());
                        }
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception exception, int state, String errorMsg) {
                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(task);
    }

    private void initView() {
        // Uses the stored avatar URL, which is an empty string when none is saved.
        String uri=(String) SPUtils.get(App.ctx, null, "avatarurl", "");
        XImageLoader.load(uri, (ImageView) findViewById(R.id.head));
        View header=getLayoutInflater().inflate(R.layout.item_luntan_home_apge_headerview, null);
        // The header is added as non-selectable, before setAdapter. It holds all the board buttons
        // wired below and also shifts item positions in the list.
        xlistview.addHeaderView(header, null, false);
        // The adapter receives the dataList reference itself, so later in-place changes show after
        // notifyDataSetChanged.
        adapter=new LunTanHomePageAdapter(dataList,this);
        xlistview.setAdapter(adapter);
        carouselView= (CarouselView) findViewById(R.id.lunbo);

        //排行榜
        header.findViewById(R.id.paihangbang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next four buttons open LunTanDetailActivity with a fixed fid and title and
                // do not depend on boards, so they work before any data loads.
                Intent intent = new Intent(getApplicationContext(), LunTanDetailActivity.class);
                intent.putExtra("fid","3");//3
                intent.putExtra("title","青禾智囊团");
                startActivity(intent);
            }
        });
        //直囊团
        header.findViewById(R.id.zhinangtuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LunTanDetailActivity.class);
                intent.putExtra("fid","7");//7
                intent.putExtra("title","青禾采购师");
                startActivity(intent);
            }
        });
        //设计
        header.findViewById(R.id.sheji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LunTanDetailActivity.class);
                intent.putExtra("fid","8");//8
                intent.putExtra("title","青禾设计师");
                startActivity(intent);
            }
        });
        //购物评论
        header.findViewById(R.id.gouwupinglun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LunTanDetailActivity.class);
                intent.putExtra("fid","15");
                intent.putExtra("title","购物评论区");
                startActivity(intent);
            }
        });
        //水族
        header.findViewById(R.id.shuizu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The board buttons read boards by fixed index and show a retry toast when boards
                // is empty. This one takes the first entry and also logs each board's
                // icon_active_id before starting the activity.
                Intent intent = new Intent(LunTanHomePageActivity.this, LunTanDetailActivity.class);
                if (boards != null) {
                    if (boards.size() > 0) {
                        intent.putExtra("fid", boards.get(0).getFid());
                        intent.putExtra("title", boards.get(0).getName());
                        intent.putExtra("subforum", boards.get(0).getSubForum());
                        for (LunTanHomePageBean.LunTanItemBean item:  boards ) {
                            System.out.println(item.getIcon_active_id()+"::::"+item.getIcon_active_id());
                        }
                        startActivity(intent);
                    } else {
                        Toast.makeText(LunTanHomePageActivity.this, "数据加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //宠物单击
        header.findViewById(R.id.chongwu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boards != null) {
                    if (boards.size() > 0) {
                        Intent intent = new Intent(LunTanHomePageActivity.this, LunTanDetailActivity.class);
                        // Takes the second entry of boards, counted after the fid 3 removal in
                        // pullDown.
                        intent.putExtra("fid", boards.get(1).getFid());
                        intent.putExtra("title", boards.get(1).getName());
                        intent.putExtra("subforum", boards.get(1).getSubForum());
                        startActivity(intent);
                    } else {
                        Toast.makeText(LunTanHomePageActivity.this, "数据加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //钓鱼
        header.findViewById(R.id.diaoyu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boards != null) {
                    if (boards.size() > 0) {
                        Intent intent = new Intent(LunTanHomePageActivity.this, LunTanDetailActivity.class);
                        // Takes the third entry of boards, counted after the fid 3 removal in
                        // pullDown.
                        intent.putExtra("fid", boards.get(2).getFid());
                        intent.putExtra("title", boards.get(2).getName());
                        intent.putExtra("subforum", boards.get(2).getSubForum());
                        startActivity(intent);
                    } else {
                        Toast.makeText(LunTanHomePageActivity.this, "数据加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //旅游
        header.findViewById(R.id.lvyou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (boards != null) {
                    if (boards.size() > 0) {
                        Intent intent = new Intent(LunTanHomePageActivity.this, LunTanDetailActivity.class);
                        // Takes the fourth entry of boards, counted after the fid 3 removal in
                        // pullDown.
                        intent.putExtra("fid", boards.get(3).getFid());
                        intent.putExtra("title", boards.get(3).getName());
                        intent.putExtra("subforum", boards.get(3).getSubForum());
                        startActivity(intent);
                    } else {
                        Toast.makeText(LunTanHomePageActivity.this, "数据加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });

        //植物
        header.findViewById(R.id.zhiwu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boards != null) {
                    if (boards.size() > 0) {
                        Intent intent = new Intent(LunTanHomePageActivity.this, LunTanDetailActivity.class);
                        // Takes the fifth entry of boards, counted after the fid 3 removal in
                        // pullDown.
                        intent.putExtra("fid", boards.get(4).getFid());
                        intent.putExtra("title", boards.get(4).getName());
                        intent.putExtra("subforum", boards.get(4).getSubForum());
                        startActivity(intent);
                    } else {
                        Toast.makeText(LunTanHomePageActivity.this, "数据加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),LunTanSouSuoActivity.class));
            }
        });
        //消息
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read fresh on each click, so a login that happened after onCreate
                // is picked up.
                uid = (String) SPUtils.get(
                        LunTanHomePageActivity.this.getApplicationContext(),
                        null, "user_ID", "");
                if ("".equals(uid)) {
                    Intent intent = new Intent(App.ctx, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(App.ctx, WoDeTieZiActivity.class);
                    Boolean is_read_one = (Boolean) SPUtils.get(App.ctx, null, "is_read_one", false);
                    Boolean is_read_two = (Boolean) SPUtils.get(App.ctx, null, "is_read_two", false);
                    // Only one flag is cleared per click, and is_read_one takes priority: it opens
                    // tab 3, then is_read_two opens tab 4, and otherwise tab 0 opens.
                    if (is_read_one) {
                        intent.putExtra("current", 3);
                        SPUtils.put(App.ctx, null, "is_read_one", false);
                    } else if (is_read_two) {
                        SPUtils.put(App.ctx, null, "is_read_two", false);
                        intent.putExtra("current", 4);
                    } else {
                        intent.putExtra("current", 0);
                    }
                    startActivity(intent);
                    // The flags are read again after one was cleared. If both were true, the first
                    // click opens tab 3 and clears only is_read_one, so the dot stays. The second
                    // click opens tab 4 and clears is_read_two, and only then is the dot hidden.
                    is_read_one = (Boolean) SPUtils.get(App.ctx, null, "is_read_one", false);
                    is_read_two = (Boolean) SPUtils.get(App.ctx, null, "is_read_two", false);
                    if (!is_read_one && !is_read_two) {
                        message2.setVisibility(View.GONE);
                    }
                }
            }
        });
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getApplicationContext(),TieZiDetailActivity.class);
                // position counts leading non-thread rows, so two is subtracted: position 2 maps
                // to dataList index 0, and position 5 opens dataList.get(3).
                LunTanHomePageBean.LunTanItemBean bean= dataList.get(position-1-1);
                intent.putExtra("tid",bean.getTid());
                intent.putExtra("author",bean.getAuthor());
                intent.putExtra("author_id",bean.getAuthorId());
                // The thread's image list is passed as a string ArrayList extra together with its
                // tid and author fields.
                intent.putStringArrayListExtra("img", bean.getImg());
                startActivity(intent);
            }
        });
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap on the avatar is handed to LoginController with this activity and a null
                // second argument.
                LoginController.onBBSMySelfClick(LunTanHomePageActivity.this, null);
            }
        });
    }
}

package com.dalmenix.sunsun.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.controller.LoginedState;
import com.dalmenix.sunsun.db.DBManager;
import com.dalmenix.sunsun.luntan.fragment.HuiFuWoDeFragment;
import com.dalmenix.sunsun.luntan.tabadapters.PagerAdapter;
import com.dalmenix.sunsun.uesrinfo.TieZiQuanXianManager;
import com.dalmenix.sunsun.utils.PhotoSelectFragment;
import com.dalmenix.sunsun.utils.SPUtils;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LunTanJobsTest {
    Backend b;
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        b = Backend.start();
        TieZiQuanXianManager.setUserInfo(null);
        LoginController.setLoginState(new LoginedState());
        signIn("2", "小鱼");
    }

    @After
    public void tearDown() {
        b.stop();
    }

    void signIn(String uid, String nickname) {
        SPUtils.put(ctx, null, "user_ID", uid);
        SPUtils.put(ctx, null, "nickname", nickname);
        SPUtils.put(ctx, null, "is_logined", true);
    }

    JsonObject find(String list, String field, String value) {
        return b.store.find(b.store.list(list), field, value);
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    @Test
    public void boardShowsSubBoardPagesAndPostsIntoTheShownOne() {
        Intent i = new Intent(ctx, LunTanDetailActivity.class).putExtra("fid", "2").putExtra("title", "水族").putExtra("subforum", "2");
        final LunTanDetailActivity a = Robolectric.buildActivity(LunTanDetailActivity.class, i).setup().get();
        final ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        Await.until(() -> pager.getAdapter() != null);
        final MyFragment page = (MyFragment) ((PagerAdapter) pager.getAdapter()).getItem(0);
        Await.until(() -> page.dataList.size() == 2);
        // the sticky thread first
        assertEquals("新手养灯科鱼", page.dataList.get(0).getSubject());
        a.findViewById(R.id.edit).performClick();
        assertEquals("11", shadowOf(a).getNextStartedActivity().getStringExtra("fid"));
    }

    @Test
    public void boardWithoutSubBoardsListsItsThreadsAndPostsIntoItself() {
        Intent i = new Intent(ctx, LunTanDetailActivity.class).putExtra("fid", "7").putExtra("title", "青禾采购师");
        final LunTanDetailActivity a = Robolectric.buildActivity(LunTanDetailActivity.class, i).setup().get();
        final MyFragment list = (MyFragment) a.getSupportFragmentManager().findFragmentById(R.id.in);
        Await.until(() -> list.dataList.size() == 1);
        assertEquals("采购清单分享", list.dataList.get(0).getSubject());
        a.findViewById(R.id.edit).performClick();
        assertEquals("7", shadowOf(a).getNextStartedActivity().getStringExtra("fid"));
    }

    @Test
    public void followUpsPageAndADeleteReloadsTheFirstPage() {
        for (int n = 4; n <= 14; n++) {
            JsonObject p = find("posts", "pid", "2").deepCopy();
            p.addProperty("pid", String.valueOf(100 + n));
            p.addProperty("position", n);
            b.store.list("posts").add(p);
        }
        Intent i = new Intent(ctx, TieZiDetailActivity.class).putExtra("tid", "1");
        final TieZiDetailActivity a = Robolectric.buildActivity(TieZiDetailActivity.class, i).setup().get();
        Await.until(() -> a.commontList.getList().size() == 9);
        layout(a.xlistview);
        ((ViewGroup) a.xlistview.getChildAt(a.xlistview.getChildCount() - 1)).getChildAt(0).performClick();
        Await.until(() -> a.commontList.getList().size() == 13);

        a.adapter.getGroupView(1, true, null, a.xlistview).findViewById(R.id.delete).performClick();
        Await.until(() -> "0".equals(find("posts", "pid", "3").get("status").getAsString()));
        Await.until(() -> a.commontList.getList().size() == 9 && "2".equals(a.commontList.getList().get(0).getPid()));
    }

    @Test
    public void moreCommentsPageShowsAndDeletesOwnComment() {
        Intent d = new Intent(ctx, TieZiDetailActivity.class).putExtra("tid", "1");
        final TieZiDetailActivity detail = Robolectric.buildActivity(TieZiDetailActivity.class, d).setup().get();
        Await.until(() -> detail.commontList.getList().size() == 2);
        detail.adapter.getChildView(0, 3, true, null, detail.xlistview).performClick();
        Intent i = shadowOf(detail).getNextStartedActivity();
        assertEquals("2", i.getStringExtra("pid"));
        final ChaKanGengDuoPingKuanActivity a = Robolectric.buildActivity(ChaKanGengDuoPingKuanActivity.class, i).setup().get();
        Await.until(() -> a.dataList.size() == 4);
        assertEquals("水温保持二十五度左右。", ((TextView) a.xlistview.getAdapter().getView(1, null, a.xlistview).findViewById(R.id.content)).getText().toString());
        layout(a.xlistview);
        // row of comment 1 (by this user): its delete button
        a.xlistview.getChildAt(2).findViewById(R.id.delete).performClick();
        Await.until(() -> a.dataList.size() == 3);
        assertEquals(null, find("comments", "id", "1"));
    }

    @Test
    public void myForumOpensFromAPushOnTheRepliesToMe() throws Exception {
        PushAgent.getInstance(ctx).getNotificationClickHandler().openActivity(ctx,
                new UMessage(new JSONObject("{activity:'bbs_message',extra:{after_open:{type:0}}}")));
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final WoDeTieZiActivity a = Robolectric.buildActivity(WoDeTieZiActivity.class, i).setup().get();
        assertEquals(3, a.viewpager.getCurrentItem());
        final HuiFuWoDeFragment page = (HuiFuWoDeFragment) ((PagerAdapter) a.viewpager.getAdapter()).getItem(3);
        final ListView list = (ListView) page.getView().findViewById(R.id.xlistview);
        Await.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
    }

    @Test
    public void searchListsThreadsHoldingTheKeyword() {
        final LunTanSouSuoActivity a = Robolectric.buildActivity(LunTanSouSuoActivity.class).setup().get();
        a.keyword.setText("水草");
        a.search.performClick();
        Await.until(() -> a.result.dataList.size() == 1);
        assertEquals("2", a.result.dataList.get(0).getTid());
    }
}

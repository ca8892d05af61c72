/*
 * Tests the question screen for a good. It covers loading the questions into an XListView, asking
 * a new question, paging from the footer, and the failure and empty states. Questions are rows of
 * the stub backend's faqs list, tied to a good by pid and fetched page by page through the
 * BY_Product_queryFaq route. Newest questions come first. The question helper skips the list's
 * header row, so index 0 means the first question.
 */
package com.dalmenix.sunsun.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.GouWuZiXunBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.ApiError;
import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GouMaiZiXunActivityTest {
    Backend b;
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        b = Backend.start();
    }

    @After
    public void stop() {
        b.stop();
    }

    static String question(ListAdapter rows, int i) {
        // Adapter item 0 is the list header, so question i sits at adapter position i + 1.
        return ((GouWuZiXunBean.GetData.GetList) rows.getItem(i + 1)).getAskContent();
    }

    @Test
    public void aGoodsQuestionsListAndAnAskedOneShowsOnReturn() {
        HomeFragmentTest.signIn(ctx);
        GoodDetailActivity good = AllShopActivityTest.good(R.id.leftBig);
        good.findViewById(R.id.kefu).performClick();
        ActivityController<GouMaiZiXunActivity> screen = Robolectric.buildActivity(GouMaiZiXunActivity.class,
                shadowOf(good).getNextStartedActivity()).setup();
        XListView list = (XListView) screen.get().findViewById(R.id.xlistview);
        // Four adapter rows are the header and the footer around the good's two seeded questions.
        Await.until(() -> list.getAdapter().getCount() == 4);
        assertEquals("可以养海水鱼吗？", question(list.getAdapter(), 0));

        WoYaoZiXunActivity asking = LoginActivityTest.open(screen.get(), R.id.zixun, WoYaoZiXunActivity.class);
        asking.findViewById(R.id.ok).performClick();
        // Tapping ok with an empty box only shows a toast; nothing is sent.
        assertEquals("还没有输入咨询内容", ShadowToast.getTextOfLatestToast());
        ((EditText) asking.findViewById(R.id.edt_content)).setText("能包邮吗？");
        asking.findViewById(R.id.ok).performClick();
        Await.until(asking::isFinishing);
        // Once the question is saved, the store's faqs list has grown from two rows to three.
        assertEquals(3, b.store.list("faqs").size());

        // Pausing and resuming reloads the list, which is how the new question appears, at index 0
        // since the newest come first.
        screen.pause().resume();
        Await.until(() -> list.getAdapter().getCount() == 5);
        assertEquals("能包邮吗？", question(list.getAdapter(), 0));
        // Item 1 is the first question row, that of the question just asked.
        assertEquals("森森鱼友", ((GouWuZiXunBean.GetData.GetList) list.getAdapter().getItem(1)).getAskNickname());
    }

    @Test
    public void moreQuestionsLoadFromTheFooter() {
        // Adds eleven questions for good 2, one more than the ten on a page. The first load shows
        // 10 plus header and footer (12), and one footer load adds the eleventh (13).
        for (int i = 1; i <= 11; i++) {
            JsonObject q = b.store.list("faqs").get(0).getAsJsonObject().deepCopy();
            q.addProperty("pid", "2");
            q.addProperty("ask_content", "问题 " + i);
            b.store.list("faqs").add(q);
        }
        ActivityController<GouMaiZiXunActivity> screen = Robolectric.buildActivity(GouMaiZiXunActivity.class,
                new Intent(ctx, GouMaiZiXunActivity.class).putExtra("goodid", "2")).setup();
        XListView list = (XListView) screen.get().findViewById(R.id.xlistview);
        Await.until(() -> list.getAdapter().getCount() == 12);
        ShopActivityTest.loadMore(list);
        Await.until(() -> list.getAdapter().getCount() == 13);
        // Newest come first, so the first question added is the last one shown, at index 10.
        assertEquals("问题 1", question(list.getAdapter(), 10));
        screen.pause().resume(); // back on the screen, the list starts again from page 1
        Await.until(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void aFailedLoadMoreStopsSaysSoAndAsksForTheSamePageAgain() {
        StringBuffer pages = new StringBuffer();
        // Every faq request records its page_no and then fails with an ApiError, so pages spells
        // out the sequence of pages asked for.
        b.route("BY_Product_queryFaq", call -> {
            pages.append(call.param("page_no"));
            throw new ApiError(1, "忙");
        });
        GouMaiZiXunActivity screen = Robolectric.buildActivity(GouMaiZiXunActivity.class,
                new Intent(ctx, GouMaiZiXunActivity.class).putExtra("goodid", "2")).setup().get();
        XListView list = (XListView) screen.findViewById(R.id.xlistview);
        Await.until(() -> "数据加载失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        TextView footer = ShopActivityTest.loadMore(list);
        // The footer text returns to "查看更多" when the failed page-2 request ends.
        Await.until(() -> pages.length() == 2 && "查看更多".contentEquals(footer.getText()));
        ShopActivityTest.loadMore(list);
        Await.until(() -> pages.length() == 3);
        // "122" is page 1 on opening, page 2 from the first footer tap, and page 2 again because a
        // failed page does not advance the page counter.
        assertEquals("122", pages.toString());
    }

    @Test
    public void aGoodWithoutQuestionsSaysSo() {
        GouMaiZiXunActivity screen = Robolectric.buildActivity(GouMaiZiXunActivity.class,
                new Intent(ctx, GouMaiZiXunActivity.class).putExtra("goodid", "2")).setup().get();
        // Good 2 has no seeded questions, so the screen shows its no-data text.
        Await.until(() -> screen.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
    }
}

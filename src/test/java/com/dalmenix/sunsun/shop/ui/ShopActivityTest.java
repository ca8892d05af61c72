/*
 * Tests a hall screen's goods grid and its banner, and holds helpers that the other shop tests
 * share. picture adds a banner row to the stub backend's pictures list. search types into the
 * search box and fires the keyboard's search action. ids reads the grid adapter's good ids in
 * order, and loadMore taps the XListView footer. Tests wait on the ids with Await.until, because
 * every sort, filter, search or page is a new backend request.
 */
package com.dalmenix.sunsun.shop.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.NoticeFragmentTest;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.FenGuanGoodsAdapter;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.login.ui.LoginActivity;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
import com.dalmenix.sunsun.luntan.TieZiDetailActivity;
import com.dalmenix.sunsun.person.ui.ManageLocationActivityTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    Backend b;

    @Before
    public void start() {
        b = Backend.start();
    }

    @After
    public void stop() {
        b.stop();
    }

    @Test
    public void aHallListsItsGoodsSortedFilteredSearchedAndPaged() {
        ShuiZuGuanActivity hall = LoginActivityTest.open(AllShopActivityTest.mall(), R.id.shuizu, ShuiZuGuanActivity.class);
        XListView list = (XListView) hall.findViewById(R.id.xlistview);
        // The first page shows six goods; the seventh only arrives with the next page.
        Await.until(() -> ids(list).size() == 6);
        assertEquals(asList("1", "2", "3", "4", "5", "6"), ids(list));

        hall.findViewById(R.id.paixu).performClick();
        hall.findViewById(R.id.second).performClick();
        // Waiting until 6 leads the grid ensures the re-sorted first page has replaced the old one
        // before the next page is asked for.
        Await.until(() -> ids(list).get(0).equals("6"));
        loadMore(list);
        Await.until(() -> ids(list).size() == 7);
        // The order after the second page comes from the backend's answer for this sort, not from
        // the id numbers.
        assertEquals(asList("6", "7", "5", "4", "3", "2", "1"), ids(list));
        hall.findViewById(R.id.paixu).performClick(); // one tap opens the panel again after a pick
        assertEquals(View.VISIBLE, hall.findViewById(R.id.sortSelect).getVisibility());

        search(hall, "水族");
        Await.until(() -> ids(list).size() == 2);
        TextView footer = loadMore(list); // the next page keeps the search
        // The footer text returns to "查看更多" once the page request ends, so the check below runs
        // after the answer.
        Await.until(() -> "查看更多".contentEquals(footer.getText()));
        // The second page adds nothing for this search, so the grid still shows only goods 3 and
        // 1.
        assertEquals(asList("3", "1"), ids(list));

        hall.findViewById(R.id.shaixuan).performClick();
        ((EditText) hall.findViewById(R.id.minPrice)).setText("40");
        ((EditText) hall.findViewById(R.id.maxPrice)).setText("100");
        hall.findViewById(R.id.priceOk).performClick();
        // The price range of 40 to 100 leaves a single good, id 3.
        Await.until(() -> ids(list).size() == 1);
        assertEquals("3", ids(list).get(0));
    }

    @Test
    public void aHallBannerOpensItsGoodTheLotteryOnlyWhenSignedInAndAPostByItsId() {
        picture(b, "19", "/Webview/Game/index", "6070");
        picture(b, "19", "3", "6072");
        ShuiZuGuanActivity hall = Robolectric.buildActivity(ShuiZuGuanActivity.class).setup().get();
        XListView list = (XListView) hall.findViewById(R.id.xlistview);
        // Position 1 of the list adapter is the banner row, a ViewPager.
        ViewPager banner = (ViewPager) list.getAdapter().getView(1, null, list);
        banner.setOffscreenPageLimit(2); // the hall's own picture and the two added, all laid out at once
        // Three pages: the hall's seeded picture plus the two added above.
        Await.until(() -> banner.getChildCount() == 3);
        banner.getChildAt(0).performClick();
        Intent good = shadowOf(hall).getNextStartedActivity();
        // The hall's own picture opens good 1, passed as the "what" extra.
        assertEquals(GoodDetailActivity.class.getName() + " 1", good.getComponent().getClassName() + " " + good.getStringExtra("what"));
        banner.getChildAt(1).performClick();
        // Signed out, the url_type 6070 picture starts LoginActivity instead of the lottery.
        assertEquals(LoginActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
        HomeFragmentTest.signIn(RuntimeEnvironment.getApplication());
        banner.getChildAt(1).performClick();
        Intent lottery = shadowOf(hall).getNextStartedActivity();
        assertTrue(lottery.getStringExtra("url").endsWith("/Webview/Game/index?uid=1"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", lottery.getStringExtra("psw"));
        // The url_type 6072 picture opens a post, using its url value "3" as the tid extra.
        banner.getChildAt(2).performClick();
        Intent post = shadowOf(hall).getNextStartedActivity();
        assertEquals(TieZiDetailActivity.class.getName() + " 3", post.getComponent().getClassName() + " " + post.getStringExtra("tid"));
    }

    /** A banner picture at a position, opening url as url_type says. */
    static void picture(Backend b, String position, String url, String urlType) {
        JsonObject picture = new JsonObject();
        picture.addProperty("position", position);
        picture.addProperty("img_url", "img/banner.png");
        picture.addProperty("url", url);
        picture.addProperty("url_type", urlType);
        b.store.list("pictures").add(picture);
    }

    static void search(android.app.Activity screen, String text) {
        EditText box = (EditText) screen.findViewById(R.id.sousuo);
        box.setText(text);
        // The box is made the current focus before the action, as it would be while the user
        // types.
        shadowOf(screen).setCurrentFocus(box);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The ids of the goods the grid shows, in order. */
    static List<String> ids(XListView list) {
        FenGuanGoodsAdapter grid = (FenGuanGoodsAdapter) ManageLocationActivityTest.rows(list);
        List<String> ids = new ArrayList<>();
        try {
            // Reads items until getItem throws IndexOutOfBoundsException, which ends the loop and
            // returns what was collected; an empty grid gives an empty list.
            for (int i = 0; ; i++) ids.add(grid.getItem(i));
        } catch (IndexOutOfBoundsException end) {
            return ids;
        }
    }

    /** Taps the list's load-more footer, which it returns. */
    static TextView loadMore(XListView list) {
        // Returns the footer so callers can wait on its text changing back after the page loads.
        TextView footer = (TextView) NoticeFragmentTest.footer(list);
        footer.performClick();
        return footer;
    }
}

/*
 * Checks the favourites screen against a fresh backend, with the user signed in before each test.
 * The tests put favourite records straight into the backend store, then find each tab's list
 * through the fragment tagged "0" (goods) or "1" (posts). deleteFirst() selects the first data row
 * and taps delete. The tests then compare the rows, the store and, in one test, the ids sent with
 * each cancel request.
 */
package com.dalmenix.sunsun.person.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.MyCollectBean;
import com.dalmenix.sunsun.luntan.TieZiDetailActivity;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest
{
    private Backend b;

    @Before
    public void setUp()
    {
        b = Backend.start();
        HomeFragmentTest.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown()
    {
        b.stop();
    }

    /**
     * Adds a favourite for user 1 with the store's next id. Type "1" uses product_id and type "2"
     * uses tid.
     */
    private void favorite(String type, String field, String value)
    {
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(b.store.nextId("favorites")));
        f.addProperty("uid", "1");
        f.addProperty("type", type);
        f.addProperty(field, value);
        b.store.list("favorites").add(f);
    }

    /** The list of the tab whose fragment has this tag, once the tab shows. */
    private static ListView list(MyCollectActivity a, String tag)
    {
        // Waits for the fragment because the tab is added asynchronously, and the fragment has no
        // view until then.
        Await.until(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.xlistview);
    }

    /** Job: the goods tab lists the favourites, a selected one is deleted, a row opens its good; the posts tab opens a thread. */
    @Test
    public void listsDeletesAndOpensFavourites()
    {
        favorite("1", "product_id", "1");
        favorite("1", "product_id", "2");
        favorite("2", "tid", "1");
        MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView goods = list(a, "0");
        // Only the two goods favourites show on this tab. The post favourite is left for the posts
        // tab.
        Await.until(() -> goods.getAdapter() != null && ManageLocationActivityTest.rows(goods).getCount() == 2);

        deleteFirst(a, goods);
        Await.until(() -> ManageLocationActivityTest.rows(goods).getCount() == 1);
        // Deleting one of three favourites leaves two in the store. The goods favourite left is
        // product 1.
        assertEquals(2, b.store.list("favorites").size());
        assertEquals("1", b.store.list("favorites").get(0).getAsJsonObject().get("product_id").getAsString());

        // Adds the header count so the click lands on the first data row, which opens
        // GoodDetailActivity with "what" = "1".
        goods.performItemClick(null, goods.getHeaderViewsCount(), 0);
        Intent good = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), good.getComponent().getClassName());
        assertEquals("1", good.getStringExtra("what"));

        // a second delete removes the new selection
        deleteFirst(a, goods);
        Await.until(() -> ManageLocationActivityTest.rows(goods).getCount() == 0);
        assertEquals(1, b.store.list("favorites").size());

        // rightrela switches to the posts tab, whose fragment is tagged "1".
        a.findViewById(R.id.rightrela).performClick();
        ListView posts = list(a, "1");
        Await.until(() -> posts.getAdapter() != null && ManageLocationActivityTest.rows(posts).getCount() == 1);
        posts.performItemClick(null, posts.getHeaderViewsCount(), 0);
        Intent thread = shadowOf(a).getNextStartedActivity();
        assertEquals(TieZiDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("1", thread.getStringExtra("tid"));
    }

    /** Selects the first row and taps delete. */
    private static void deleteFirst(MyCollectActivity a, ListView list)
    {
        // Uses the list's own adapter, which may include headers, so the header count is added to
        // reach the first data row. Tapping its state image selects that row.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.stateimageinrela).performClick();
        a.findViewById(R.id.delete).performClick();
    }

    /** Each delete sends the ids of the rows selected then, joined by commas. */
    @Test
    public void deletesSendOnlyTheSelectedIds()
    {
        favorite("1", "product_id", "1");
        favorite("1", "product_id", "2");
        List<String> sent = new ArrayList<>();
        // Records each favorite_id the cancel request carries and answers with success.
        b.route("BY_Favorites_cancel", call -> {
            sent.add(call.param("favorite_id"));
            return "取消成功";
        });
        MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView goods = list(a, "0");
        Await.until(() -> goods.getAdapter() != null && ManageLocationActivityTest.rows(goods).getCount() == 2);
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++)
        {
            // Reads the first row's favourite id before it is deleted, so ids[i] is the id the
            // i-th request should send.
            ids[i] = ((MyCollectBean.CollectGoodsBean) ManageLocationActivityTest.rows(goods).getItem(0)).getFavoriteId();
            deleteFirst(a, goods);
            // A copy the lambda can capture: 1 row after the first delete and 0 after the second.
            int left = 1 - i;
            Await.until(() -> ManageLocationActivityTest.rows(goods).getCount() == left);
        }
        // Each request carries only the one id selected then, never the id from the earlier
        // delete.
        assertEquals(Arrays.asList(ids), sent);
    }

    @Test
    public void noFavouritesShowsTheEmptyView()
    {
        HttpRequest.getDefaultRequestQueue().stop(); // the list answers late: delete is tapped first
        MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // Delete is tapped before any rows exist. After the queue restarts, the empty view must
        // still show.
        a.findViewById(R.id.delete).performClick();
        HttpRequest.getDefaultRequestQueue().start();
        View empty = a.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.gonerela);
        Await.until(() -> empty.getVisibility() == View.VISIBLE);
    }
}

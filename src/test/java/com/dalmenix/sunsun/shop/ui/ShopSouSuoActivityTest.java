/*
 * Drives the search screen, opened from the mall screen's R.id.sousuo button, against a backend
 * stub that is started before each test and stopped after it. The single test works through one
 * screen. It types queries with the helpers shared from ShopActivityTest and waits with
 * Await.until for the list's ids to settle. It checks a name search, a sort, a price filter,
 * paging and an empty result in that order, and each step starts from the screen state the
 * previous step left.
 */
package com.dalmenix.sunsun.shop.ui;

import static com.dalmenix.sunsun.shop.ui.ShopActivityTest.ids;
import static com.dalmenix.sunsun.shop.ui.ShopActivityTest.loadMore;
import static com.dalmenix.sunsun.shop.ui.ShopActivityTest.search;
import static java.util.Arrays.asList;

import android.widget.EditText;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShopSouSuoActivityTest {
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
    public void searchFindsByNameSortsFiltersPagesAndFindsNothing() {
        ShopSouSuoActivity screen = LoginActivityTest.open(AllShopActivityTest.mall(), R.id.sousuo, ShopSouSuoActivity.class);
        XListView list = (XListView) screen.findViewById(R.id.xlistview);
        search(screen, "水");
        Await.until(() -> ids(list).equals(asList("1", "3", "7", "8", "14")));

        // The sort choice keeps the same five results but swaps 7 and 8, so this wait would time
        // out if the sort were ignored.
        screen.findViewById(R.id.paixu).performClick();
        screen.findViewById(R.id.three).performClick();
        Await.until(() -> ids(list).equals(asList("1", "3", "8", "7", "14")));

        screen.findViewById(R.id.shaixuan).performClick();
        ((EditText) screen.findViewById(R.id.minPrice)).setText("50");
        screen.findViewById(R.id.priceOk).performClick();
        // A minimum price of 50 drops 7 and 14 and keeps the order chosen in the sort step before.
        Await.until(() -> ids(list).equals(asList("1", "3", "8")));

        // An empty query gives a first page of 6 rows, and loadMore then appends a second page of
        // 6, reaching 12.
        search(screen, "");
        Await.until(() -> ids(list).size() == 6);
        loadMore(list);
        Await.until(() -> ids(list).size() == 12);

        search(screen, "鲸鱼");
        Await.until(() -> ids(list).isEmpty());
    }
}

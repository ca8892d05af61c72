/*
 * Tests the message centre against a stub backend with the user signed in through
 * HomeFragmentTest. The system and order notice lists each load from the backend. Tapping an item
 * starts WebActivity with a page url carrying the notice id and uid, plus a psw extra, and the
 * rendered page is checked for the notice's text. Starting the screen from the forum with type bbs
 * hides the order notices entry.
 */
package com.dalmenix.sunsun.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
import com.dalmenix.sunsun.person.ui.MeWebPagesTest;
import com.dalmenix.sunsun.web.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest
{
    /**
     * Fixed value that the psw extra must equal. The test compares it as a string and never
     * computes it.
     */
    private static final String PSW = "e10adc3949ba59abbe56e057f20f883e";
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

    /** Job: the notices list the user's messages from the backend; an item opens its page. */
    @Test
    public void noticesOpenTheirPages() throws Exception
    {
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        SystemAnnounceActivity system = LoginActivityTest.open(m, R.id.xitongTongzhi, SystemAnnounceActivity.class);
        ListView list = (ListView) system.findViewById(R.id.listivew);
        // The system notices list two items from the backend, and the first has id 3, as the
        // expected url shows.
        Await.until(() -> list.getCount() == 2);
        // A null view with position 0 taps the first notice.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(system).getNextStartedActivity();
        assertEquals(NetPublicConstant.secondUrl + "/Webview/index/systemMessage?id=3&uid=1", open.getStringExtra("url"));
        assertEquals(PSW, open.getStringExtra("psw"));
        // Building WebActivity from the captured intent confirms that the url loads a page holding
        // the notice text.
        assertTrue(MeWebPagesTest.page(Robolectric.buildActivity(WebActivity.class, open).setup().get()).contains("新的兑换礼品已上架"));

        OrderAnnounceActivity order = LoginActivityTest.open(m, R.id.dingdanTongzhi, OrderAnnounceActivity.class);
        ListView orders = (ListView) order.findViewById(R.id.listivew);
        Await.until(() -> orders.getCount() == 1);
        orders.performItemClick(null, 0, 0);
        // The one order notice opens a page that contains its order number.
        assertTrue(MeWebPagesTest.page(Robolectric.buildActivity(WebActivity.class, shadowOf(order).getNextStartedActivity()).setup().get()).contains("20161201000002"));
    }

    @Test
    public void orderNoticesShowOnlyFromTheShop()
    {
        Intent forum = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("type", "bbs");
        // Entered from the forum with type bbs, the screen hides the order notices entry.
        assertEquals(View.GONE, Robolectric.buildActivity(MessageActivity.class, forum).setup().get().findViewById(R.id.dingdanTongzhi).getVisibility());
    }
}

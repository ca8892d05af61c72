/*
 * Checks the Me tab's web screens against a fresh backend, with the user signed in before each
 * test. page() repeats the web view's last load, including any posted body, over a real
 * connection, so tests can read the HTML the backend serves. The points-market tests take the pay
 * link out of that HTML and pass it to the web view client's URL handler. The share tests open
 * share fragments, find them by tag, tap their targets and read the toast or started intent.
 */
package com.dalmenix.sunsun.person.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.PostingWebView;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.OrderQueRenDingDan;
import com.dalmenix.sunsun.buy.ui.QueRenZhiFuActivity;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.luntan.TieZiDetailActivity;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivityTest;
import com.dalmenix.sunsun.web.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.Backend;

/** The Me tab's web pages: each loads the signed-in user's page; the points market's pay link; sharing. */
@RunWith(RobolectricTestRunner.class)
public class MeWebPagesTest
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

    private static WebView web(Activity a)
    {
        // Uses the generic findViewById, so no cast is needed.
        return a.findViewById(R.id.webview);
    }

    /** The page the activity's web view loaded, with the body it posted, as the backend serves it; no psw in its address. */
    public static String page(Activity a) throws Exception
    {
        // The web view's shadow is a PostingWebView, which keeps the body of a posted load in
        // postData.
        PostingWebView w = Shadow.extract(web(a));
        // Fails if the password is carried in the loaded address.
        assertFalse(w.getLastLoadedUrl().contains("psw="));
        URLConnection c = new URL(w.getLastLoadedUrl()).openConnection();
        if (w.postData != null)
        {
            // Writing a body with doOutput set makes the HTTP connection send a POST, matching a
            // posted load. A plain load stays a GET.
            c.setDoOutput(true);
            c.getOutputStream().write(w.postData);
        }
        try (InputStream in = c.getInputStream())
        {
            // With "\\A" as the delimiter the whole stream is one token. next() throws if the body
            // is empty.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Job: the sign-in, invitation and logistics pages open on the user's data. */
    @Test
    public void pagesShowTheUsersData() throws Exception
    {
        // The sign-in page, then the invitation page, then the logistics page for one order.
        assertTrue(page(Robolectric.buildActivity(EveryDaySignActivity.class).setup().get()).contains("已签到 0 天"));
        assertTrue(page(Robolectric.buildActivity(JiangActivity.class).setup().get()).contains("已邀请 0 位好友"));
        Intent ems = new Intent(RuntimeEnvironment.getApplication(), EmsActivity.class).putExtra("ordercode", "20161201000002");
        assertTrue(page(Robolectric.buildActivity(EmsActivity.class, ems).setup().get()).contains("20161201000002"));
    }

    @Test
    public void anUnreachablePageShowsTheNoNetworkPage() throws Exception
    {
        EveryDaySignActivity a = Robolectric.buildActivity(EveryDaySignActivity.class).setup().get();
        // Fakes a connection error by calling the client's onReceivedError directly. The client
        // then loads the bundled no-network page.
        shadowOf(web(a)).getWebViewClient().onReceivedError(web(a), WebViewClient.ERROR_CONNECT, "refused", shadowOf(web(a)).getLastLoadedUrl());
        assertEquals("file:///android_asset/nonet.html", shadowOf(web(a)).getLastLoadedUrl());
        // Opening the asset throws if it is missing from the app.
        a.getAssets().open("nonet.html").close();
    }

    /** Job: the points market's pay link, its key checked, goes to the payment screen. */
    @Test
    public void payLinkOpensThePayment() throws Exception
    {
        PointMarketActivity a = Robolectric.buildActivity(PointMarketActivity.class).setup().get();
        String link = payLink(a);
        // The link goes straight to the client's URL handler, just as a tap in the page would.
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), link);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(QueRenZhiFuActivity.class.getName(), pay.getComponent().getClassName());
        // The order is passed to the payment screen as a Serializable under "what".
        OrderQueRenDingDan order = (OrderQueRenDingDan) pay.getSerializableExtra("what");
        assertEquals("鱼食礼包", order.getName());
        assertEquals("9.90", order.getTotalPrice());
    }

    @Test
    public void payLinkWithAnotherPriceIsRefused() throws Exception
    {
        PointMarketActivity a = Robolectric.buildActivity(PointMarketActivity.class).setup().get();
        // The same link with total_price changed from 9.90 to 0.01 starts nothing.
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), payLink(a).replace("total_price=9.90", "total_price=0.01"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static String payLink(PointMarketActivity a) throws Exception
    {
        // Captures the first href that contains the points-goods pay action. The find must
        // succeed, or the test fails here.
        Matcher m = Pattern.compile("href=\"([^\"]*SUNSUN_ALIPAY_FOR_SCOREGOODS[^\"]*)\"").matcher(page(a));
        assertTrue(m.find());
        // Resolves a relative href against the page's own address.
        return URI.create(shadowOf(web(a)).getLastLoadedUrl()).resolve(m.group(1)).toString();
    }

    private static void idle()
    {
        // Runs pending main-looper work, such as fragment transactions, so fragments can be found
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the WeChat stand-in started to answer a share. */
    private static Intent weChatAnswer()
    {
        // The answer activity is started from the application context, so it is read from the
        // application's shadow.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dalmenix.sunsun.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        return answer;
    }

    /** Job: the invitation, and a post as its page shares it, go to QQ and to WeChat. */
    @Test
    public void sharesToQqAndWeChat()
    {
        JiangActivity a = Robolectric.buildActivity(JiangActivity.class).setup().get();
        a.findViewById(R.id.share).performClick();
        InviteShareFragment invite = GoodDetailActivityTest.shown(a, InviteShareFragment.class);
        // The invite fragment's tag is the shared address, which ends with the invitation page for
        // uid 1.
        assertTrue(invite.getTag().endsWith("/Webview/Index/invitationAward?uid=1"));
        invite.getView().findViewById(R.id.sinarela).performClick();
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
        invite.getView().findViewById(R.id.werela).performClick();
        assertEquals("sessionwebpage", weChatAnswer().getStringExtra("wx_transaction"));

        Intent thread = new Intent(RuntimeEnvironment.getApplication(), TieZiDetailActivity.class).putExtra("tid", "1");
        TieZiDetailActivity detail = Robolectric.buildActivity(TieZiDetailActivity.class, thread).setup().get();
        // The thread's collect button is enabled only after the thread loads, and sharing needs
        // that loaded data.
        Await.until(() -> detail.findViewById(R.id.shoucang).isEnabled()); // the thread has loaded
        detail.findViewById(R.id.share).performClick();
        idle();
        // The share fragment is tagged with the address it shares.
        Fragment post = detail.getSupportFragmentManager().findFragmentByTag(NetPublicConstant.secondUrl + "/Webview/User/download");
        post.getView().findViewById(R.id.sinarela).performClick();
        // This share target shows the shared address after ">>>" in a toast.
        assertEquals(">>>" + NetPublicConstant.secondUrl + "/Webview/User/download", ShadowToast.getTextOfLatestToast());
        post.getView().findViewById(R.id.wecirclerela).performClick();
        assertEquals("sessionwebpage", weChatAnswer().getStringExtra("wx_transaction"));

        String page = NetPublicConstant.secondUrl + "/Webview/Post/viewPost?id=1&from=app";
        Intent web = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", page)
                .putExtra("title2", "公告详情").putExtra("content", "正文");
        WebActivity webActivity = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        webActivity.findViewById(R.id.share).performClick();
        idle();
        // WebActivity tags its share fragment with the page address and passes the title2 extra as
        // the "title" argument.
        Fragment shared = webActivity.getSupportFragmentManager().findFragmentByTag(page);
        assertEquals("公告详情", shared.getArguments().getString("title"));
        shared.getView().findViewById(R.id.werela).performClick();
        assertEquals("sessionwebpage", weChatAnswer().getStringExtra("wx_transaction"));
    }
}

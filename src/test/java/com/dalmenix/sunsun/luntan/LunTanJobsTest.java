/*
 * Tests the forum screens against a stub backend whose JSON store the tests seed and read
 * directly. The screens covered are board and sub-board lists, thread detail with follow-ups,
 * comments, likes, favourites, reports and moderation, the home page, search, opening from a push,
 * and new threads with drafts and images. Each test starts a fresh backend, clears the cached
 * forum rights, sets a signed-in login state and signs in user 2, so any later signIn call only
 * overwrites the stored preferences. Screens load asynchronously, so every check waits with
 * Await.until before it asserts.
 */
package com.dalmenix.sunsun.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.MainActivity;
import com.dalmenix.sunsun.NoticeFragmentTest;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.LunTanCommontBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.controller.LoginedState;
import com.dalmenix.sunsun.db.DBManager;
import com.dalmenix.sunsun.login.ui.LoginActivity;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
import com.dalmenix.sunsun.luntan.fragment.HuiFuWoDeFragment;
import com.dalmenix.sunsun.luntan.tabadapters.PagerAdapter;
import com.dalmenix.sunsun.person.ui.ManageLocationActivityTest;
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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LunTanJobsTest {
    /**
     * Stub backend for the current test. Its store holds lists such as threads, posts, comments,
     * reports and pictures, which tests change before a screen loads and inspect after an action.
     */
    Backend b;
    /**
     * Application context shared by the preference writes, the intents and DBManager.
     */
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        b = Backend.start();
        // Clears the user info held by TieZiQuanXianManager so that forum rights loaded in an
        // earlier test do not carry over. Tests that need rights wait for canTopBBs or
        // canAddJingHua to become true.
        TieZiQuanXianManager.setUserInfo(null);
        LoginController.setLoginState(new LoginedState());
        // User 2 is the default. Tests that need user 1 (moderator rights on board 11), user 3
        // (refused when posting) or no user call signIn again.
        signIn("2", "水族达人");
    }

    @After
    public void tearDown() {
        b.stop();
    }

    /**
     * Writes the three preference keys the screens read as the session. signIn("", "") still sets
     * the flag true but leaves the id empty, and the signed-out test shows that screens treat this
     * as signed out.
     */
    void signIn(String uid, String nickname) {
        SPUtils.put(ctx, null, "user_ID", uid);
        SPUtils.put(ctx, null, "nickname", nickname);
        SPUtils.put(ctx, null, "is_logined", true);
    }

    /**
     * Returns the object in the named store list whose field equals value, or null when none
     * matches. Tests rely on the null both to assert that a comment was deleted and to wait until
     * a post appears.
     */
    JsonObject find(String list, String field, String value) {
        return b.store.find(b.store.list(list), field, value);
    }

    /** The thread's send button, past the half second in which it ignores a second tap. */
    static void send(TieZiDetailActivity a) throws InterruptedException {
        // The wait is a real 600 ms sleep, which clears the 500 ms window with some margin. Each
        // send therefore adds that much to the test's running time.
        Thread.sleep(600);
        a.findViewById(R.id.send).performClick();
    }

    static void layout(View v) {
        // Gives the view an exact size of 480 by 4000 pixels so that a list creates its rows as
        // children. getChildAt and the touch coordinates below depend on this size; for example, x
        // 470 lands 10 px inside the right edge.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    @Test
    public void boardShowsSubBoardPagesAndPostsIntoTheShownOne() {
        // Board 2 with a subforum extra shows a pager of sub-board pages. The post button then
        // starts the compose screen with fid 11, the sub-board shown, rather than the parent board
        // 2.
        Intent i = new Intent(ctx, LunTanDetailActivity.class).putExtra("fid", "2").putExtra("title", "水族").putExtra("subforum", "2");
        final LunTanDetailActivity a = Robolectric.buildActivity(LunTanDetailActivity.class, i).setup().get();
        final ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // The pager gets its adapter only after the sub-board list arrives, so page 0 cannot be
        // read before this wait.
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
        // Without a subforum extra, the activity hosts a single list fragment in R.id.in instead
        // of a pager, and posting goes to board 7 itself.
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
        // Copies post 2 eleven times as pids 104 to 114 at positions 4 to 14. With the two seeded
        // follow-ups this makes 13 in all: the first page shows 9, and the footer loads the other
        // 4.
        for (int n = 4; n <= 14; n++) {
            JsonObject p = find("posts", "pid", "2").deepCopy();
            p.addProperty("pid", String.valueOf(100 + n));
            p.addProperty("position", n);
            b.store.list("posts").add(p);
        }
        Intent i = new Intent(ctx, TieZiDetailActivity.class).putExtra("tid", "1");
        final TieZiDetailActivity a = Robolectric.buildActivity(TieZiDetailActivity.class, i).setup().get();
        Await.until(() -> a.commontList.getList().size() == 9);
        NoticeFragmentTest.footer(a.xlistview).performClick();
        Await.until(() -> a.commontList.getList().size() == 13);

        // Group 1 is post 3, which belongs to user 2. Deleting it sets its status to 0 in the
        // store, and the list then reloads from page one. That gives 9 rows headed by post 2, not
        // the 12 rows left after the delete.
        a.adapter.getGroupView(1, true, null, a.xlistview).findViewById(R.id.delete).performClick();
        Await.until(() -> "0".equals(find("posts", "pid", "3").get("status").getAsString()));
        Await.until(() -> a.commontList.getList().size() == 9 && "2".equals(a.commontList.getList().get(0).getPid()));
    }

    @Test
    public void moreCommentsPageShowsAndDeletesOwnComment() {
        Intent d = new Intent(ctx, TieZiDetailActivity.class).putExtra("tid", "1");
        final TieZiDetailActivity detail = Robolectric.buildActivity(TieZiDetailActivity.class, d).setup().get();
        Await.until(() -> detail.commontList.getList().size() == 2);
        // Child 3 of follow-up 0 starts the screen listing all comments on that follow-up, which
        // is pid 2.
        detail.adapter.getChildView(0, 3, true, null, detail.xlistview).performClick();
        Intent i = shadowOf(detail).getNextStartedActivity();
        assertEquals("2", i.getStringExtra("pid"));
        // Building the next screen from the captured intent is how these tests follow navigation,
        // since nothing starts activities on its own here.
        final ChaKanGengDuoPingKuanActivity a = Robolectric.buildActivity(ChaKanGengDuoPingKuanActivity.class, i).setup().get();
        Await.until(() -> a.dataList.size() == 4);
        assertEquals("水温保持二十五度左右。", ((TextView) a.xlistview.getAdapter().getView(1, null, a.xlistview).findViewById(R.id.content)).getText().toString());
        // Without this layout the list has no child views, and getChildAt below would return null.
        layout(a.xlistview);
        // row of comment 1 (by this user): its delete button
        a.xlistview.getChildAt(2).findViewById(R.id.delete).performClick();
        Await.until(() -> a.dataList.size() == 3);
        // A deleted comment leaves the store entirely. A deleted post, by contrast, keeps its
        // entry with status 0.
        assertEquals(null, find("comments", "id", "1"));
    }

    @Test
    public void myForumOpensFromAPushOnTheRepliesToMe() throws Exception {
        // Simulates a tap on a push notification whose activity is bbs_message. The handler starts
        // the my-threads screen, which must open on tab 3, the replies to the user.
        PushAgent.getInstance(ctx).getNotificationClickHandler().openActivity(ctx,
                new UMessage(new JSONObject("{activity:'bbs_message',extra:{after_open:{type:0}}}")));
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final WoDeTieZiActivity a = Robolectric.buildActivity(WoDeTieZiActivity.class, i).setup().get();
        assertEquals(3, a.viewpager.getCurrentItem());
        final HuiFuWoDeFragment page = (HuiFuWoDeFragment) ((PagerAdapter) a.viewpager.getAdapter()).getItem(3);
        final ListView list = (ListView) page.getView().findViewById(R.id.xlistview);
        // Waits until the replies tab lists its single reply.
        Await.until(() -> ManageLocationActivityTest.rows(list).getCount() == 1);

        // my comments, pulled down after the user's comments are gone: the list shows none
        final ListView mine = (ListView) ((PagerAdapter) a.viewpager.getAdapter()).getItem(2).getView().findViewById(R.id.xlistview);
        // Tab 2 first shows user 2's two comments.
        Await.until(() -> ManageLocationActivityTest.rows(mine).getCount() == 2);
        // Switching the stored user to 3 changes whose comments the refresh requests. The list
        // must then empty out instead of keeping the old rows.
        signIn("3", "禁言者");
        // Drags from y 0 to y 400 in 20 px steps: one down, nineteen moves and one up, which is a
        // pull long enough to trigger the refresh.
        for (int y = 0; y <= 400; y += 20) {
            NoticeFragmentTest.touch(mine, y == 0 ? MotionEvent.ACTION_DOWN : y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, y);
        }
        Await.until(() -> ManageLocationActivityTest.rows(mine).getCount() == 0);
        // below the refresh header: the load-more footer, not the first comment
        assertNull(mine.getChildAt(1).findViewById(R.id.content));
    }

    @Test
    public void searchListsThreadsHoldingTheKeyword() {
        final LunTanSouSuoActivity a = Robolectric.buildActivity(LunTanSouSuoActivity.class).setup().get();
        a.keyword.setText("水草");
        a.search.performClick();
        Await.until(() -> a.result.dataList.size() == 1);
        assertEquals("2", a.result.dataList.get(0).getTid());
    }

    @Test
    public void homeShowsRightsFeedBoardsAndTheUnreadDot() throws Exception {
        // User 1 holds the rights on board 11 that are awaited below.
        signIn("1", "森森鱼友");
        // Written before MainActivity starts. The test then expects the unread dot, message2, to
        // be visible.
        SPUtils.put(ctx, null, "is_read_two", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper so that MainActivity's posted startup work finishes before its
        // forum button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        final LunTanHomePageActivity a = LoginActivityTest.open(main, R.id.luntan, LunTanHomePageActivity.class);
        // The feed of four threads and the rights for board 11 arrive separately, so the test
        // waits for both.
        Await.until(() -> a.dataList.size() == 4 && TieZiQuanXianManager.canTopBBs("11"));
        assertEquals("猫咪日常", a.dataList.get(0).getSubject());
        assertEquals(View.VISIBLE, a.message2.getVisibility());
        // a row of a post with two images and an avatar, taken for a post of one image without user info
        View row = a.adapter.getView(3, null, a.xlistview);
        // The row built for item 3 (two images and an avatar) is passed back as convertView for
        // item 2 after item 2's user info is cleared. iv2 must become GONE and the avatar must
        // fall back to defaultimage, so nothing from the earlier binding can remain.
        dropUserInfo(a.dataList.get(2));
        row = a.adapter.getView(2, row, a.xlistview);
        assertEquals(View.GONE, row.findViewById(R.id.iv2).getVisibility());
        assertEquals(R.drawable.defaultimage, avatar(row));

        // The carousel fills only after the pictures load. Its first banner opens thread 1.
        Await.until(() -> a.carouselView.getChildCount() > 0);
        a.carouselView.getChildAt(0).performClick();
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("tid"));

        // a tap on the header beside its buttons opens nothing
        layout(a.xlistview);
        // Child 1 of the laid-out list is taken as the header that holds the board buttons.
        View header = a.xlistview.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap. x 470 lies 10 px inside the
        // 480 px width, and y lies 2 px above the header's bottom edge.
        a.xlistview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 470, header.getBottom() - 2, 0));
        a.xlistview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 470, header.getBottom() - 2, 0));
        // Advancing one second lets any delayed click handling run before the test checks that
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(a).getNextStartedActivity());

        // The 水族 button opens board 2 with the subforum extra, the same intent the board test
        // builds by hand.
        a.findViewById(R.id.shuizu).performClick();
        Intent board = shadowOf(a).getNextStartedActivity();
        assertEquals("2", board.getStringExtra("fid"));
        assertEquals("2", board.getStringExtra("subforum"));

        // The message button passes current 4 to the screen it starts.
        a.message.performClick();
        assertEquals(4, shadowOf(a).getNextStartedActivity().getIntExtra("current", 0));
    }

    @Test
    public void signedOutUserIsSentToSignInByTheMessagesButton() {
        signIn("", "");
        // Makes picture 5 a link to the lottery page. The test expects it to be the first banner,
        // so tapping that banner needs a signed-in user.
        find("pictures", "id", "5").addProperty("url", "/Webview/Game/index");
        final LunTanHomePageActivity a = Robolectric.buildActivity(LunTanHomePageActivity.class).setup().get();
        a.message.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // and by the lottery banner
        Await.until(() -> a.carouselView.getChildCount() > 0);
        a.carouselView.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // signed in, it opens the lottery with the psw apart from the address
        signIn("1", "森森鱼友");
        SPUtils.put(ctx, null, "password", "pw");
        a.carouselView.getChildAt(0).performClick();
        Intent lottery = shadowOf(a).getNextStartedActivity();
        // The uid is appended to the url as a query parameter, while the password travels
        // separately in the psw extra.
        assertTrue(lottery.getStringExtra("url").endsWith("/Webview/Game/index?uid=1"));
        assertEquals("pw", lottery.getStringExtra("psw"));
    }

    @Test
    public void moderatorMarksDigestUnsticksAndDeletesAThread() {
        signIn("1", "森森鱼友");
        // Loading the home page as user 1 fetches the rights that the detail screen checks before
        // it shows moderator buttons. The activity itself is not kept.
        Robolectric.buildActivity(LunTanHomePageActivity.class).setup();
        Await.until(() -> TieZiQuanXianManager.canAddJingHua("11"));
        Intent i = new Intent(ctx, TieZiDetailActivity.class).putExtra("tid", "1");
        final TieZiDetailActivity a = Robolectric.buildActivity(TieZiDetailActivity.class, i).setup().get();
        // A visible delete button is the sign that the moderator controls are on.
        Await.until(() -> a.delete.getVisibility() == View.VISIBLE);
        a.jiajing.performClick();
        Await.until(() -> "1".equals(find("threads", "tid", "1").get("digest").getAsString()));
        // For thread 1 this toggle leaves stick at 0 in the store.
        a.zhiding.performClick();
        Await.until(() -> "0".equals(find("threads", "tid", "1").get("stick").getAsString()));
        // Deleting the thread keeps its store entry with status 0 and closes the screen.
        a.delete.performClick();
        Await.until(a::isFinishing);
        assertEquals("0", find("threads", "tid", "1").get("status").getAsString());
    }

    @Test
    public void newThreadIsPublishedFromItsDraftWithAnImage() throws Exception {
        File png = File.createTempFile("forum", ".png");
        // These three bytes are not a valid image. The draft only carries the file's path.
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        // Stores a draft that the compose screen loads into its title, content and images when it
        // starts.
        new DBManager(ctx).addNote("2", "过滤器推荐", "求推荐一款过滤器", png.getPath());
        Intent i = new Intent(ctx, FaBiaoTieZiActivity.class).putExtra("fid", "7");
        final FaBiaoTieZiActivity a = Robolectric.buildActivity(FaBiaoTieZiActivity.class, i).setup().get();
        assertEquals("过滤器推荐", a.title.getText().toString());
        // With one image in the draft, the image row holds two children.
        assertEquals(2, a.imgContainer.getChildCount());
        a.findViewById(R.id.emoj).performClick();
        ((ViewGroup) a.faceInputContainer.getChildAt(0)).getChildAt(0).performClick();
        a.findViewById(R.id.send).performClick();
        Await.until(a::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        JsonObject t = find("threads", "subject", "过滤器推荐");
        assertEquals("7", t.get("fid").getAsString());
        JsonObject post = find("posts", "tid", t.get("tid").getAsString());
        assertTrue(post.get("message").getAsString().startsWith("求推荐一款过滤器<img src='"));
        assertEquals(1, post.getAsJsonArray("img").size());
        // Once the thread is published, the draft is gone.
        assertEquals(0, new DBManager(ctx).queryNote("2").size());
    }

    @Test
    public void newThreadRefusesWhatItMayNotSendAndSavesADraftOnLeaving() throws Exception {
        Intent i = new Intent(ctx, FaBiaoTieZiActivity.class).putExtra("fid", "7");
        final FaBiaoTieZiActivity a = Robolectric.buildActivity(FaBiaoTieZiActivity.class, i).setup().get();
        // With an empty title the title check fires. With a title but no content, the content
        // check fires next.
        a.findViewById(R.id.send).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        a.title.setText("禁言者的帖子");
        a.findViewById(R.id.send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // User 3 passes these local checks, but the backend refuses the thread.
        signIn("3", "禁言者");
        // text, a face, text: the draft keeps the face as its drawable id and gives all of it back as typed
        a.content.setText("a <b>&\nx");
        a.findViewById(R.id.emoj).performClick();
        ((ViewGroup) a.faceInputContainer.getChildAt(0)).getChildAt(0).performClick();
        a.content.append("y");
        String typed = a.content.getText().toString();
        a.findViewById(R.id.send).performClick();
        Await.until(() -> "无权发帖".equals(ShadowToast.getTextOfLatestToast()));

        // Mounted external storage lets saveImage write the camera shot to the temp file and add
        // it to the image row.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.saveImage(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), File.createTempFile("shot", ".jpg"));
        a.findViewById(R.id.back).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The save button in the leave dialog stores the draft and closes the screen.
        dialog.getWindow().findViewById(R.id.save).performClick();
        assertTrue(a.isFinishing());
        assertEquals("禁言者的帖子", new DBManager(ctx).queryNote("2").get(0).getTitle());

        signIn("2", "水族达人");
        // A new screen built with the same intent shows whether the draft is restored.
        final FaBiaoTieZiActivity again = Robolectric.buildActivity(FaBiaoTieZiActivity.class, i).setup().get();
        Spanned back = again.content.getText();
        assertEquals(typed, back.toString());
        ImageSpan face = back.getSpans(0, back.length(), ImageSpan.class)[0];
        assertEquals(String.valueOf(R.drawable.base_face_1), face.getSource());
        // On restore the face is drawn 24 px wide.
        assertEquals(24, face.getDrawable().getBounds().width());
        // the camera's shot came back with the draft
        assertEquals(2, again.imgContainer.getChildCount());
        // a shot whose file can't be written
        again.saveImage(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), new File(ctx.getCacheDir(), "none/shot.jpg"));
    }

    @Test
    public void threadShowsPostsAndTakesFavouriteReportAndFollowUp() throws Exception {
        Intent i = new Intent(ctx, TieZiDetailActivity.class).putExtra("tid", "1");
        final TieZiDetailActivity a = Robolectric.buildActivity(TieZiDetailActivity.class, i).setup().get();
        Await.until(() -> a.commontList.getList().size() == 2);
        assertEquals("灯科鱼怎么养才好？", ((TextView) a.headerView.findViewById(R.id.content)).getText().toString());

        // Favouriting sets the button's tag to TRUE once the backend answers, reporting adds one
        // entry to the reports list, and sharing shows a fragment tagged with the download page
        // url.
        a.shoucang.performClick();
        Await.until(() -> Boolean.TRUE.equals(a.shoucang.getTag()));
        a.jubao.performClick();
        Await.until(() -> b.store.list("reports").size() == 1);
        a.share.performClick();
        Await.until(() -> a.getSupportFragmentManager().findFragmentByTag(NetPublicConstant.secondUrl + "/Webview/User/download") != null);

        a.input.setText("我也想养");
        send(a);
        // The new follow-up appears third, after the two seeded ones.
        Await.until(() -> a.commontList.getList().size() == 3);
        assertEquals("我也想养", a.commontList.getList().get(2).getMessage().toString());
    }

    /** The device's pictures: one, at path. */
    public static class Pictures extends ContentProvider {
        /**
         * Set by the test before the provider is created. Every query returns one row of id 1,
         * name a.png and this path, so the projection must name three columns, or MatrixCursor
         * rejects the row.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * Selection, arguments and order are all ignored, and the single row is always the answer.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "a.png", path});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes store nothing: insert gives null, and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void followUpCarriesAPictureFromTheGallery() throws Exception {
        File png = File.createTempFile("forum", ".png");
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        Pictures.path = png.getPath();
        // Registers the provider under the media authority, so that MediaStore queries made
        // through the content resolver reach it.
        Robolectric.buildContentProvider(Pictures.class).create("media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent i = new Intent(ctx, TieZiDetailActivity.class).putExtra("tid", "1");
        final TieZiDetailActivity a = Robolectric.buildActivity(TieZiDetailActivity.class, i).setup().get();
        Await.until(() -> a.commontList.getList().size() == 2);
        a.addImg.performClick();
        a.selectImgContainer.getChildAt(0).performClick();
        // The add-image slot opens a popup, and its pick_image item opens the gallery fragment
        // that is waited for next.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_image).performClick();
        Await.until(() -> a.getSupportFragmentManager().getFragments() != null && a.getSupportFragmentManager().getFragments().size() > 0);
        PhotoSelectFragment pick = (PhotoSelectFragment) a.getSupportFragmentManager().getFragments().get(0);
        GridView grid = (GridView) pick.getView().findViewById(R.id.gridview);
        // Selects the first grid item, which is the single picture the provider returns.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        pick.getView().findViewById(R.id.ok).performClick();
        // With one picture chosen, the image row holds two children.
        assertEquals(2, a.selectImgContainer.getChildCount());
        a.input.setText("看图");
        send(a);
        // The new follow-up gets pid 4, the next after the seeded 2 and 3, and the picture goes
        // with it as one img entry.
        Await.until(() -> find("posts", "pid", "4") != null);
        assertEquals(1, find("posts", "pid", "4").getAsJsonArray("img").size());
        Await.until(() -> a.commontList.getList().size() == 3);
    }

    @Test
    public void followUpsTakeCommentsAndTheirAuthorDeletesThem() throws Exception {
        Intent i = new Intent(ctx, TieZiDetailActivity.class).putExtra("tid", "1");
        final TieZiDetailActivity a = Robolectric.buildActivity(TieZiDetailActivity.class, i).setup().get();
        Await.until(() -> a.commontList.getList().size() == 2);
        // With empty input, send only shows a toast.
        send(a);
        assertEquals("请输入跟帖内容", ShadowToast.getTextOfLatestToast());
        a.headerView.findViewById(R.id.zan).performClick();
        Await.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second like on the same post is answered with a refusal instead of a second like.
        a.headerView.findViewById(R.id.zan).performClick();
        Await.until(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

        View first = a.adapter.getGroupView(0, true, null, a.xlistview);
        // Follow-up 0 is not by user 2, so it has no delete button.
        assertEquals(View.GONE, first.findViewById(R.id.delete).getVisibility());
        first.findViewById(R.id.pinglun).performClick();
        // The popup's dianping item turns the input into a comment on follow-up 0, so the next
        // send adds a comment rather than a follow-up.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dianping).performClick();
        a.input.setText("收到");
        send(a);
        Await.until(() -> a.commontList.getList().get(0).getComments().size() == 3 && "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(find("comments", "comment", "收到"));

        View mine = a.adapter.getGroupView(1, true, null, a.xlistview);
        // Group 1 is user 2's own post 3. Deleting it leaves one follow-up on screen and status 0
        // in the store.
        mine.findViewById(R.id.delete).performClick();
        Await.until(() -> a.commontList.getList().size() == 1);
        assertEquals("0", find("posts", "pid", "3").get("status").getAsString());

        // a follow-up and a comment without their author's info, bound to rows of ones with it
        View post = a.adapter.getGroupView(0, true, null, a.xlistview);
        View comment = a.adapter.getChildView(0, 0, false, null, a.xlistview);
        LunTanCommontBean.GenTieItemBean bean = a.commontList.getList().get(0);
        dropUserInfo(bean);
        dropUserInfo(bean.getComments().get(0));
        // Each row is rebound with its earlier view as convertView, so the avatar from the first
        // binding must be replaced by defaultimage.
        assertEquals(R.drawable.defaultimage, avatar(a.adapter.getGroupView(0, true, post, a.xlistview)));
        assertEquals(R.drawable.defaultimage, avatar(a.adapter.getChildView(0, 0, false, comment, a.xlistview)));
    }

    static void dropUserInfo(Object bean) throws Exception {
        // getDeclaredField finds only fields that the bean's own class declares, not inherited
        // ones, and throws NoSuchFieldException otherwise. setAccessible is needed because the
        // field is written from outside its class.
        Field f = bean.getClass().getDeclaredField("userInfo");
        f.setAccessible(true);
        f.set(bean, null);
    }

    static int avatar(View row) {
        // Returns the resource id that the avatar bitmap was created from, according to
        // Robolectric's shadow. It returns 0 when the drawable is not a bitmap or has no bitmap.
        Drawable d = ((ImageView) row.findViewById(R.id.head)).getDrawable();
        Bitmap bitmap = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return bitmap == null ? 0 : shadowOf(bitmap).getCreatedFromResId();
    }
}

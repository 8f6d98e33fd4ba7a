/*
 * Drives the community screens end to end under Robolectric. Each test signs in a new user and
 * seeds posts or replies by calling the app's own request runnables directly. It then opens the
 * board through the "me" tab, taps real views and waits for the lists to change. The list helpers
 * shift adapter positions by one for the header row at position zero, and read only count minus
 * two data entries. Clicks go to rows actually on screen (row, topRow), while reads may use item,
 * which builds a view for any position. Server state is checked on its own through the app's
 * search request.
 */
package wyb.wykj.com.wuyoubao.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.bean.CommunityData;
import wyb.wykj.com.wuyoubao.constant.RepliedType;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.ui.myself.MeTab;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.emoji.EmojiSpan;
import wyb.wykj.com.wuyoubao.util.thread.LoadCommunityRunnable;
import wyb.wykj.com.wuyoubao.util.thread.PubRunnable;
import wyb.wykj.com.wuyoubao.util.thread.ReplyRunnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wyb.wykj.com.wuyoubao.Screens.text;

/**
 * The community board as a signed-in user meets it: the list of posts, a post with its replies,
 * publishing, replying, liking, deleting and the pictures, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Test
    public void theBoardListsPostsNewestFirstLoadsMoreAndRefreshes() throws Exception {
        TestUsers.registerAndLogin();
        // Twelve posts overflow the first page: the wait below expects ten rows, newest first, so
        // post 12 sits at index 0.
        for (int i = 1; i <= 12; i++) {
            publish("board post " + i, "");
        }
        Activity board = openBoard();
        final PullToRefreshListView list = boardList(board);
        Wait.until("the first page", () -> posts(list).size() == 10);
        assertEquals("board post 12", posts(list).get(0));

        // A pull up from the bottom loads the next page after the first, so the oldest post, post
        // 1, lands at index 11.
        pull(list, false);
        Wait.until("the next page", () -> posts(list).size() >= 12);
        assertEquals("board post 1", posts(list).get(11));

        publish("board post 13", "");
        // A pull down refreshes: the list drops back to one page of ten, now headed by the post
        // published after the first load.
        pull(list, true);
        Wait.until("the refreshed first page", () -> posts(list).size() == 10 && posts(list).get(0).equals("board post 13"));

        // a section that opened empty shows its first post after a pull down
        ViewPager pager = (ViewPager) board.findViewById(R.id.community_pager);
        // Switches without animation to the third section; the pager's last child is then read as
        // that section's list.
        pager.setCurrentItem(2, false);
        final PullToRefreshListView empty = boardList(board, pager.getChildCount() - 1);
        final View blank = ((View) empty.getParent()).findViewById(R.id.layout_no_data_page);
        Wait.until("the empty page", () -> blank.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(blank, R.id.nodata_text));
        // Posts to circle 3, the section shown, without refreshing the screen, so the empty page
        // stays up until the pull below.
        new PubRunnable("first question", 3L, "", new Handler(Looper.getMainLooper())).run();
        pull(empty, true);
        Wait.until("the first post", () -> posts(empty).equals(java.util.Collections.singletonList("first question")));
        // Once the refresh brings a row, the no-data page is hidden again.
        assertEquals(View.GONE, blank.getVisibility());
    }

    @Test
    public void aPostOpensWithItsRepliesAndTakesRepliesToItAndToAReply() throws Exception {
        TestUsers.registerAndLogin();
        publish("what oil for winter?", "");
        Activity board = openBoard();
        PullToRefreshListView list = boardList(board);
        // Entry 0 of the detail list is the post itself and replies follow it, so a size of one
        // means no replies yet.
        Activity detail = openPost(board, list, "what oil for winter?");
        final PullToRefreshListView replies = detailList(detail);
        Wait.until("the post", () -> replies(replies).size() == 1);
        assertEquals("what oil for winter?", text(row(replies, 0), R.id.community_detail_content));

        send(detail, "5W-30");
        Wait.until("the first reply", () -> replies(replies).size() == 2);
        assertEquals("5W-30", text(row(replies, 1), R.id.reply_list_content));
        // The first reply is labelled "沙发" rather than with a floor number.
        assertEquals("沙发", text(row(replies, 1), R.id.reply_list_level));

        // Tapping a reply's reply button makes that reply the target, and the input hint names its
        // floor.
        row(replies, 1).findViewById(R.id.reply_reply_layout).performClick();
        assertEquals("回复沙发", ((EditText) detail.findViewById(R.id.txtMessage)).getHint().toString());
        send(detail, "why not 0W?");
        Wait.until("the second reply", () -> replies(replies).size() == 3);
        View answer = row(replies, 2);
        assertEquals("why not 0W?", text(answer, R.id.reply_list_content));
        // A reply to a reply quotes its parent as the writer's nick, a colon and the parent's
        // text, and this one is numbered "2楼".
        assertEquals(nick() + ":5W-30", text(answer, R.id.reply_list_parent_content));
        assertEquals("2楼", text(answer, R.id.reply_list_level));

        // once sent, the next reply goes to the post again
        assertEquals("回复楼主", ((EditText) detail.findViewById(R.id.txtMessage)).getHint().toString());
        send(detail, "thanks");
        Wait.until("the third reply", () -> replies(replies).size() == 4);
        // Read through item rather than row because the fourth entry may lie below the visible
        // rows; a reply to the post shows no parent quote.
        assertEquals(View.GONE, item(replies, 3).findViewById(R.id.reply_list_parent_content).getVisibility());
    }

    @Test
    public void aLikeOnTheTopRowOfAScrolledListCountsOnceAndShows() throws Exception {
        TestUsers.registerAndLogin();
        // Ten posts fill exactly one page, and newest first puts "like me 9" at index 1, below
        // "like me 10".
        for (int i = 1; i <= 10; i++) {
            publish("like me " + i, "");
        }
        CommunityData post = serverPost("like me 9");
        // Nine replies, each with the post as its parent, give the detail list ten entries, more
        // than one screen.
        for (int i = 1; i <= 9; i++) {
            new ReplyRunnable("reply " + i, post.getId(), RepliedType.DISCUSSION.getValue(), post.getId(),
                    post.getCircleId(), new Handler(Looper.getMainLooper())).run();
        }
        Activity board = openBoard();
        final PullToRefreshListView list = boardList(board);
        Wait.until("the posts", () -> posts(list).size() == 10);
        // Scrolls so the second post is the top row, so the like is tested on a row whose child
        // index (0) differs from its adapter position (2).
        final View row = topRow(list, 1);
        assertEquals("like me 9", text(row, R.id.community_list_content));
        assertEquals("0", text(row, R.id.community_list_like_count));

        row.findViewById(R.id.community_item_like_layout).performClick();
        Wait.until("the like", () -> "1".equals(text(row, R.id.community_list_like_count)));
        // After an accepted like the label switches to the good_on string.
        assertEquals(board.getString(R.string.good_on), text(row, R.id.community_list_like));
        // a second tap before any refresh: the server refuses it and the count stays
        row.findViewById(R.id.community_item_like_layout).performClick();
        // The refusal comes back as a dialog, and the count on the row is left at 1.
        Wait.until("the refusal", () -> "您已赞过".equals(Screens.dialogText()));
        assertEquals("1", text(row, R.id.community_list_like_count));

        // openPost taps the post's row, which is still on screen as the top row after the scroll.
        Activity detail = openPost(board, list, "like me 9");
        final PullToRefreshListView replies = detailList(detail);
        Wait.until("the post and its replies", () -> replies(replies).size() == 10);
        // The detail, loaded after the like, shows the count of 1 on the post.
        assertEquals("1", text(item(replies, 0), R.id.community_detail_like_count));
        // Position 2 is the second reply; scrolling it to the top checks reply likes on a scrolled
        // list as well.
        final View reply = topRow(replies, 2);
        reply.findViewById(R.id.reply_like_layout).performClick();
        Wait.until("the reply's like", () -> "1".equals(text(reply, R.id.reply_list_like_count)));
    }

    @Test
    public void theWriterDeletesAReplyThenThePost() throws Exception {
        TestUsers.registerAndLogin();
        // A post, a reply and a reply to that reply, so deleting the first reply leaves a child
        // whose parent is gone.
        publish("sell my old tyres", "");
        Activity board = openBoard();
        final PullToRefreshListView list = boardList(board);
        Activity detail = openPost(board, list, "sell my old tyres");
        final PullToRefreshListView replies = detailList(detail);
        Wait.until("the post", () -> replies(replies).size() == 1);
        send(detail, "still there?");
        Wait.until("the first reply", () -> replies(replies).size() == 2);
        row(replies, 1).findViewById(R.id.reply_reply_layout).performClick();
        send(detail, "yes");
        Wait.until("the second reply", () -> replies(replies).size() == 3);

        View del = row(replies, 1).findViewById(R.id.reply_del_layout);
        // The writer sees the delete button on their own reply.
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        // Deleting waits for the confirmation popup; confirmDelete taps its delete entry.
        confirmDelete();
        Wait.until("the reply gone", () -> replies(replies).equals(java.util.Arrays.asList("sell my old tyres", "yes")));
        // The surviving child keeps its place, but its parent quote becomes the deleted
        // placeholder.
        assertEquals("---原回复已被删除---", text(row(replies, 1), R.id.reply_list_parent_content));

        // Deleting the post from its own row closes the detail and removes it from the board list.
        row(replies, 0).findViewById(R.id.community_detail_del_layout).performClick();
        confirmDelete();
        Wait.until("the detail closed", detail::isFinishing);
        Wait.until("the post gone from the board", () -> !posts(list).contains("sell my old tyres"));
        // The server's search no longer returns the text, so the deletion reached the backend, not
        // only the screens.
        assertFalse(serverPosts("sell my old tyres").contains("sell my old tyres"));
    }

    @Test
    public void anotherUsersPostAndReplyOfferNoDelete() throws Exception {
        TestUsers.registerAndLogin();
        publish("not yours", "");
        // The second sign-in switches to another new user, so the post now belongs to someone
        // else.
        TestUsers.registerAndLogin();
        Activity board = openBoard();
        PullToRefreshListView list = boardList(board);
        Activity detail = openPost(board, list, "not yours");
        final PullToRefreshListView replies = detailList(detail);
        Wait.until("the post", () -> replies(replies).size() == 1);
        assertEquals(View.GONE, row(replies, 0).findViewById(R.id.community_detail_del_layout).getVisibility());
    }

    @Test
    public void aPostWithTextAndPicturesGoesToTheTopOfItsBoard() throws Exception {
        TestUsers.registerAndLogin();
        Activity board = openBoard();
        // Takes the list of page 1, since the post below goes to circle 2 and is expected on top
        // of that board.
        final PullToRefreshListView list = boardList(board, 1);
        // Waits for the adapter so the list has loaded before the publish screen opens over the
        // board.
        Wait.until("the board", () -> list.getRefreshableView().getAdapter() != null);
        Activity pub = openPublish(board);

        pub.findViewById(R.id.pub_circle_layout).performClick();
        // Choosing a circle starts ShareListActivity for a result; the test builds that activity
        // from the captured intent and feeds its result back to the publish screen by hand.
        Intent choose = shadowOf(pub).getNextStartedActivityForResult().intent;
        Activity circles = Robolectric.buildActivity(ShareListActivity.class, choose).setup().get();
        final GridView grid = (GridView) circles.findViewById(R.id.share_circle_grid);
        Wait.until("the circles", () -> grid.getChildCount() == 3);
        // The grid's second circle, which the server later reports as id 2 and the screen names
        // "路况分享".
        grid.getChildAt(1).findViewById(R.id.share_grid_item).performClick();
        circles.findViewById(R.id.title_right).performClick();
        shadowOf(pub).receiveResult(choose, shadowOf(circles).getResultCode(), shadowOf(circles).getResultIntent());
        assertEquals("路况分享", text(pub.getWindow().getDecorView(), R.id.pub_circle_name));

        // Two pictures, picked in this order; the attachment paths keep the same order.
        pickPicture(pub, "front.jpg");
        pickPicture(pub, "back.jpg");
        assertEquals(2, ((ViewGroup) pub.findViewById(R.id.pub_images)).getChildCount());
        ((EditText) pub.findViewById(R.id.pub_content)).setText("new bumper");
        pub.findViewById(R.id.title_right).performClick();

        Wait.until("the post sent", pub::isFinishing);
        Wait.until("the post on top", () -> !posts(list).isEmpty() && posts(list).get(0).equals("new bumper"));
        CommunityData post = serverPost("new bumper");
        assertEquals(2L, (long) post.getCircleId());
        // The attachments come back as one semicolon-separated string of stored paths.
        String[] attas = post.getAttaPaths().split(";");
        assertEquals(2, attas.length);
        assertTrue(attas[0].endsWith("/front.jpg"));
        assertTrue(attas[1].endsWith("/back.jpg"));
        // The upload is expected in the app's files dir under media, the application namespace,
        // then the stored path.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "media/" + WYBApplication.NAMESPACE + "/" + attas[1]);
        Wait.until("the picture stored", stored::isFile);
        // Bitmap.sameAs also compares the pixel config, so the file is decoded as RGB_565; the
        // wait holds only when the board's second thumbnail is a bitmap in that config with the
        // same pixels.
        BitmapFactory.Options rgb565 = new BitmapFactory.Options();
        rgb565.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap uploaded = BitmapFactory.decodeFile(stored.getPath(), rgb565);
        Wait.until("the board's second picture drawn from its upload", () -> {
            Drawable drawn = ((ImageView) ((ViewGroup) row(list, 0).findViewById(R.id.community_list_content_pic_nine_layout)).getChildAt(1)).getDrawable();
            return drawn instanceof BitmapDrawable && ((BitmapDrawable) drawn).getBitmap().sameAs(uploaded);
        });
    }

    @Test
    public void anEmptyPostIsRefused() throws Exception {
        TestUsers.registerAndLogin();
        Activity pub = openPublish(openBoard());
        ((EditText) pub.findViewById(R.id.pub_content)).setText("   ");
        // Content of spaces only counts as empty: the dialog states the rule (not empty, at most
        // 500 characters) and the screen stays open.
        pub.findViewById(R.id.title_right).performClick();
        assertEquals("发表内容不能为空，且不超过500字", Screens.dialogText());
        assertFalse(pub.isFinishing());
    }

    @Test
    public void aPostsPicturesOpenFullScreenAtTheOneTapped() throws Exception {
        TestUsers.registerAndLogin();
        // Two relative attachment paths, joined by a semicolon as the server keeps them.
        publish("two views", "1/a.jpg;1/b.jpg");
        Activity board = openBoard();
        PullToRefreshListView list = boardList(board);
        Activity detail = openPost(board, list, "two views");
        final PullToRefreshListView replies = detailList(detail);
        Wait.until("the post", () -> replies(replies).size() == 1);
        ViewGroup pictures = (ViewGroup) row(replies, 0).findViewById(R.id.community_detail_content_pic_layout);
        assertEquals(2, pictures.getChildCount());
        // Taps the second picture; the pager opens at it, showing "2/2", and gets full URLs made
        // by prefixing each path with PicassoHelper.IMG_DOMAIN.
        pictures.getChildAt(1).performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        Activity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        assertEquals("2/2", text(pager.getWindow().getDecorView(), R.id.image_pager_index));
        assertEquals(PicassoHelper.IMG_DOMAIN + "1/b.jpg", intent.getStringArrayListExtra("image_urls").get(1));
    }

    @Test
    public void aReplyCarriesFacesFromThePanelAndTheKeyboard() throws Exception {
        TestUsers.registerAndLogin();
        publish("faces", "");
        Activity board = openBoard();
        Activity detail = openPost(board, boardList(board), "faces");
        final PullToRefreshListView replies = detailList(detail);
        Wait.until("the post", () -> replies(replies).size() == 1);
        EditText message = (EditText) detail.findViewById(R.id.txtMessage);

        // The left tool button opens the face panel, whose first child is the grid of faces.
        detail.findViewById(R.id.tool_left_layout).performClick();
        ViewGroup panel = (ViewGroup) detail.findViewById(R.id.community_emoji_send_tool);
        assertEquals(View.VISIBLE, panel.getVisibility());
        GridView faces = (GridView) panel.getChildAt(0);
        // Each tap on face 0 inserts its code as text, "[e:1f600]"; the grid's last item deletes
        // one whole code, not one character.
        faces.performItemClick(null, 0, 0);
        faces.performItemClick(null, 0, 0);
        assertEquals("[e:1f600][e:1f600]", message.getText().toString());
        faces.performItemClick(null, faces.getAdapter().getCount() - 1, 0);
        assertEquals("[e:1f600]", message.getText().toString());

        // A face typed from the keyboard, the surrogate pair for U+1F44D, is shown after sending
        // in the same code form as a panel face; each code is drawn with one EmojiSpan, two in
        // all.
        message.append(" ok \uD83D\uDC4D");
        detail.findViewById(R.id.btnSend).performClick();
        Wait.until("the first reply", () -> replies(replies).size() == 2);
        TextView content = (TextView) item(replies, 1).findViewById(R.id.reply_list_content);
        assertEquals("[e:1f600] ok [e:1f44d]", content.getText().toString());
        assertEquals(2, ((Spanned) content.getText()).getSpans(0, content.length(), EmojiSpan.class).length);
    }

    @Test
    public void aSearchFindsThePostsHoldingTheWords() throws Exception {
        TestUsers.registerAndLogin();
        publish("winter tyres on sale", "");
        publish("summer tyres wanted", "");
        Activity board = openBoard();
        board.findViewById(R.id.community_search_img).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.search_keyword)).setText("winter tyres");
        search.findViewById(R.id.search_btn).performClick();
        final PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.search_list);
        // Only "winter tyres on sale" comes back, though the other post also holds "tyres".
        Wait.until("the post found", () -> posts(list).equals(java.util.Collections.singletonList("winter tyres on sale")));
    }

    // ----- the way in

    /** The board as the app opens it: the main screen, the "me" tab, its feedback entry. */
    private static Activity openBoard() {
        return Screens.tap(MeTab.open(), R.id.myself_feedback, CommunityMainActivity.class);
    }

    private static Activity openPublish(Activity board) {
        return Screens.tap(board, R.id.community_pub, PubActivity.class);
    }

    private static Activity openPost(Activity board, final PullToRefreshListView list, final String text)
            throws Exception {
        // Waits for the text, then taps its row; row fails when that row is off screen, so callers
        // scroll first when the post lies lower down.
        Wait.until("the post", () -> posts(list).contains(text));
        row(list, posts(list).indexOf(text)).performClick();
        // Screens.next builds the activity that the tap started.
        return Screens.next(CommunityDetailActivity.class);
    }

    private static PullToRefreshListView boardList(Activity board) {
        return boardList(board, 0);
    }

    /** The list of the board's page (the first two are made at once). */
    private static PullToRefreshListView boardList(Activity board, int page) {
        ViewGroup pager = (ViewGroup) board.findViewById(R.id.community_pager);
        return (PullToRefreshListView) pager.getChildAt(page).findViewById(R.id.community_list);
    }

    private static PullToRefreshListView detailList(Activity detail) {
        return (PullToRefreshListView) detail.findViewById(R.id.community_detail_reply_list);
    }

    // ----- what the user does

    private static void send(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.txtMessage)).setText(text);
        // The reply target is whatever the last tap set; send only fills the text and taps send.
        detail.findViewById(R.id.btnSend).performClick();
    }

    private static void confirmDelete() {
        // Fails when no popup was shown; the delete entry is looked up inside the popup's content.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.gallery_del).performClick();
    }

    private static void pickPicture(Activity pub, String name) throws Exception {
        pub.findViewById(R.id.pub_add_image).performClick();
        // Picking starts an ACTION_PICK for a result; the test writes a small JPEG into the cache
        // dir and returns its file Uri as the pick.
        Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = new File(pub.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A pull on the list, down from its top or up from its bottom. */
    private static void pull(PullToRefreshListView list, boolean down) {
        ListView lv = list.getRefreshableView();
        // Scrolls to the matching edge first, at most 100 list heights, since a pull starts only
        // at the top or the bottom of the list.
        for (int i = 0; i < 100 && lv.canScrollList(down ? -1 : 1); i++) {
            lv.scrollListBy(down ? -lv.getHeight() : lv.getHeight());
        }
        // Lets the scroll settle on the main looper before the drag begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y0 = list.getHeight() / 2f;
        // A 300 px drag from the middle, downward to refresh or upward to load more: ten moves 10
        // ms apart, then the release at 120 ms.
        float y1 = down ? y0 + 300 : y0 - 300;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
    }

    // ----- what the user sees

    /** The texts of the board's posts, in list order. */
    private static List<String> posts(PullToRefreshListView list) {
        return column(list, R.id.community_list_content);
    }

    /** The post and its replies, in list order. */
    private static List<String> replies(PullToRefreshListView list) {
        List<String> texts = new ArrayList<>();
        ListView lv = list.getRefreshableView();
        // Reads adapter entries 1 to count minus 2 through item; entry 0 is the post and uses the
        // detail content id, the rest the reply content id.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount() - 2; i++) {
            texts.add(text(item(list, i), i == 0 ? R.id.community_detail_content : R.id.reply_list_content));
        }
        return texts;
    }

    private static List<String> column(PullToRefreshListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListView lv = list.getRefreshableView();
        // Reads each data entry through item, so entries below the visible rows are included.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount() - 2; i++) {
            texts.add(text(item(list, i), id));
        }
        return texts;
    }

    /** The row on screen that shows the adapter's item at position. */
    private static View row(PullToRefreshListView list, int position) {
        ListView lv = list.getRefreshableView();
        // Idles the main looper so that layout left pending by a tap or a load is applied before
        // the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Child index is position, plus one for the header, minus the first visible position:
        // position 3 with first visible 2 gives child 2.
        View row = lv.getChildAt(position + 1 - lv.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not on screen", row);
        return row;
    }

    /** Scrolls the list until the adapter's item at position is its top row; answers that row. */
    private static View topRow(PullToRefreshListView list, int position) {
        // Selects position + 1 to skip the header; the assertion confirms the row became child 0.
        list.getRefreshableView().setSelection(position + 1);
        View row = row(list, position);
        assertEquals(0, list.getRefreshableView().indexOfChild(row));
        return row;
    }

    /** The item at position as the list draws it, on screen or not. */
    private static View item(PullToRefreshListView list, int position) {
        ListView lv = list.getRefreshableView();
        // Asks for a new view with no convertView, so no row on screen is reused or changed.
        return lv.getAdapter().getView(position + 1, null, lv);
    }


    // ----- the server

    /** Publishes to the first board through the app's own request, as the signed-in user. */
    private static void publish(String text, String attas) {
        // Calls run directly, so the request goes out on the test thread before publish returns;
        // circle 1 is the board's first section.
        new PubRunnable(text, 1L, attas, new Handler(Looper.getMainLooper())).run();
    }

    /** The posts that the server finds for a keyword, as the app's search asks for them. */
    private static List<String> serverPosts(String keyword) throws Exception {
        List<String> texts = new ArrayList<>();
        for (CommunityData d : search(keyword)) {
            texts.add(d.getContent());
        }
        return texts;
    }

    private static CommunityData serverPost(String keyword) throws Exception {
        // Takes the first hit; an empty result makes get(0) throw.
        return search(keyword).get(0);
    }

    @SuppressWarnings("unchecked")
    private static List<CommunityData> search(String keyword) throws Exception {
        // Wait.forReply hands the runnable a Handler and returns the message it gets; that
        // message's obj is the list of found posts.
        return (List<CommunityData>) Wait.forReply(h -> new LoadCommunityRunnable(keyword, 0, 0, 10, h)).obj;
    }

    private static String nick() {
        // Replies to a reply quote their parent after this nick.
        return LoginInfoCache.getInstance().getCurrent().getNick();
    }
}

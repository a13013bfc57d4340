/*
 * Drives the message board, replies, local file upload and .doc list screens end to end under
 * Robolectric against StubServer. It logs in through AppCase.login where a screen needs a session.
 * Each test taps views and types text as a user would, then pumps the main looper with waitFor or
 * idle until the app's HTTP answers land. It then checks the screen, the intents it started and
 * the records the server stored in server.data. Files the app should find are written to external
 * storage first. The helpers set library state directly, so picking an image never runs the
 * gallery screen.
 */
package com.jh.safe;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jh.safe.stub.StubServer;
import com.jh.safe.ui.activity.MainActivity;
import com.jh.safe.ui.comment.CommentDetailActivity;
import com.jh.safe.ui.comment.CommitCommentActivity;
import com.jh.safe.ui.file.FileSearchActivity;
import com.jh.safe.ui.file.FileUpActivity;
import com.jh.safe.ui.file.FileUploadActivity;
import com.jh.safe.ui.home.CommentWebActivity;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import cc.shinichi.library.view.ImagePreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 message board, J16 replies, J25 local file upload, J26 local .doc list. */
public class CommentFileTest extends AppCase {

    /**
     * Builds MainActivity from the intent login returned and walks the board. The first page holds
     * 20 messages and the second 4 more. A third load-more must only toast and keep 24, and a
     * refresh must restart paging from page 1.
     */
    @Test
    public void messageBoardListSearchPagingAndWebPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("user1", "111111")).setup().get();
        View tab = commentTab(main);
        ListView list = tab.findViewById(R.id.list_view);
        // getCount comes from the adapter, but rows exist only after layout, so the wait also
        // needs a laid-out child before getChildAt(0) is read.
        waitFor("messages", () -> list.getCount() == 20 && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("请教消防器材摆放 24", text(row, R.id.t3));
        assertEquals("钻石会员乙", text(row, R.id.t1));
        // The first row is message 24, whose nine-grid holds two image views.
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.nine_grid_view)).getChildCount());

        SmartRefreshLayout refresh = tab.findViewById(R.id.refresh_layout);
        loadMore(refresh);
        waitFor("page 2", () -> list.getCount() == 24);
        loadMore(refresh);
        waitForToast("没有更多数据!");
        assertEquals(24, list.getCount());
        // autoRefresh runs its pull animation on the main looper; advancing the looper clock 3 s
        // lets it finish and send the request before waitFor polls.
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("page 1 again", () -> list.getCount() == 20);
        loadMore(refresh);
        waitFor("page 2 again", () -> list.getCount() == 24);

        ((TextView) tab.findViewById(R.id.edit_search)).setText("第 7 帖");
        tab.findViewById(R.id.text_search).performClick();
        waitFor("search", () -> list.getCount() == 1 && list.getChildCount() == 1);
        ViewGroup grid = list.getChildAt(0).findViewById(R.id.nine_grid_view);
        // Tapping the second image opens the preview with the message's whole image list and index
        // 1, so the full URL of 7b.png is at position 1.
        grid.getChildAt(1).performClick();
        Intent preview = started(main);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("https://api.example:8072/app1.5/upload/message/7b.png", preview.getStringArrayListExtra("imageList").get(1));
        assertEquals(1, preview.getIntExtra("index", -1));
        // The row's comment area opens the message's web page, passing its id as the string "7".
        list.getChildAt(0).findViewById(R.id.layout_comment).performClick();
        Intent open = started(main);
        assertEquals(CommentWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra("id"));

        CommentWebActivity web = launch(CommentWebActivity.class, open);
        WebView webView = web.findViewById(R.id.activity_web_view);
        assertEquals("https://backend.example:8072/ydt1.5/toComment?id=7", shadowOf(webView).getLastLoadedUrl());
        // Sharing wraps an ACTION_SEND intent in a chooser, and the sent text carries the share
        // address for message 7.
        click(web, R.id.share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("toShareComment?id=7"));

        // The page reaches the app through a JavaScript interface registered as yuge. Calling
        // jsCallAndroid, as a page script would, opens the reply screen for message 7 with
        // canDetail 0. setAccessible lets the call through even if the bridge class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("yuge");
        Method call = bridge.getClass().getMethod("jsCallAndroid");
        call.setAccessible(true);
        call.invoke(bridge);
        Intent reply = started(web);
        assertEquals(CommitCommentActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("7", reply.getStringExtra("id"));
        assertEquals(0, reply.getIntExtra("canDetail", -1));
    }

    /**
     * As user2, opens the compose screen from layout_message and checks that an empty submit sends
     * nothing and that one picked image uploads. The post must reach the server with title,
     * content and image path, and the board must reload with it on top.
     */
    @Test
    public void newMessageWithImage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("user2", "222222")).setup().get();
        View tab = commentTab(main);
        ListView list = tab.findViewById(R.id.list_view);
        waitFor("messages", () -> list.getCount() == 20);
        tab.findViewById(R.id.layout_message).performClick();
        Intent compose = started(main);
        CommitCommentActivity commit = launch(CommitCommentActivity.class, compose);
        assertTrue(visible(commit.findViewById(R.id.edit_title)));
        // The server's message count before any tap is the baseline for proving that the empty
        // submit sent nothing.
        int before = server.data.getAsJsonArray("messages").size();

        click(commit, R.id.commit);   // empty title and content: nothing is sent
        // idle rather than waitFor is used here, since the expected result is that nothing happens
        // within half a second.
        idle(500);
        assertFalse(commit.isFinishing());
        assertEquals(before, server.data.getAsJsonArray("messages").size());

        pickImage(commit);
        waitForToast("上传成功!");
        assertEquals(1, ((AdapterView<?>) commit.findViewById(R.id.image_gv)).getCount());
        type(commit, R.id.edit_title, "新标题");
        type(commit, R.id.edit_content, "新内容");
        click(commit, R.id.commit);
        waitFor("commit", commit::isFinishing);
        assertEquals("成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(commit).getResultCode());
        JsonArray messages = server.data.getAsJsonArray("messages");
        // The server appends new messages, so the post just sent is the last entry.
        JsonObject sent = messages.get(messages.size() - 1).getAsJsonObject();
        assertEquals("新标题", sent.get("title").getAsString());
        assertEquals("新内容", sent.get("contents").getAsString());
        assertEquals(1, sent.getAsJsonArray("imageUrl").size());
        assertTrue(sent.getAsJsonArray("imageUrl").get(0).getAsString().startsWith("/upload/message/"));

        // Activities built one by one get no results from each other. main is handed the compose
        // screen's result code and intent by hand, and that is what makes the board reload.
        shadowOf(main).receiveResult(compose, Activity.RESULT_OK, shadowOf(commit).getResultIntent());
        waitFor("reload", () -> list.getChildCount() > 0 && "新标题".equals(text(list.getChildAt(0), R.id.t3)));
    }

    /**
     * Opens the detail of message 24 without logging in. Row 0 is the message itself, followed by
     * two replies. Only the message row shows the reply button, a reply's image opens the preview,
     * and the reply button opens the compose screen for 24.
     */
    @Test
    public void replies() {
        CommentDetailActivity detail = launch(CommentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("id", "24"));
        ListView list = detail.findViewById(R.id.list_comment_detail);
        // More than one laid-out child is needed because rows 0 and 1 are both read below.
        waitFor("replies", () -> list.getCount() == 3 && list.getChildCount() > 1);
        assertEquals("请教消防器材摆放 24", text(list.getChildAt(0), R.id.t2));
        assertEquals("放在明显、便于取用的位置。", text(list.getChildAt(1), R.id.t4));
        assertTrue(visible(list.getChildAt(0).findViewById(R.id.to_comment)));
        assertFalse(visible(list.getChildAt(1).findViewById(R.id.to_comment)));

        ViewGroup images = list.getChildAt(1).findViewById(R.id.grid_image);
        images.getChildAt(0).findViewById(R.id.item_image).performClick();
        Intent preview = started(detail);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("https://api.example:8072/app1.5/upload/message/101.png", preview.getStringArrayListExtra("imageList").get(0));

        list.getChildAt(0).findViewById(R.id.to_comment).performClick();
        Intent reply = started(detail);
        assertEquals(CommitCommentActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("24", reply.getStringExtra("id"));
        assertEquals(0, reply.getIntExtra("canDetail", -1));
    }

    /**
     * Writes two pdfs, one of them in a subfolder, and one .doc, then runs the same steps as user3
     * on FileSearchActivity and then FileUpActivity. uploads follows server.data across both
     * screens, which share one server. It reads 2 and 3 after the first screen's pdfs and doc,
     * then 5 and 6 after the second screen's.
     */
    @Test
    public void uploadLocalFiles() throws IOException {
        login("user3", "333333");
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "a.pdf"));
        write(new File(root, "docs/b.pdf"));
        write(new File(root, "docs/c.doc"));
        int uploads = 0;
        for (Class<? extends Activity> type : new Class[]{FileSearchActivity.class, FileUpActivity.class}) {
            Activity files = launch(type);
            RecyclerView recycler = files.findViewById(R.id.recyclerView);
            // Two items means the pdf tab found both a.pdf and docs/b.pdf, so the scan descends
            // into subfolders, and it left c.doc out.
            waitFor("pdf files", () -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2);
            ImageView icon = recycler.getChildAt(0).findViewById(R.id.image);
            // The row's icon is set asynchronously, so it is waited for too.
            waitFor("pdf icon", () -> icon.getDrawable() != null);
            TextView editor = files.findViewById(R.id.editor);
            // The editor toggles edit mode: its label changes, the footer bar appears, and each
            // row shows a tick box once it rebinds.
            editor.performClick();
            assertEquals("取消", editor.getText().toString());
            assertTrue(visible(files.findViewById(R.id.footBar)));
            waitFor("tick boxes", () -> visible(recycler.getChildAt(0).findViewById(R.id.itemSelect)));
            recycler.getChildAt(0).performClick();
            assertEquals("当前共选中: 1个", text(files, R.id.selectSum));
            // With one of two rows ticked, selectAll ticks both, flips its own label and sets the
            // count to 2.
            click(files, R.id.selectAll);
            assertEquals("取消全选", text(files, R.id.selectAll));
            assertEquals("当前选中了: 2个", text(files, R.id.selectSum));
            // A successful upload sends every ticked file and then leaves edit mode.
            upload(files, "上传成功,等待审核!");
            assertEquals("选择", editor.getText().toString());
            assertFalse(visible(files.findViewById(R.id.footBar)));
            uploads += 2;
            assertEquals(uploads, server.data.getAsJsonArray("uploads").size());

            editor.performClick();   // a pdf ticked, then the tabs change in edit mode
            waitFor("tick boxes", () -> visible(recycler.getChildAt(0).findViewById(R.id.itemSelect)));
            recycler.getChildAt(0).performClick();
            tab(files, 2);   // docx: none, so neither the pdf list nor its tick stays
            waitForToast("没有该格式的文件!");
            assertFalse(visible(editor));
            assertEquals(0, recycler.getAdapter().getItemCount());
            // With the tick gone, tapping upload fails and the server's upload count stays the
            // same.
            upload(files, "上传失败!");
            assertEquals(uploads, server.data.getAsJsonArray("uploads").size());
            // On the .doc tab edit mode is still on and the single row shows its tick box. Ticking
            // it gives a count of 1 and flips selectAll's label, since that one file is all there
            // is.
            tab(files, 1);
            waitFor("doc files", () -> recycler.getAdapter().getItemCount() == 1 && recycler.getChildCount() == 1);
            assertTrue(visible(editor));
            assertTrue(visible(recycler.getChildAt(0).findViewById(R.id.itemSelect)));
            recycler.getChildAt(0).performClick();
            assertEquals("当前共选中: 1个", text(files, R.id.selectSum));
            assertEquals("取消全选", text(files, R.id.selectAll));
            upload(files, "上传成功,等待审核!");
            // The pre-increment adds one for the doc, giving 3 after the first screen and 6 after
            // the second.
            assertEquals(++uploads, server.data.getAsJsonArray("uploads").size());
        }
        // Index uploads - 1, that is 5, is the last record: the .doc sent from FileUpActivity.
        JsonObject last = server.data.getAsJsonArray("uploads").get(uploads - 1).getAsJsonObject();
        assertEquals("user3", last.get("account").getAsString());
        assertTrue(last.get("name").getAsString().endsWith(".doc"));
    }

    /**
     * With no documents, FileUploadActivity shows no_search. Once x/plan.doc and x/plan.docx
     * exist, a newly launched screen lists only plan.doc and hides no_search, so .docx files are
     * not listed.
     */
    @Test
    public void docList() throws IOException {
        FileUploadActivity empty = launch(FileUploadActivity.class);
        waitFor("no files", () -> visible(empty.findViewById(R.id.no_search)));
        write(new File(Environment.getExternalStorageDirectory(), "x/plan.doc"));
        write(new File(Environment.getExternalStorageDirectory(), "x/plan.docx"));
        FileUploadActivity files = launch(FileUploadActivity.class);
        RecyclerView recycler = files.findViewById(R.id.id_recyclerview);
        // childCount 1 waits for the row to be laid out, not only for the adapter to be set.
        waitFor("doc list", () -> recycler.getAdapter() != null && recycler.getChildCount() == 1);
        assertEquals("plan.doc", text(recycler.getChildAt(0), R.id.itemTitle));
        assertFalse(visible(files.findViewById(R.id.no_search)));
    }

    // uploads with nothing ticked, refused (not logged in) and unreachable, and a post while unreachable: each says
    // so, and its loading dialog closes
    @Test
    public void failedUploads() throws Exception {
        // The first half runs before any login, and the server must record no upload from either
        // screen. The second half logs in as user1 and stops the server before picking an image.
        write(new File(Environment.getExternalStorageDirectory(), "a.pdf"));
        Activity[] screens = {launch(FileSearchActivity.class), launch(FileUpActivity.class)};
        for (Activity files : screens) {
            waitFor("pdf file", () -> ((RecyclerView) files.findViewById(R.id.recyclerView)).getAdapter() != null);
            click(files, R.id.editor);
            upload(files, "上传失败!");
            click(files, R.id.selectAll);
            upload(files, "上传失败!");
        }
        assertEquals(0, server.data.getAsJsonArray("uploads").size());

        login("user1", "111111");
        CommitCommentActivity commit = launch(CommitCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommitCommentActivity.class).putExtra("canDetail", 1).putExtra("id", ""));
        // Stopping the server after the compose screen is up makes every later request fail to
        // connect instead of being answered.
        StubServer.stop();
        pickImage(commit);
        waitForToast("上传失败!");
        // The picked image stays in the grid even though its upload failed.
        assertEquals(1, ((AdapterView<?>) commit.findViewById(R.id.image_gv)).getCount());
        type(commit, R.id.edit_content, "内容");
        click(commit, R.id.commit);
        waitFor("post failed", () -> "提交失败!".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(commit.isFinishing());
        // The file screens from the first half now fail again, after login, because the server is
        // down.
        for (Activity files : screens) upload(files, "上传失败!");
    }

    // taps 上传; waits for the toast and the loading dialog closing by itself
    private static void upload(Activity files, String toast) {
        // Clearing old toasts stops an earlier identical message from satisfying the wait before
        // this upload answers.
        ShadowToast.reset();
        // The upload button's id is deleteAll.
        click(files, R.id.deleteAll);
        waitFor(toast, () -> toast.equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    // Clicks the add-image button (the real PictureSelector opens its gallery screen), then hands the app one
    // picked image the way the library returns its result: through the OnResultCallbackListener it was given.
    // (The library ignores a tap within 600 ms of its last one by SystemClock.elapsedRealtime, which under
    // Robolectric restarts near 0 for each test: its remembered last tap is cleared first.)
    private static void pickImage(CommitCommentActivity commit) throws Exception {
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // lastClickTime of -1000 puts the last tap 1000 ms before a clock reading of 0, past the
        // 600 ms window, so the click below counts.
        last.setLong(null, -1000);
        click(commit, R.id.image);
        // The selector screen is only checked as started, never run; its result is supplied below.
        assertEquals(PictureSelectorSupporterActivity.class.getName(), started(commit).getComponent().getClassName());
        File png = new File(commit.getCacheDir(), "picked.png");
        write(png);
        LocalMedia media = LocalMedia.generateLocalMedia(commit, png.getPath());
        media.setRealPath(png.getPath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // onResultCallListener is the listener the app passed to PictureSelector, so calling it
        // follows the same path a real pick takes.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    private static View commentTab(MainActivity main) {
        click(main, R.id.tab_comment);
        // The comment tab's fragment is taken as the second one the fragment manager holds, which
        // relies on the order in which MainActivity adds them.
        return main.getSupportFragmentManager().getFragments().get(1).getView();
    }

    private static void loadMore(SmartRefreshLayout refresh) {
        // autoLoadMore animates before it asks for the next page; advancing the looper clock 3 s
        // lets that happen.
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * The tab layout's first child holds the tab views; index 1 is the .doc tab and 2 the .docx
     * tab, as uploadLocalFiles relies on.
     */
    private static void tab(Activity activity, int index) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(index).performClick();
    }

    private static void write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every file made here holds the same four bytes, whatever its extension.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the activity's whole window, so a view anywhere in the layout is found.
        return text(activity.getWindow().getDecorView(), id);
    }
}

/*
 * Robolectric tests for the paged list screens reached from the home and mine tabs: tenders with
 * tabs and a city picker, plans gated by member level, PDF preview, safety knowledge, news and
 * questions. Each test logs in as a stub-server user and launches the screen. It then drives the
 * screen's refresh layout through pull, which starts a refresh or load-more and advances the
 * paused main looper three seconds. Row counts come from the adapter rather than from laid-out
 * children. Rows are rebuilt with getView, so assertions can reach rows that are off screen. The
 * last test stops and restarts the stub server to check that each list fetches again the page that
 * failed.
 */
package com.jh.safe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.safe.stub.StubServer;
import com.jh.safe.ui.activity.MainActivity;
import com.jh.safe.ui.home.CommonDetailActivity;
import com.jh.safe.ui.home.NewsActivity;
import com.jh.safe.ui.home.PdfActivity;
import com.jh.safe.ui.home.PlanActivity;
import com.jh.safe.ui.home.ProjectActivity;
import com.jh.safe.ui.home.SafeCommonActivity;
import com.jh.safe.ui.mine.QuestionActivity;
import com.jh.safe.ui.mine.QuestionDetailActivity;
import com.jh.safe.utils.WebActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10-J14, J23: the home and mine lists (tenders, plans, PDF preview, safety knowledge, news, questions). */
public class ListsTest extends AppCase {

    // ---- J10 tenders ----
    @Test
    public void tendersByTabAndCity() {
        login("user1", "111111");
        ProjectActivity a = launch(ProjectActivity.class);
        ListView list = a.findViewById(R.id.refresh_layout).findViewById(R.id.list_view);   // not a hidden tab page's
        // The first tender page holds 20 rows, and the city picker's label sits in column t1.
        waitRows(list, 20);
        assertEquals("北京某园区安防工程项目 1", text(list, 0, R.id.t4));
        assertEquals("【北京】", text(list, 0, R.id.t1));
        // Loading more gives 40 rows, and a refresh falls back to 20. Loading more once again must
        // give 40, with row 20 showing project 41.
        pull(a, true);
        waitRows(list, 40);
        pull(a, false);
        waitRows(list, 20);
        pull(a, true);
        waitRows(list, 40);
        assertEquals("北京某园区安防工程项目 41", text(list, 20, R.id.t4));
        pull(a, true);
        waitRows(list, 60);
        pull(a, true);
        waitRows(list, 72);   // the last page's 12 rows, then the end
        assertEquals("北京某写字楼消防改造项目 142", text(list, 71, R.id.t4));
        pull(a, true);
        waitForToast("没有更多数据!");
        // After the end toast, the count stays at the 72 rows already loaded.
        assertEquals(72, rows(list));

        // Picking wheel entry 1 sets the title to province and city and reloads the list for that
        // city.
        pickCity(a, 1);
        assertEquals("辽宁省 - 沈阳市", ((TextView) a.findViewById(R.id.title)).getText().toString());
        waitFor("Shenyang tenders", () -> rows(list) > 0 && "沈阳某医院网络改造项目 3".equals(text(list, 0, R.id.t4)));

        SlidingTabLayout tabs = a.findViewById(R.id.tab_layout);
        // Tab 2 is selected by clicking the title's parent view, that is, the tab itself.
        TextView result = tabs.getTitleView(2);
        ((View) result.getParent()).performClick();
        waitFor("result tenders", () -> rows(list) > 0 && "沈阳某医院网络改造项目 15".equals(text(list, 0, R.id.t4)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the indicator slides over, frame by frame:
        View screen = a.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(2, tabs.getCurrentTab());
        // The selected title must end up with a color different from tab 0's, and tab 0 must not
        // be white.
        assertNotEquals(result.getCurrentTextColor(), tabs.getTitleView(0).getCurrentTextColor());
        assertNotEquals(Color.WHITE, tabs.getTitleView(0).getCurrentTextColor());
        // The result tab for this city fits on one page, so loading more only gives the end toast.
        pull(a, true);
        waitForToast("没有更多数据!");

        // The row's layout view opens WebActivity with the tender's title and its page URL.
        row(list, 0).findViewById(R.id.layout).performClick();
        Intent web = started(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("沈阳某医院网络改造项目 15", web.getStringExtra("title"));
        assertEquals("https://mirror.app.example:8072/api1.5/html/tenders/15", web.getStringExtra("url"));

        pickCity(a, 0);   // the province's 全部: every city of it, on every tab
        assertEquals("辽宁省 - 全部", ((TextView) a.findViewById(R.id.title)).getText().toString());
        waitFor("Liaoning results", () -> rows(list) > 2 && "大连某学校监控采购项目 24".equals(text(list, 2, R.id.t4)));
        ((View) tabs.getTitleView(4).getParent()).performClick();
        waitFor("Liaoning tenders", () -> rows(list) > 0 && "大连某学校监控采购项目 8".equals(text(list, 0, R.id.t4)));
        assertEquals("沈阳某医院网络改造项目 35", text(list, 1, R.id.t4));
    }

    // picks a city of the picker's default province, 辽宁省
    private static void pickCity(ProjectActivity a, int city) {
        // Opens the city dialog, whose wheel layout is child 1 of the first child of the content
        // root. It checks the default province, picks entry city on the second wheel and confirms
        // with the positive button, button1.
        click(a, R.id.text_city);
        Dialog picker = ShadowDialog.getLatestDialog();
        LinkageWheelLayout wheels = (LinkageWheelLayout) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("辽宁省", wheels.getFirstWheelView().formatItem(wheels.getFirstWheelView().getCurrentItem()));
        wheels.getSecondWheelView().performItemClick(null, city, 0);
        picker.findViewById(android.R.id.button1).performClick();
    }

    // ---- J11 plans (level 3: kinds, preview, download) ----
    @Test
    public void plansKindPreviewAndDownload() {
        login("user3", "333333");
        PlanActivity a = launch(PlanActivity.class);
        ListView list = a.findViewById(R.id.list_view);
        waitRows(list, 20);
        assertEquals("应急预案1.docx", text(list, 0, R.id.t1));
        pull(a, true);
        waitRows(list, 40);
        // The kinds popup can open before its kinds arrive. Each try opens it and accepts once it
        // holds three children; otherwise it dismisses the popup, so the next poll opens a fresh
        // one.
        waitFor("kinds popup", () -> {
            click(a, R.id.text_kinds);
            PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (((ViewGroup) w.getContentView()).getChildCount() == 3) return true;
            w.dismiss();
            return false;
        });
        ViewGroup kinds = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("防汛预案", ((TextView) kinds.getChildAt(1)).getText().toString());
        // Child 1 is 防汛预案. Choosing it retitles the screen and reloads the list to that kind's 15
        // plans, starting with plan 2.
        kinds.getChildAt(1).performClick();
        assertEquals("防汛预案", ((TextView) a.findViewById(R.id.title)).getText().toString());
        waitFor("kind 2 plans", () -> rows(list) > 0 && "应急预案2.docx".equals(text(list, 0, R.id.t1)));
        assertEquals(15, rows(list));

        // A level-3 member's tap on the row opens PdfActivity with the preview path and the file
        // name without its extension.
        row(list, 0).findViewById(R.id.layout).performClick();
        Intent pdf = started(a);
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("/upload/scheme/preview/", pdf.getStringExtra("url"));
        assertEquals("应急预案2", pdf.getStringExtra("file_name"));

        assertEquals("下载", text(list, 0, R.id.download));
        // Downloading writes 2.docx under data/应急预案2 in external storage, adds id 2 to this user's
        // downloads on the stub, and relabels the row from 下载 to 打开.
        row(list, 0).findViewById(R.id.download).performClick();
        waitForToast("下载成功!存放路径为 storage/emulated/0/应急预案2");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "data/应急预案2/2.docx").isFile());
        waitFor("list reloaded", () -> "打开".equals(text(list, 0, R.id.download)));
        assertEquals("[2]", user(3).getAsJsonArray("downloads").toString());

        // Once a package named cn.wps.moffice_eng is registered with the shadow package manager,
        // the same button opens the saved file in that package's activity.
        PackageInfo wps = new PackageInfo();
        wps.packageName = "cn.wps.moffice_eng";
        shadowOf(a.getPackageManager()).installPackage(wps);
        row(list, 0).findViewById(R.id.download).performClick();
        waitFor("WPS started", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent open = started(a);
        assertEquals("cn.wps.moffice.documentmanager.PreStartActivity2", open.getComponent().getClassName());
        assertEquals("cn.wps.moffice_eng", open.getComponent().getPackageName());
        assertEquals("content://com.jh.safe.fileprovider/", open.getData().toString().substring(0, 35));
        assertTrue(open.getData().getPath().endsWith("应急预案2.docx"));
    }

    // ---- J11 member-level gates: level 1 neither previews nor downloads, level 2 previews only ----
    @Test
    public void planGatesByLevel() {
        login("user1", "111111");
        PlanActivity a = launch(PlanActivity.class);
        ListView list = a.findViewById(R.id.list_view);
        waitRows(list, 20);
        // Level 1 is refused both ways: preview asks for 钻石会员 and download asks for 至尊会员, and no
        // screen starts.
        row(list, 0).findViewById(R.id.layout).performClick();
        assertEquals("请注册为钻石会员", toast());
        assertTrue(shadowOf(a).getNextStartedActivity() == null);
        row(list, 0).findViewById(R.id.download).performClick();
        assertEquals("请注册为至尊会员", toast());

        ShadowToast.reset();
        login("user2", "222222");
        PlanActivity b = launch(PlanActivity.class);
        ListView list2 = b.findViewById(R.id.list_view);
        waitRows(list2, 20);
        TextView download = row(list2, 0).findViewById(R.id.download);
        // Level 2 is still refused the download, and the label stays 下载.
        download.performClick();
        assertEquals("请注册为至尊会员", toast());
        assertEquals("下载", download.getText().toString());
        // A short idle leaves room for any stray request before the server data and storage are
        // checked for downloads.
        idle(300);
        assertFalse(user(2).has("downloads"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "data/应急预案1").exists());
    }

    // ---- J12 PDF preview, reached by a level 2 member ----
    @Test
    public void pdfPreview() throws Exception {
        login("user2", "222222");
        PlanActivity plan = launch(PlanActivity.class);
        ListView list = plan.findViewById(R.id.list_view);
        waitRows(list, 20);
        row(list, 0).findViewById(R.id.layout).performClick();
        // PdfActivity is launched from the very intent the plan row started, so it gets the
        // level-2 user's preview extras.
        PdfActivity a = launch(PdfActivity.class, started(plan));
        assertEquals("应急预案1", ((TextView) a.findViewById(R.id.title)).getText().toString());
        File file = new File(a.getFilesDir(), "应急预案1");
        waitFor("PDF fetched", file::isFile);
        // ISO-8859-1 maps each byte to one character, so the first four bytes can be compared with
        // the %PDF header.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    // ---- J13 safety knowledge: list, paging to the end, keyboard search, detail ----
    @Test
    public void safeCommon() {
        login("user1", "111111");
        SafeCommonActivity a = launch(SafeCommonActivity.class);
        ListView list = a.findViewById(R.id.list_view);
        // Safety knowledge pages as 20, 40 and then 45 rows, after which loading more only toasts.
        waitRows(list, 20);
        assertEquals("用电安全常识 1", text(list, 0, R.id.title));
        pull(a, true);
        waitRows(list, 40);
        pull(a, true);
        waitRows(list, 45);
        pull(a, true);
        waitForToast("没有更多数据!");
        assertEquals(45, rows(list));

        EditText search = a.findViewById(R.id.edit_search);
        // An empty field refuses the keyboard search with a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字!", toast());
        search.setText("消防");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search", () -> "消防安全常识 2".equals(text(list, 0, R.id.title)));
        assertEquals("发现火情立即拨打119,第 2 条。", text(list, 0, R.id.content));
        pull(a, true);   // a new search starts again from page 1
        // 22 rows means the search's 20-row first page plus a 2-row second page.
        waitRows(list, 22);

        row(list, 0).findViewById(R.id.layout).performClick();
        Intent next = started(a);
        assertEquals(CommonDetailActivity.class.getName(), next.getComponent().getClassName());
        CommonDetailActivity d = launch(CommonDetailActivity.class, next);
        TextView title = d.findViewById(R.id.title);
        // The detail loads from the server, so the title stays empty until it arrives.
        waitFor("detail", () -> title.getText().length() > 0);
        assertEquals("消防安全常识 2", title.getText().toString());
        assertEquals("2024-03-02", ((TextView) d.findViewById(R.id.time)).getText().toString());
        assertEquals("发现火情立即拨打119,第 2 条。", ((TextView) d.findViewById(R.id.content)).getText().toString());
    }

    // ---- J14 news by intent ----
    @Test
    public void news() {
        // News needs no login here.
        NewsActivity a = launch(NewsActivity.class);
        ListView list = a.findViewById(R.id.list_view_news);
        waitRows(list, 20);
        assertEquals("安全生产新闻 1", text(list, 0, R.id.t1));
        assertEquals("应急管理报", text(list, 0, R.id.t2));
        pull(a, true);
        waitRows(list, 40);
        // Row 39 carries item 40, the last of the second page.
        assertEquals("消防动态 40", text(list, 39, R.id.t1));
        pull(a, false);
        waitRows(list, 20);
        // Row 1 opens WebActivity with item 2's title and its news page URL.
        row(list, 1).findViewById(R.id.layout).performClick();
        Intent web = started(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("消防动态 2", web.getStringExtra("title"));
        assertEquals("https://api.example:8072/ydt1.5/html/news/2", web.getStringExtra("url"));
    }

    // ---- J23 questions ----
    @Test
    public void questions() {
        login("user1", "111111");
        QuestionActivity a = launch(QuestionActivity.class);
        ListView list = a.findViewById(R.id.list_view);
        waitRows(list, 20);
        assertEquals("如何成为钻石会员 1", text(list, 0, R.id.title));
        pull(a, true);
        waitRows(list, 40);
        pull(a, false);
        waitRows(list, 20);
        pull(a, true);
        waitRows(list, 40);
        assertEquals("如何成为钻石会员 21", text(list, 20, R.id.title));
        // The search runs from the text_search button, not from the keyboard action.
        type(a, R.id.edit_search, "预案");
        click(a, R.id.text_search);
        waitFor("search", () -> "预案如何下载 2".equals(text(list, 0, R.id.title)));

        row(list, 0).findViewById(R.id.layout).performClick();
        Intent next = started(a);
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        QuestionDetailActivity d = launch(QuestionDetailActivity.class, next);
        TextView title = d.findViewById(R.id.title);
        waitFor("detail", () -> title.getText().length() > 0);
        assertEquals("预案如何下载 2", title.getText().toString());
        assertEquals("2024-02-02", ((TextView) d.findViewById(R.id.time)).getText().toString());
        assertEquals("至尊会员可在预案列表点击下载,第 2 问。", ((TextView) d.findViewById(R.id.content)).getText().toString());
    }

    // The server is down for the first page and for a load-more, then back: the next load-more asks again for the page
    // that failed (page 2, tenders 41-60 of Beijing's 72; 4 of 24 messages) and builds the list that never came.
    @Test
    public void loadMoreAfterAFailedFirstPage() {
        // For each screen, the server is stopped before launch, so the first page fails, and the
        // first load-more fails too. After the restart, the second load-more must fill the list.
        Intent main = login("user1", "111111");
        Class<?>[] screens = {ProjectActivity.class, NewsActivity.class, PlanActivity.class, SafeCommonActivity.class, QuestionActivity.class, MainActivity.class};
        for (Class<?> type : screens) {
            StubServer.stop();
            // The copy keeps the login intent's extras and only retargets it to this screen.
            Activity a = launch(type.asSubclass(Activity.class), new Intent(main).setClass(RuntimeEnvironment.getApplication(), type));
            idle(300);
            pull(a, true);
            // start returns a new server, and the field is reassigned so that later reads of
            // server.data use it.
            server = StubServer.start();
            pull(a, true);
            // The lookup goes through refresh_layout so it reaches the list it drives. News uses
            // its own list id.
            ListView list = a.findViewById(R.id.refresh_layout).findViewById(type == NewsActivity.class ? R.id.list_view_news : R.id.list_view);
            // The main screen's recovered page holds four rows, and every other screen holds 20.
            waitRows(list, type == MainActivity.class ? 4 : 20);
            if (type == ProjectActivity.class) assertEquals("北京某园区安防工程项目 41", text(list, 0, R.id.t4));
        }
    }

    // pulls the list down (refresh) or up (load more) and lets the animation run
    private static void pull(Activity a, boolean more) {
        // A load-more or refresh is started, then the looper is idled three seconds so the request
        // and the closing animation can finish.
        RefreshLayout r = a.findViewById(R.id.refresh_layout);
        if (more) r.autoLoadMore();
        else r.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private JsonObject user(int id) {
        // Scans the stub's users array for a matching id and returns null when none matches.
        for (JsonElement u : server.data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) return u.getAsJsonObject();
        }
        return null;
    }

    private static int rows(ListView list) {
        // Gives 0 until the screen sets an adapter, so waitRows can poll before the first page.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static void waitRows(ListView list, int n) {
        waitFor(n + " rows", () -> rows(list) == n);
    }

    // the row as the app's adapter builds it
    private static View row(ListView list, int i) {
        // A null convertView makes the adapter build a new row for any position, including rows
        // not on screen.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }
}

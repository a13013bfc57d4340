/*
 * Robolectric tests that drive the main screen, its home tab, the combined search, the goods list
 * with its comparison, and the brand grid, all against the stub server held in the inherited
 * server field. Each test logs in or builds an intent, launches a screen, and then polls with
 * waitFor until the asynchronous answers arrive. Only then does it assert on views, toasts and the
 * intents the screen starts. Private helpers build the search and goods intents, open the goods
 * screen and select its first kind, tick rows in the comparison list, and let the refresh footer
 * close between loads.
 */
package com.jh.safe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jh.safe.ui.activity.MainActivity;
import com.jh.safe.ui.comment.CommentFragment;
import com.jh.safe.ui.goods.GoodsActivity;
import com.jh.safe.ui.home.BrandActivity;
import com.jh.safe.ui.home.HomeFragment;
import com.jh.safe.ui.home.PlanActivity;
import com.jh.safe.ui.home.ProjectActivity;
import com.jh.safe.ui.home.SafeCommonActivity;
import com.jh.safe.ui.home.SearchAllActivity;
import com.jh.safe.ui.mine.MineFragment;
import com.jh.safe.utils.WebActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 main screen, J6 home, J7 search all, J8 goods and comparison, J9 all brands. */
@Config(qualifiers = "h900dp")
public class HomeTest extends AppCase {

    @Test
    public void mainSwitchesTabs() {
        MainActivity main = launch(MainActivity.class, login("user1", "111111"));
        // The fragment list is read once, and shown() later reads each fragment's view visibility,
        // so this same list reflects every tab switch.
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        assertTrue(tabs.get(0) instanceof HomeFragment);
        assertTrue(tabs.get(1) instanceof CommentFragment);
        assertTrue(tabs.get(2) instanceof MineFragment);
        // shown gives one digit per fragment, 1 when its view is visible, so 100 means only the
        // home fragment shows.
        assertEquals("100", shown(tabs));
        click(main, R.id.tab_comment);
        waitFor("comment tab", () -> shown(tabs).equals("010"));
        click(main, R.id.tab_mine);
        waitFor("mine tab", () -> shown(tabs).equals("001"));
        click(main, R.id.tab_home);
        waitFor("home tab", () -> shown(tabs).equals("100"));
    }

    @Test
    public void homeOpensItsScreens() {
        MainActivity main = launch(MainActivity.class, login("user1", "111111"));
        // With the stub's default version data, the launch-time version check ends in this toast,
        // and the test waits for it before touching the banner.
        waitForToast("当前为最新版本!");
        // The ViewPager2 inside the banner keeps its pages in a RecyclerView, its first child, so
        // the children of that view are the rendered banner pages.
        ViewGroup pages = (ViewGroup) ((Banner) main.findViewById(R.id.banner)).getViewPager2().getChildAt(0);
        waitFor("banner", () -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        assertWeb(started(main), "https://backend.example:8072/ydt1.5/html/carousel/1", "");
        RecyclerView brands = main.findViewById(R.id.home_brand_rv);
        waitFor("brand row", () -> brands.getAdapter() != null && brands.getChildCount() > 0);
        // The stub serves ten brands for the home row.
        assertEquals(10, brands.getAdapter().getItemCount());
        brands.getChildAt(0).performClick();
        assertWeb(started(main), "https://backend.example:8072/ydt1.5/html/flagship/1", "旗舰品牌 1");

        click(main, R.id.text_search);
        // The search-kind picker opens as a popup window, and the shadow application keeps the
        // latest one.
        ViewGroup kinds = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("品牌", ((TextView) kinds.getChildAt(1)).getText().toString());
        // Child 1 reads 品牌, and child 2 is the option whose label is then shown on text_search;
        // the search intent must carry scope 2 for it.
        kinds.getChildAt(2).performClick();
        assertEquals("商品", ((TextView) main.findViewById(R.id.text_search)).getText().toString());
        type(main, R.id.edit_search, "投影");
        click(main, R.id.search);
        Intent search = started(main);
        assertEquals(SearchAllActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2, search.getIntExtra("scope", -1));
        assertEquals("投影", search.getStringExtra("keywords"));

        // The three arrays run in parallel: tapping entries[i] must start screens[i] with the name
        // extra names[i]. Only the three goods entries pass a kind name, so the others give null
        // from getStringExtra.
        int[] entries = {R.id.network, R.id.safety, R.id.projection, R.id.brand_more, R.id.layout_project, R.id.layout_plan, R.id.layout_safe_common};
        Class<?>[] screens = {GoodsActivity.class, GoodsActivity.class, GoodsActivity.class, BrandActivity.class, ProjectActivity.class, PlanActivity.class, SafeCommonActivity.class};
        String[] names = {"network", "safety", "projection", null, null, null, null};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            Intent next = started(main);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(names[i], next.getStringExtra("name"));
        }
    }

    @Test
    public void homeOffersUpdateAndRefusesEmptySearch() {
        // With the stub offering versionCode 2, launch is expected to show an upgrade dialog
        // titled with versionName 1.1 instead of the up-to-date toast.
        server.data.getAsJsonObject("apk").addProperty("versionCode", 2);
        server.data.getAsJsonObject("apk").addProperty("versionName", "1.1");
        MainActivity main = launch(MainActivity.class, login("user1", "111111"));
        waitFor("update prompt", () -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("是否升级到1.1版本？", ((TextView) prompt.findViewById(R.id.alertTitle)).getText().toString());
        assertFalse("当前为最新版本!".equals(toast()));

        // An empty keyword is refused both from the search button and from the keyboard's search
        // action.
        click(main, R.id.search);
        assertEquals("请输入搜索关键字!", toast());
        // Resetting the toasts keeps the second check from passing on the first toast.
        ShadowToast.reset();
        ((EditText) main.findViewById(R.id.edit_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字!", toast());
        // Neither refused search may have started a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // the update check's answer, arriving after the home screen has gone, and without its versionCode
    @Test
    public void updateCheckOutlivesItsScreenAndABadAnswer() {
        Intent next = login("user1", "111111");
        synchronized (server) {   // holds the server's answers until the screen is gone
            // The whole lifecycle up to destroy runs inside the lock, so the version check's
            // answer can only reach a destroyed screen.
            Robolectric.buildActivity(MainActivity.class, next).setup().pause().stop().destroy();
        }
        waitForToast("当前为最新版本!");
        // Removing versionCode makes the next version answer lack that field. The manual update
        // check on the mine tab must then give no toast within a second.
        server.data.getAsJsonObject("apk").remove("versionCode");
        ShadowToast.reset();
        MainActivity main = launch(MainActivity.class, next);
        click(main, R.id.tab_mine);
        click(main, R.id.update);
        idle(1000);
        assertNull(toast());
    }

    @Test
    public void searchShowsGoodsAndSuppliers() {
        SearchAllActivity all = search(0, "投影");
        GridView goods = all.findViewById(R.id.gv_goods), brands = all.findViewById(R.id.gv_brand);
        waitFor("results", () -> goods.getChildCount() > 0 && brands.getChildCount() > 0);
        // For this keyword, the stub returns six goods and one supplier when scope is 0.
        assertEquals(6, goods.getAdapter().getCount());
        assertEquals(1, brands.getAdapter().getCount());
        assertEquals("投影仪 AT-PROJECTOR-1", text(goods.getChildAt(0), R.id.item_search_tv));
        assertEquals("明投影像", text(brands.getChildAt(0), R.id.item_search_tv));
        // A goods tile starts GoodsActivity with its own text as keywords, and a supplier tile
        // passes type "2" and the supplier name.
        goods.getChildAt(0).performClick();
        Intent next = started(all);
        assertEquals(GoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("投影仪 AT-PROJECTOR-1", next.getStringExtra("keywords"));
        brands.getChildAt(0).performClick();
        next = started(all);
        assertEquals("2", next.getStringExtra("type"));
        assertEquals("明投影像", next.getStringExtra("keywords"));

        // Scope 1 is expected to hide the goods section and keep suppliers, and scope 2 the
        // reverse; scope 0 above showed both.
        SearchAllActivity brandsOnly = search(1, "投影");
        waitFor("goods hidden", () -> !visible(brandsOnly.findViewById(R.id.layout_goods)));
        assertTrue(visible(brandsOnly.findViewById(R.id.layout_brand)));
        SearchAllActivity goodsOnly = search(2, "投影");
        waitFor("suppliers hidden", () -> !visible(goodsOnly.findViewById(R.id.layout_brand)));
        assertTrue(visible(goodsOnly.findViewById(R.id.layout_goods)));
    }

    @Test
    public void goodsListsKindsAndCompares() {
        GoodsActivity goods = goods("network", "1", "");
        ExpandableListView groups = goods.findViewById(R.id.expandable_list_view);
        // The network kind has two groups in the expandable list.
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        ListView list = pickSwitches(goods);
        assertEquals("交换机", ((TextView) goods.findViewById(R.id.text_key)).getText().toString());
        assertEquals("型号:AT-SWITCH-1", text(list.getChildAt(0), R.id.model));
        // Ticking rows 0 and 2 yields id1=1 and id2=3 in the comparison URL, with id3 to id5 left
        // empty.
        tick(list, 0);
        tick(list, 2);
        click(goods, R.id.btn_compare);
        assertWeb(started(goods), "https://server.example:8072/app/toContrast2?name=switch&id1=1&id2=3&id3=&id4=&id5=", "参数对比");
    }

    @Test
    public void goodsLimitsTheChoice() {
        GoodsActivity goods = goods("network", "1", "");
        ListView list = pickSwitches(goods);
        // One ticked row is too few to compare. Rows 1 to 4 then bring the choice to five, so a
        // sixth tick is refused and its box stays unchecked.
        tick(list, 0);
        click(goods, R.id.btn_compare);
        assertEquals("请选择至少两项", toast());
        for (int i = 1; i < 5; i++) {
            tick(list, i);
        }
        tick(list, 5);
        assertEquals("最多选择五个!", toast());
        assertFalse(checkbox(list, 5).isChecked());
        // After clearing, the test waits until row 0 is drawn unchecked, then checks that compare
        // again asks for two and that no screen was started.
        click(goods, R.id.btn_clear);
        waitFor("cleared", () -> list.getChildCount() > 0 && !checkbox(list, 0).isChecked());
        ShadowToast.reset();
        click(goods, R.id.btn_compare);
        assertEquals("请选择至少两项", toast());
        assertNull(shadowOf(goods).getNextStartedActivity());
    }

    @Test
    public void goodsPagesToTheEndAndShowsNoData() {
        GoodsActivity goods = goods("network", "1", "");
        ListView list = pickSwitches(goods);
        RefreshLayout refresh = goods.findViewById(R.id.refresh_layout);
        // Pages hold up to 20 rows: loading more gives 40 rows, then 45 on the last short page. A
        // fourth load only toasts, and the count stays at 45.
        refresh.autoLoadMore();
        waitFor("page 2", () -> list.getAdapter().getCount() == 40);
        // Before the next pull, the footer is given time to close and is required to be back to
        // RefreshState.None.
        finishAnimation(refresh);
        refresh.autoLoadMore();
        waitFor("page 3, the last", () -> list.getAdapter().getCount() == 45);
        finishAnimation(refresh);
        refresh.autoLoadMore();
        waitForToast("没有更多数据!");
        assertEquals(45, list.getAdapter().getCount());
        finishAnimation(refresh);
        // A refresh drops back to the first 20 rows. The following load-more reaches 40 again, so
        // paging restarts from page 2 and does not continue from page 4.
        refresh.autoRefresh();
        waitFor("page 1 again", () -> list.getAdapter().getCount() == 20);
        finishAnimation(refresh);
        refresh.autoLoadMore();
        waitFor("page 2 again", () -> list.getAdapter().getCount() == 40);

        // An empty name, type "2" and a keyword with no match show the no-data layout and hide the
        // results layout.
        GoodsActivity none = launch(GoodsActivity.class, goodsIntent("", "2", "无此商品"));
        waitFor("no data", () -> visible(none.findViewById(R.id.layout_no_data)));
        assertFalse(visible(none.findViewById(R.id.layout_have)));
    }

    @Test
    public void brandsShowInFourColumns() {
        BrandActivity brand = launch(BrandActivity.class);
        RecyclerView grid = brand.findViewById(R.id.brand_rv);
        waitFor("brands", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // Twelve brands laid out in four columns fill three grid rows.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Child 5 is the sixth brand, so it opens flagship page 6 with title number 6.
        grid.getChildAt(5).performClick();
        assertWeb(started(brand), "https://backend.example:8072/ydt1.5/html/flagship/6", "旗舰品牌 6");
    }

    /**
     * Builds one character per fragment, in fragment-manager order, for example "010" when only
     * the second tab's view is visible.
     */
    private static String shown(List<Fragment> tabs) {
        StringBuilder b = new StringBuilder();
        for (Fragment f : tabs) {
            b.append(visible(f.getView()) ? 1 : 0);
        }
        return b.toString();
    }

    /**
     * Checks that a started intent targets WebActivity and carries the given url and title extras.
     */
    private static void assertWeb(Intent next, String url, String title) {
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
        assertEquals(title, next.getStringExtra("title"));
    }

    /**
     * Reads the text of the view with this id inside one list or grid row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The key and title extras are always empty; only the scope and the keywords vary between
     * calls.
     */
    private static SearchAllActivity search(int scope, String keywords) {
        return launch(SearchAllActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchAllActivity.class)
                .putExtra("key", "").putExtra("title", "").putExtra("scope", scope).putExtra("keywords", keywords));
    }

    /**
     * The title extra is fixed, and the name, type and keywords are passed in as given.
     */
    private static Intent goodsIntent(String name, String type, String keywords) {
        return new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class)
                .putExtra("name", name).putExtra("type", type).putExtra("title", "商品").putExtra("keywords", keywords);
    }

    /** Opens the goods screen and waits for its groups. */
    private static GoodsActivity goods(String name, String type, String keywords) {
        GoodsActivity goods = launch(GoodsActivity.class, goodsIntent(name, type, keywords));
        ExpandableListView groups = goods.findViewById(R.id.expandable_list_view);
        // The groups come from the server, so the adapter is null until they arrive.
        waitFor("groups", () -> groups.getExpandableListAdapter() != null);
        return goods;
    }

    /** Taps 交换机, the first kind of the first group, and waits for its first page. */
    private static ListView pickSwitches(Activity goods) {
        ExpandableListView groups = goods.findViewById(R.id.expandable_list_view);
        groups.expandGroup(0);
        // With group 0 expanded, flat position 0 is the group header and position 1 is its first
        // child, 交换机.
        groups.performItemClick(null, 1, 0);
        ListView list = goods.findViewById(R.id.list_view);
        // More than five laid-out rows are required because goodsLimitsTheChoice ticks rows 0 to 5
        // by child index.
        waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 20 && list.getChildCount() > 5);
        return list;
    }

    /** The footer closes 1 s after a load (finishLoadMore(1000)), in animations on the looper's paused clock. */
    private static void finishAnimation(RefreshLayout refresh) {
        // Idling two seconds runs past the one-second close delay, so the footer can settle before
        // its state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, refresh.getState());
    }

    private static CheckBox checkbox(ListView list, int row) {
        // Uses getChildAt, so row is a laid-out child index; it matches the adapter position only
        // while the list is at its top.
        return list.getChildAt(row).findViewById(R.id.checkbox);
    }

    /** Taps a row's box and waits for the list to draw its rows again. */
    private static void tick(ListView list, int row) {
        // The box is kept so it can be compared by identity: a different CheckBox at the same
        // index shows that the adapter rebuilt its rows after the click.
        CheckBox box = checkbox(list, row);
        box.performClick();
        waitFor("rows redrawn", () -> checkbox(list, row) != box);
    }
}

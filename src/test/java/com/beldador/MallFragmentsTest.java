/*
 * Checks the mall's home, category and wanted-post fragments, each hosted by Mall.host in a plain
 * activity, and the web page screen, against the local server reached through the proxy settings.
 * Each fragment test waits for lists to fill from the server, clicks rows and buttons, and reads
 * the intents those clicks start from Robolectric's record of started activities.
 */
package com.beldador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.beldador.conduit.activity.ClassifyMoreGoodsListActivity;
import com.beldador.conduit.activity.CoduitDetailActivity;
import com.beldador.conduit.activity.CompanyDetailActivity;
import com.beldador.conduit.activity.MoreCompanyListActivity;
import com.beldador.conduit.activity.MoreGoodsListActivity;
import com.beldador.conduit.adapter.WantToBuyListAdapter;
import com.beldador.conduit.fragment.CoduitClassifyFragment;
import com.beldador.conduit.fragment.CoduitHomeFragment;
import com.beldador.conduit.fragment.WantToBuyFragment;
import com.beldador.renovation.activity.SearchActivity;
import com.beldador.webview.LoadUrlWebViewActivity;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MallFragmentsTest {

    @Before
    public void startServer() throws Exception {
        Mall.start();
    }

    @After
    public void stopServer() {
        Mall.stop();
    }

    /**
     * Takes the next started intent and checks its target class; a null extra name skips the extra
     * check, for screens opened without one.
     */
    private static void assertOpens(Class<?> target, String extra, String value) {
        Intent intent = Mall.started();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        if (extra != null) assertEquals(value, intent.getStringExtra(extra));
    }

    /**
     * Returns the index of the first visible child of the banner, or -1 when none is visible; the
     * tests treat it as the page on show.
     */
    private static int showing(ViewGroup banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getVisibility() == View.VISIBLE) return i;
        }
        return -1;
    }

    @Test
    public void homeListsSectionsCompaniesAndTheBanner() throws Exception {
        CoduitHomeFragment home = new CoduitHomeFragment();
        FragmentActivity host = Mall.host(home);
        View root = home.getView();
        // Both the product list and the company list must reach three rows from the first
        // requests.
        RecyclerView list = Mall.filled(root, R.id.recyclerView, 3);
        assertEquals("PVC给水管", Mall.text(Mall.item(list, 0), R.id.tv_title));
        RecyclerView companies = Mall.filled(root, R.id.recyclerViewCompany, 3);

        // A 400-pixel drag up at the list's end loads more, bringing the products to five, with
        // row 3 a new one.
        Mall.dragUp(root.findViewById(R.id.smartRefreshLayout), 400);
        Mall.filled(root, R.id.recyclerView, 5);
        assertEquals("无缝钢管", Mall.text(Mall.item(list, 3), R.id.tv_title));
        Mall.assertFooterEnded(root.findViewById(R.id.smartRefreshLayout));
        // Past the last page the server answers 40004; with no network the request fails.
        Mall.loadMoreEnds(root.findViewById(R.id.smartRefreshLayout));
        Mall.unreachable();
        Mall.loadMoreEnds(root.findViewById(R.id.smartRefreshLayout));
        Mall.start();
        // After the server returns, the list still holds five rows: neither the end-of-list answer
        // nor the failed request added or removed any.
        Mall.filled(root, R.id.recyclerView, 5);

        Mall.item(list, 1).performClick();
        // Product row 1 and company row 2 open their detail screens with ids as string extras; the
        // two "more" links open their lists without extras.
        assertOpens(CoduitDetailActivity.class, "id", "2003");
        Mall.item(companies, 2).performClick();
        assertOpens(CompanyDetailActivity.class, "id", "103");
        root.findViewById(R.id.tv_more).performClick();
        assertOpens(MoreGoodsListActivity.class, null, null);
        root.findViewById(R.id.tv_more_brand).performClick();
        assertOpens(MoreCompanyListActivity.class, null, null);

        ViewGroup banner = root.findViewById(R.id.banner);
        // Six banner pages; after two simulated seconds the next one shows, wrapping round: with
        // page 5 showing, (5 + 1) % 6 gives page 0.
        assertEquals(6, banner.getChildCount());
        int showing = showing(banner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals((showing + 1) % 6, showing(banner));
        // Clicking the page on show opens the web page screen with the URL at that page's index in
        // the array below and a fixed title.
        banner.getChildAt(showing(banner)).performClick();
        Intent page = Mall.started();
        assertEquals(LoadUrlWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(new String[] {"http://www.brand-a.example", "http://www.brand-b.example", "http://www.brand-c.example/",
                "https://brand-d.example", "http://www.brand-e.example", "http://www.brand-f.example/"}[showing(banner)],
                page.getStringExtra("url"));
        assertEquals("详情", page.getStringExtra("title"));

        showing = showing(banner);
        // With the fragment removed, five more simulated seconds must not move the banner, so its
        // timer has to stop along with the fragment.
        host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(showing, showing(banner));
    }

    @Test
    public void categoriesShowChildrenOrTheFixedProductGrid() {
        CoduitClassifyFragment classify = new CoduitClassifyFragment();
        Mall.host(classify);
        View root = classify.getView();
        // Nine categories load, and the first starts selected, with two children shown.
        RecyclerView categories = Mall.filled(root, R.id.classifyRecyclerView, 9);
        RecyclerView children = Mall.filled(root, R.id.contentRecyclerView, 2);
        assertEquals("管材1", Mall.text(Mall.item(children, 0), R.id.tv_name));

        Mall.item(categories, 1).performClick();
        // Choosing category 1 refills the same children list; calling filled again lays it out so
        // that row 1 can be read.
        assertEquals("管件2", Mall.text(Mall.item(Mall.filled(root, R.id.contentRecyclerView, 2), 1), R.id.tv_name));
        Mall.item(children, 1).performClick();
        assertOpens(ClassifyMoreGoodsListActivity.class, "city_id", "111");

        Mall.item(categories, 2).performClick();
        // Category 2 shows a product grid in place of the children list, and its rows open product
        // details; choosing category 0 swaps the two back.
        RecyclerView products = Mall.filled(root, R.id.otherRecyclerView, 2);
        assertEquals(View.VISIBLE, products.getVisibility());
        assertEquals(View.GONE, children.getVisibility());
        assertEquals("PVC弯头", Mall.text(Mall.item(products, 1), R.id.tv_title));
        Mall.item(products, 1).performClick();
        assertOpens(CoduitDetailActivity.class, "id", "2002");

        Mall.item(categories, 0).performClick();
        assertEquals(View.VISIBLE, children.getVisibility());
        assertEquals(View.GONE, products.getVisibility());
        root.findViewById(R.id.tv_search).performClick();
        assertOpens(SearchActivity.class, null, null);
    }

    @Test
    public void wantedPostsPageAndCallThePublisher() throws Exception {
        WantToBuyFragment posts = new WantToBuyFragment();
        Mall.host(posts);
        View root = posts.getView();
        RecyclerView list = Mall.filled(root, R.id.recyclerView, 3);
        assertEquals("张先生", Mall.text(Mall.item(list, 0), R.id.tv_user_name));
        assertEquals("求购PVC管材500米", Mall.text(Mall.item(list, 0), R.id.tv_content));
        assertEquals("2019-05-18", Mall.text(Mall.item(list, 0), R.id.tv_date));
        assertEquals(View.GONE, Mall.item(list, 0).findViewById(R.id.img_layout).getVisibility());
        assertEquals(View.VISIBLE, Mall.item(list, 2).findViewById(R.id.img_layout).getVisibility());

        // A holder that showed two pictures keeps only the first slot, refilled, for a post with one.
        WantToBuyListAdapter adapter = (WantToBuyListAdapter) list.getAdapter();
        // A holder is made by hand for the first post's view type so that one holder can be bound
        // to two posts in turn.
        BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 2);
        ImageView second = holder.getView(R.id.img_2);
        // Putting a drawable into slot two marks it, so a null drawable after binding post 1 shows
        // that the bind cleared it.
        second.setImageResource(R.drawable.back);
        adapter.bindViewHolder(holder, 1);
        assertNull(second.getDrawable());

        // A failed load-more ends, and the next one asks for the same page.
        Mall.unreachable();
        Mall.loadMoreEnds(root.findViewById(R.id.smartRefreshLayout));
        Mall.start();
        Mall.dragUp(root.findViewById(R.id.smartRefreshLayout), 400);
        Mall.filled(root, R.id.recyclerView, 5);
        assertEquals("赵工", Mall.text(Mall.item(list, 3), R.id.tv_user_name));

        // A post with no number only shows a toast; a post with one asks first in a dialog.
        Mall.item(list, 1).findViewById(R.id.img_call).performClick();
        assertEquals("发布者暂未提供号码", ShadowToast.getTextOfLatestToast());
        Mall.item(list, 0).findViewById(R.id.img_call).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否联系发布人?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the positive click lets the dial intent be started before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = Mall.started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void webPageShowsItsTitleAndLoadsItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadUrlWebViewActivity.class)
                .putExtra("url", "http://www.brand-a.example").putExtra("title", "详情");
        // The screen takes its title and URL from the intent extras; the web view's last loaded
        // URL shows which page it asked for.
        LoadUrlWebViewActivity page = Robolectric.buildActivity(LoadUrlWebViewActivity.class, intent).setup().get();
        assertEquals("详情", Mall.text(page.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("http://www.brand-a.example", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.findViewById(R.id.img_back).performClick();
        assertTrue(page.isFinishing());
    }
}

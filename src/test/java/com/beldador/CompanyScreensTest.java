/*
 * Exercises the company list and company detail screens against the local mall server that Mall
 * points the HTTP proxy at. The list test pages through companies, lets one load-more fail while
 * the server is gone, checks the retry, then opens a company and leaves. The detail test opens a
 * known and an unknown company id side by side and checks what each shows.
 */
package com.beldador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beldador.conduit.activity.CoduitDetailActivity;
import com.beldador.conduit.activity.CompanyDetailActivity;
import com.beldador.conduit.activity.MoreCompanyListActivity;

import org.cocos2dx.javascript.Js;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CompanyScreensTest {

    @Before
    public void startServer() throws Exception {
        // Mall.start keeps one server across tests and only sets the proxy properties, which
        // stopServer clears after each test.
        Mall.start();
    }

    @After
    public void stopServer() {
        Mall.stop();
    }

    @Test
    public void moreCompaniesPagesAndOpensACompany() throws Exception {
        MoreCompanyListActivity activity = Robolectric.setupActivity(MoreCompanyListActivity.class);
        assertEquals("更多商家", Mall.text(activity.getWindow().getDecorView(), R.id.tv_title));
        // Waits until three companies have loaded, then lays the list out 320 pixels wide so that
        // its rows have view holders to read.
        RecyclerView list = Mall.filled(activity.getWindow().getDecorView(), R.id.recyclerView, 3);
        assertEquals("华东管材", Mall.text(Mall.item(list, 0), R.id.tv_name));
        assertEquals("PVC管材、管件", Mall.text(Mall.item(list, 0), R.id.tv_content));

        // A failed load-more ends, and the next one asks for the same page.
        Mall.unreachable();
        Mall.loadMoreEnds(activity.findViewById(R.id.smartRefreshLayout));
        // The server dropped by unreachable is replaced here by a new one, and the proxy port
        // follows it.
        Mall.start();
        Mall.dragUp(activity.findViewById(R.id.smartRefreshLayout), 400);
        // Waits until two more rows join the first three, then checks that the load-more footer
        // has gone.
        Mall.filled(activity.getWindow().getDecorView(), R.id.recyclerView, 5);
        Mall.assertFooterEnded(activity.findViewById(R.id.smartRefreshLayout));

        // The second row opens the company detail screen with that company's id as a string extra.
        Mall.item(list, 1).performClick();
        Intent detail = Mall.started();
        assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("id"));
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void companyDetailShowsTheCompanyAndItsProducts() throws Exception {
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class).putExtra("id", "999");
        // The unknown id's screen is built first, so both requests run; it is checked only at the
        // end, after the wait below.
        CompanyDetailActivity empty = Robolectric.buildActivity(CompanyDetailActivity.class, unknown).setup().get();
        Intent known = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class).putExtra("id", "102");
        CompanyDetailActivity activity = Robolectric.buildActivity(CompanyDetailActivity.class, known).setup().get();
        RecyclerView products = activity.findViewById(R.id.recyclerView);
        Js.waitUntil(() -> products.getAdapter().getItemCount() == 3);
        // Idles the main looper for one simulated second so that work posted after the products
        // arrive has run before the header is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("中原阀门", Mall.text(activity.getWindow().getDecorView(), R.id.tv_company_name));
        assertEquals("闸阀、球阀、止回阀", Mall.text(activity.getWindow().getDecorView(), R.id.tv_content));
        assertEquals(2, ((GridLayoutManager) products.getLayoutManager()).getSpanCount());
        assertEquals("不锈钢球阀", Mall.text(Mall.item(products, 1), R.id.tv_title));
        // As the screen lays it out, the page scrolls down to the last product.
        View last = Mall.item(products, 2);
        assertEquals("铸铁止回阀", Mall.text(last, R.id.tv_title));
        ((View) products.getParent().getParent()).scrollTo(0, 10000);
        assertTrue(last.getGlobalVisibleRect(new Rect()));

        Mall.item(products, 1).performClick();
        Intent detail = Mall.started();
        assertEquals(CoduitDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2004", detail.getStringExtra("id"));

        // Fifty rounds of idling the main looper and sleeping 10 ms give the unknown id's answer
        // about half a second to arrive and be handled.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A company the server does not know leaves the name empty and the product list without
        // items.
        assertEquals("", Mall.text(empty.getWindow().getDecorView(), R.id.tv_company_name));
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}

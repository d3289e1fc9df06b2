package com.beldador;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mallserver.MallServer;

import org.cocos2dx.javascript.Js;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;

/**
 * Test helper: the stand-in mall server, reached through the proxy setting as the app reaches
 * the real one, and the host's part for fragments.
 */
public final class Mall {
    private static MallServer server;

    /** One server for all tests: the app's HTTP client keeps its connections to it. */
    public static void start() throws IOException {
        if (server == null) server = new MallServer(0, Files.createTempDirectory("uploads").toFile());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Stops the server and its kept connections, so requests fail as with no network; start() makes a new one. */
    public static void unreachable() {
        server.stop();
        server = null;
    }

    public static void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** A plain activity that adds the fragment. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static RecyclerView filled(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        Js.waitUntil(() -> list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        return list;
    }

    public static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the refresh layout's list to its end, then drags up by the given distance in pixels. */
    public static void dragUp(ViewGroup view, int distance) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof RecyclerView) view.getChildAt(i).scrollBy(0, 100000);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 400 - distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400 - distance, 0));
    }

    /** A drag up shows the load-more footer, and the answer, whatever it is, hides it again. */
    public static void loadMoreEnds(ViewGroup refresh) {
        dragUp(refresh, 400);
        View footer = footer(refresh);
        org.junit.Assert.assertEquals(View.VISIBLE, footer.getVisibility());
        Js.waitUntil(() -> footer.getVisibility() == View.GONE);
    }

    /** The load-more footer is the refresh layout's last child. */
    private static View footer(ViewGroup refresh) {
        return refresh.getChildAt(refresh.getChildCount() - 1);
    }

    /** The load-more footer is hidden again. */
    public static void assertFooterEnded(ViewGroup refresh) {
        org.junit.Assert.assertEquals(View.GONE, footer(refresh).getVisibility());
    }

    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

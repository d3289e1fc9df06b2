/*
 * Tests a web view wrapper inside a plain Robolectric activity. Before each test a fresh view
 * becomes the activity content and a second, unattached instance is built. Tests drive the inner
 * WebView through the clients its shadow holds or through touches dispatched straight to it, then
 * check the progress bar, tool bar visibility, button images and state, and the intents that are
 * started. The custom shadow counts the touches that reach the inner WebView and records
 * stopLoading, and the tests read both through web().
 */
package com.utility.bb.bbwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BBWebViewTest.ShadowStoppableWebView.class)
public class BBWebViewTest {
    private Activity host;
    private BBWebView view;
    /** Built after view, so view's swipes and buttons must not reach the latest one. */
    private BBWebView other;
    /**
     * Collects strings from the listeners the tests install, in the order the callbacks fire. It
     * is compared by toString, so both the order and the format matter, e.g. "[touch 0, touch 2,
     * touch 1]".
     */
    private final List<String> calls = new ArrayList<>();

    /** Robolectric's web view keeps no record of stopLoading or of the touches it handles. */
    @Implements(WebView.class)
    public static class ShadowStoppableWebView extends ShadowWebView {
        boolean stopped;
        int touchEvents;

        /**
         * Replaces onTouchEvent so that each touch reaching a WebView is counted and reported as
         * handled.
         */
        @Implementation(methodName = "onTouchEvent")
        protected boolean handleTouchEvent(MotionEvent event) {
            touchEvents++;
            return true;
        }

        /**
         * Only sets a flag, which the close button check reads.
         */
        @Implementation
        protected void stopLoading() {
            stopped = true;
        }
    }

    @Before
    public void showInAPlainActivity() {
        // setupActivity runs the activity through create, start and resume, so the content view
        // set next is shown in a resumed activity.
        host = Robolectric.setupActivity(Activity.class);
        view = new BBWebView(host);
        host.setContentView(view);
        // Created after view is set as content and never attached, so it shows that swipes on view
        // reach no other instance.
        other = new BBWebView(host);
    }

    /**
     * The cast holds only because the class-level config installs ShadowStoppableWebView for every
     * WebView.
     */
    private ShadowStoppableWebView web() {
        return (ShadowStoppableWebView) shadowOf(view.getWebview());
    }

    /**
     * Sends down, move and up at x = 100 straight to the inner web view, all with one timestamp.
     * Direction and length come from fromY and toY alone, e.g. swipe(100, 200) is a 100 px move
     * down the screen.
     */
    private void swipe(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.getWebview().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.getWebview().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.getWebview().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * NATIVE graphics mode makes drawing into a Bitmap produce real pixels that getPixel can
     * check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageLoadsWithTheProgressBarAndTheCallersClients() throws Exception {
        // The clients are given to the wrapper, but callbacks are fired on the clients held by the
        // inner web view's shadow, so the final check passes only if the wrapper passes these
        // calls on.
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView v, String url) {
                calls.add("finished " + url);
            }
        });
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView v, int progress) {
                calls.add("progress " + progress);
            }
        });
        view.setProgressBarColor(Color.RED);
        view.loadUrl("http://page.example/");
        assertEquals("http://page.example/", web().getLastLoadedUrl());

        // At progress 50 the bar must be visible. Drawn 100 px wide, the red fill must cover pixel
        // 40 but not pixel 60, which is about half the width.
        web().getWebChromeClient().onProgressChanged(view.getWebview(), 50);
        assertEquals(View.VISIBLE, view.progressView.getVisibility());
        Bitmap bar = Bitmap.createBitmap(100, 4, Bitmap.Config.ARGB_8888);
        view.progressView.layout(0, 0, 100, 4);
        view.progressView.draw(new Canvas(bar));
        assertEquals(Color.RED, bar.getPixel(40, 2));
        // Zero is a fully transparent pixel, so nothing may be drawn past the progress point.
        assertEquals(0, bar.getPixel(60, 2));

        web().getWebChromeClient().onProgressChanged(view.getWebview(), 100);
        web().getWebViewClient().onPageFinished(view.getWebview(), "http://page.example/");
        // The bar need not hide at once. The loop idles the main looper and sleeps 10 ms in turns
        // until the bar is no longer visible, giving up after five seconds, so a bar that never
        // hides fails the assertion instead of hanging.
        long deadline = System.currentTimeMillis() + 5000;
        while (view.progressView.getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, view.progressView.getVisibility());
        // The list itself is the failure message, so a failure shows which callbacks did arrive.
        assertTrue(calls.toString(), calls.contains("progress 50") && calls.contains("progress 100")
                && calls.contains("finished http://page.example/"));
    }

    @Test
    public void swipesShowAndHideTheToolBarOnlyWhenEnabled() {
        // Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP. A listener set on the
        // wrapper must see touches dispatched to the inner web view, in order.
        view.setOnTouchListener((v, e) -> calls.add("touch " + e.getAction()));
        swipe(100, 200);
        assertEquals("[touch 0, touch 2, touch 1]", calls.toString());
        // With the tool bar not enabled, even a 100 px downward swipe leaves it hidden.
        assertEquals(View.GONE, view.toolBarLayout.getVisibility());
        view.enableToolBar(true);
        // After enabling, a 40 px downward swipe is still too short to show the bar, while the 100
        // px swipe below shows it.
        swipe(100, 140);
        assertEquals(View.GONE, view.toolBarLayout.getVisibility());
        // Six events from two swipes reach the web view's own onTouchEvent, even though the
        // listener returns true (the result of List.add).
        assertEquals(6, web().touchEvents);
        swipe(100, 200);
        assertEquals(View.VISIBLE, view.toolBarLayout.getVisibility());
        // Only the swiped instance reacts; the unattached one stays hidden.
        assertEquals(View.GONE, other.toolBarLayout.getVisibility());
        // An upward swipe of 100 px hides the bar again.
        swipe(200, 100);
        assertEquals(View.GONE, view.toolBarLayout.getVisibility());
    }

    @Test
    public void toolBarButtonsFollowTheHistoryAndAct() {
        // Before any page has started, back shows the disabled image.
        assertEquals(R.drawable.back_disabled, shadowOf(view.btnBack.getDrawable()).getCreatedFromResId());
        // canGoBack is set before onPageStarted fires because the buttons are expected to follow
        // the history when a page starts. canGoForward stays false, so next must stay disabled.
        web().setCanGoBack(true);
        view.loadUrl("http://page.example/2");
        web().getWebViewClient().onPageStarted(view.getWebview(), "http://page.example/2", null);
        assertTrue(view.btnBack.isEnabled());
        assertFalse(view.btnNext.isEnabled());
        assertEquals(R.drawable.back, shadowOf(view.btnBack.getDrawable()).getCreatedFromResId());

        // Each tool bar button must make one web view call: back makes goBack, reload makes
        // reload, and close makes stopLoading.
        view.btnBack.performClick();
        assertEquals(1, web().getGoBackInvocations());
        view.toolBarLayout.findViewWithTag("reload").performClick();
        assertEquals(1, web().getReloadInvocations());
        view.toolBarLayout.findViewWithTag("close").performClick();
        assertTrue(web().stopped);

        // Once SHARE is the only button set, its button must start an ACTION_VIEW intent that
        // carries the URL of the last loadUrl.
        view.setButtons(new BBWebView.BUTTON[] {BBWebView.BUTTON.SHARE});
        view.toolBarLayout.findViewWithTag("share").performClick();
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertEquals("http://page.example/2", share.getDataString());
    }

    @Test
    public void ownButtonsWithImagesFromFilesCallTheirListener() throws Exception {
        // Writes a real 8x8 PNG to the cache directory so the button image can be decoded from a
        // file path.
        File image = new File(host.getCacheDir(), "mine.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view.setButtons(new BBWebView.BUTTON[] {BBWebView.BUTTON.CLOSE, BBWebView.BUTTON.SHARE});
        // The second path names no existing file. The button must still appear and show the image
        // from the first path.
        view.addButton(image.getPath(), image.getPath() + ".missing", "mine");
        view.setButtonClickListener("mine", new BBWebView.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add("mine");
            }
        });
        // Two built-in buttons plus the added one make three children.
        assertEquals(3, view.toolBarLayout.getChildCount());
        ImageButton mine = view.toolBarLayout.findViewWithTag("mine");
        // A decoded bitmap in the drawable shows that the image was read from the file.
        assertNotNull(((BitmapDrawable) mine.getDrawable()).getBitmap());
        mine.performClick();
        assertEquals("[mine]", calls.toString());
    }
}

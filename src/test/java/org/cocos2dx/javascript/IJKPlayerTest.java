/*
 * Drives IJKPlayer's static calls on the engine's GL thread through Js.call, then checks the
 * IjkVideoView it adds to the activity's mFrameLayout and the scripts it sends to JavaScript, read
 * back with Js.await and Js.scripts. Each test gets a fresh AppActivity from startApp, and
 * closePlayers clears every player after it. Layout is checked in pixels of the 320 px wide frame
 * after design-to-screen scaling. Playback reports are matched by their exact code strings and
 * arguments.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torvavio.tw.bbvegasj.streamPlayer.player.IJKPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import tv.danmaku.ijk.media.player.widget.IjkVideoView;

@RunWith(RobolectricTestRunner.class)
public class IJKPlayerTest {
    // The 320x414 frame against the 1080x1920 design: scale 414/1920, centred by 202 design units.
    private static final String FULL_WIDTH = "{\"x\":0,\"y\":0,\"width\":1080,\"height\":608,\"zOrder\":1,\"notification\":\"onVideo\"}";
    /**
     * Fresh for each test; its mFrameLayout is where IJKPlayer puts each player's view.
     */
    private AppActivity app;

    @Before
    public void startApp() {
        app = Robolectric.setupActivity(AppActivity.class);
    }

    @After
    public void closePlayers() {
        Js.call(app, IJKPlayer::clearAll);
    }

    private IjkVideoView create(String key, String attributes) {
        // Js.call returns only after the GL call and the main-thread work it posts have run, so
        // the view exists when it is read. It is taken as the last child, which holds only while
        // the new player has the highest zOrder so far.
        Js.call(app, () -> IJKPlayer.createrIJKPlayer(key, attributes));
        return (IjkVideoView) app.mFrameLayout.getChildAt(app.mFrameLayout.getChildCount() - 1);
    }

    private static FrameLayout.LayoutParams params(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void createPlacesTheViewScaledAndCentred() throws Exception {
        IjkVideoView first = create("a", FULL_WIDTH);
        // (0 + 202.03) × 0.215625 = 43.56, truncated to 43; the width is 1080 × 0.215625 = 232.9,
        // giving 232; the height is 608 × 0.215625 = 131.1, giving 131.
        assertEquals(43, params(first).leftMargin);
        assertEquals(0, params(first).topMargin);
        assertEquals(232, params(first).width);
        assertEquals(131, params(first).height);

        // Reusing key "a" replaces the old view, so the frame still holds one child; y 960 ×
        // 0.215625 = 207, and width 540 × 0.215625 = 116.4 gives 116.
        IjkVideoView second = create("a", "{\"x\":0,\"y\":960,\"width\":540,\"height\":400,\"zOrder\":1,\"notification\":\"onSecond\"}");
        assertNotSame(first, second);
        assertEquals(1, app.mFrameLayout.getChildCount());
        assertEquals(207, params(second).topMargin);
        assertEquals(116, params(second).width);

        // The repeated key plays the new player, and closing all removes its view.
        File video = File.createTempFile("video", ".flv");
        Files.write(video.toPath(), new byte[] {1});
        Js.call(app, () -> IJKPlayer.loadIJKPlayback("a", video.toURI().toString()));
        assertEquals("onSecond('168500')", Js.await("onSecond("));
        Js.call(app, IJKPlayer::clearAll);
        assertEquals(0, app.mFrameLayout.getChildCount());
    }

    @Test
    public void loadReportsPreparedAndErrors() throws Exception {
        File video = File.createTempFile("video", ".flv");
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        create("a", FULL_WIDTH);
        Js.call(app, () -> IJKPlayer.loadIJKPlayback("a", video.toURI().toString()));
        // Js.await matches by prefix: the first report carries the code alone, and the next one
        // adds a second argument '0'.
        assertEquals("onVideo('168500')", Js.await("onVideo('168500'"));
        assertEquals("onVideo('168503','0')", Js.await("onVideo('168503'"));

        Js.call(app, () -> IJKPlayer.stopIJKPlayback("a"));
        // Swapping the listener after the stop sends the missing file's report to onOther instead
        // of onVideo.
        Js.call(app, () -> IJKPlayer.registerEventListener("a", "onOther"));
        Js.call(app, () -> IJKPlayer.loadIJKPlayback("a", new File(video.getPath() + ".missing").toURI().toString()));
        assertEquals("onOther('168501','0')", Js.await("onOther("));

        // An empty listener name silences reports: once playback reaches playing, only the three
        // earlier scripts exist, two to onVideo and one to onOther.
        Js.call(app, () -> IJKPlayer.registerEventListener("a", ""));
        Js.call(app, () -> IJKPlayer.loadIJKPlayback("a", video.toURI().toString()));
        Js.waitUntil(() -> IJKPlayer.getStreamStatus("a") == IjkVideoView.STATE_PLAYING);
        assertEquals(3, Js.scripts().size());
    }

    @Test
    public void stalledStreamReportsBuffering() throws Exception {
        // Port 0 lets the system pick a free port, which getLocalPort reads back for the URL.
        try (ServerSocket server = new ServerSocket(0)) {
            Thread stream = new Thread(() -> {
                try (Socket client = server.accept(); OutputStream out = client.getOutputStream()) {
                    // The request is read once before answering, so the reply follows the player's
                    // request.
                    client.getInputStream().read(new byte[4096]);
                    out.write("HTTP/1.0 200 OK\r\nContent-Type: video/x-flv\r\n\r\nFLV".getBytes());
                    out.flush();
                    // The 1.2 s gap after the header and three bytes is expected to yield
                    // '168502'. The 64 bytes after it are expected to be followed by a later
                    // '168503'.
                    Thread.sleep(1200);
                    out.write(new byte[64]);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            stream.start();
            create("live", FULL_WIDTH);
            Js.call(app, () -> IJKPlayer.loadIJKPlayback("live", "http://127.0.0.1:" + server.getLocalPort() + "/live.flv"));
            assertEquals("onVideo('168502','0')", Js.await("onVideo('168502'"));
            // Requires a '168503' that comes after the first '168502', not only the one seen
            // before it.
            Js.waitUntil(() -> Js.scripts().lastIndexOf("onVideo('168503','0')") > Js.scripts().indexOf("onVideo('168502','0')"));
            // Joining before the try closes the server keeps the socket open until the thread has
            // written everything.
            stream.join();
        }
    }

    @Test
    public void playbackControlsReachThePlayer() throws Exception {
        File video = File.createTempFile("video", ".flv");
        Files.write(video.toPath(), new byte[] {1});
        IjkVideoView view = create("a", FULL_WIDTH);
        Js.call(app, () -> IJKPlayer.loadIJKPlayback("a", video.toURI().toString()));
        Js.waitUntil(() -> IJKPlayer.getStreamStatus("a") == IjkVideoView.STATE_PLAYING);
        Js.call(app, () -> IJKPlayer.pauseIJKPlayback("a"));
        // getStreamStatus returns a float, hence the delta of 0.
        assertEquals(IjkVideoView.STATE_PAUSED, IJKPlayer.getStreamStatus("a"), 0);
        int position = view.getCurrentPosition();
        Js.call(app, () -> IJKPlayer.seekTo("a", 5000));
        assertEquals(position + 5000, view.getCurrentPosition());
        Js.call(app, () -> IJKPlayer.startIJKPlayback("a"));
        assertEquals(IjkVideoView.STATE_PLAYING, IJKPlayer.getStreamStatus("a"), 0);
        Js.call(app, () -> IJKPlayer.setVolume("a", 0.25f));
        assertEquals(0.25f, view.getVolume(), 0);
        // setVisible takes 0 or 1. A 0 gives GONE, so the view also leaves layout, and a 1 shows
        // it again.
        Js.call(app, () -> IJKPlayer.setVisible("a", 0));
        assertEquals(View.GONE, view.getVisibility());
        Js.call(app, () -> IJKPlayer.setVisible("a", 1));
        assertEquals(View.VISIBLE, view.getVisibility());
        Js.call(app, () -> IJKPlayer.stopIJKPlayback("a"));
        // Stopping returns the view to idle and drops its URI.
        assertEquals(IjkVideoView.STATE_IDLE, IJKPlayer.getStreamStatus("a"), 0);
        assertNull(view.getVideoURI());
    }

    @Test
    public void callsRightAfterCreateWaitForTheView() throws Exception {
        // The main looper stands still until the calls are done, so no view is built before them.
        float[] status = {-1};
        CountDownLatch ran = new CountDownLatch(1);
        app.runOnGLThread(() -> {
            try {
                IJKPlayer.createrIJKPlayer("a", FULL_WIDTH);
                IJKPlayer.setVolume("a", 0.5f);
                IJKPlayer.setDraggable("a", 1);
                IJKPlayer.startIJKPlayback("a");
                IJKPlayer.pauseIJKPlayback("a");
                status[0] = IJKPlayer.getStreamStatus("a");
                IJKPlayer.createrIJKPlayer("b", FULL_WIDTH);
                IJKPlayer.closeIJKPlayer("b");
            } finally {
                // Counting down in finally means ran.await() cannot hang if one of the calls
                // throws.
                ran.countDown();
            }
        });
        ran.await();
        // Only now does the main looper run, building the view and applying the volume and
        // draggable settings made before it existed.
        Js.settle(app);
        // The status read before any view existed is idle, even though start and pause had been
        // called.
        assertEquals(IjkVideoView.STATE_IDLE, status[0], 0);
        // Player "b" was created and closed in the same batch, so it leaves no view.
        assertEquals(1, app.mFrameLayout.getChildCount());
        IjkVideoView view = (IjkVideoView) app.mFrameLayout.getChildAt(0);
        assertEquals(0.5f, view.getVolume(), 0);
        long t = SystemClock.uptimeMillis();
        // The consumed ACTION_DOWN shows that setDraggable(1) reached the view built later.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void positionSizeAndZOrderFollowTheDesign() {
        IjkVideoView a = create("a", FULL_WIDTH);
        IjkVideoView b = create("b", "{\"x\":0,\"y\":0,\"width\":540,\"height\":300,\"zOrder\":5}");
        // Children are ordered by zOrder, so b (5) sits above a (1), and raising a to 9 moves it
        // on top.
        assertSame(b, app.mFrameLayout.getChildAt(1));
        Js.call(app, () -> IJKPlayer.setZOrder("a", 9));
        assertSame(a, app.mFrameLayout.getChildAt(1));

        Js.call(app, () -> IJKPlayer.setPosition("b", 1080 - 540, 960));
        // Design x 540 plus the 202.03 centring offset, times 0.215625, gives about 160 px. The
        // expression repeats the float arithmetic so the truncation matches.
        assertEquals((int) ((540 + 202.03f) * 0.215625f), params(b).leftMargin);
        assertEquals(207, params(b).topMargin);
        // Resizing to the full 1080×1920 design gives 232×414 px and leaves the top margin at 207,
        // even though the view then runs past the 414 px frame.
        Js.call(app, () -> IJKPlayer.setSize("b", 1080, 1920));
        assertEquals(232, params(b).width);
        assertEquals(414, params(b).height);
        assertEquals(207, params(b).topMargin);
    }

    @Test
    public void dragMovesTheViewAndKeepsItOnScreen() {
        // 540×400 design units become 116×86 px, and draggable 1 turns on touch dragging.
        IjkVideoView view = create("a", "{\"x\":0,\"y\":0,\"width\":540,\"height\":400,\"zOrder\":1,\"draggable\":1}");
        int left = params(view).leftMargin;
        long t = SystemClock.uptimeMillis();
        // Drag deltas apply in screen pixels, not design units: a move of (10, 30) shifts the
        // margins by exactly 10 and 30.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 110, 130, 0));
        assertEquals(left + 10, params(view).leftMargin);
        assertEquals(30, params(view).topMargin);
        // A move far off screen is clamped, so the view stays inside the 320 px frame and no
        // higher than its top.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1000, -500, 0));
        assertEquals(320 - params(view).width, params(view).leftMargin);
        assertEquals(0, params(view).topMargin);

        Js.call(app, () -> IJKPlayer.setDraggable("a", 0));
        // With dragging off, the view no longer consumes ACTION_DOWN.
        assertTrue(!view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void clearAllClosesEveryPlayerAndUnknownKeysChangeNothing() {
        create("a", FULL_WIDTH);
        create("b", FULL_WIDTH);
        assertEquals(2, app.mFrameLayout.getChildCount());
        Js.call(app, IJKPlayer::clearAll);
        assertEquals(0, app.mFrameLayout.getChildCount());

        // Calls on a key that clearAll removed change nothing and only log; the status of such a
        // key reads 0.
        Js.call(app, () -> IJKPlayer.loadIJKPlayback("a", "file:/x"));
        Js.call(app, () -> IJKPlayer.setVolume("a", 1));
        assertEquals(0f, IJKPlayer.getStreamStatus("a"), 0);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IJKPlayer")) {
            logged |= item.msg.equals("need createrIJKPlayer first");
        }
        assertTrue(logged);
        assertEquals(0, app.mFrameLayout.getChildCount());
    }
}

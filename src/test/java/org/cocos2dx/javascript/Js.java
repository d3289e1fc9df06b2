package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Test helper: plays the game's JavaScript side. Calls go in on the engine's GL thread; what
 * reaches JavaScript is read from the engine stand-in's log.
 */
public final class Js {

    /** Every script that reached JavaScript in this test, in order. */
    public static List<String> scripts() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJsBridge")) {
            out.add(item.msg);
        }
        return out;
    }

    /** Waits for the first script that starts with prefix, running the main looper meanwhile. */
    public static String await(String prefix) {
        String[] found = new String[1];
        waitUntil(() -> {
            for (String s : scripts()) {
                if (s.startsWith(prefix)) {
                    found[0] = s;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the call on the GL thread, then lets the GL thread and the main looper settle. */
    public static void call(Cocos2dxActivity activity, Runnable call) {
        activity.runOnGLThread(call);
        settle(activity);
    }

    /** Lets work passed between the GL thread and the main thread run out. */
    public static void settle(Cocos2dxActivity activity) {
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            activity.runOnGLThread(done::countDown);
            waitUntil(() -> done.getCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; scripts so far: " + scripts());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

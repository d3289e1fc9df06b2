/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): it keeps the
 * running activity for getContext(), gives it a FrameLayout as its content, and runs
 * runOnGLThread work on a thread of its own, as the engine's GL thread would.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));
    public FrameLayout mFrameLayout = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        sGLThread.execute(runnable);
    }
}

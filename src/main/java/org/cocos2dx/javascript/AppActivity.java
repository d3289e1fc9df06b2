package org.cocos2dx.javascript;

import android.os.Bundle;

import com.torvavio.tw.bbvegasj.webview.BtnForWebView;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: the engine starts here, and the Java plug-ins take it as their
 * activity.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BtnForWebView.setupCurrentActivity(this);
    }
}

package com.beldador.webview;

import android.webkit.WebView;
import android.widget.TextView;

import com.beldador.R;
import com.beldador.base.BaseActivity;

/**
 * A web page (extra "url") under a title bar (extra "title").
 */
public class LoadUrlWebViewActivity extends BaseActivity {

    @Override
    protected int setContentView() {
        return R.layout.activity_load_url_webview;
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_back).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initData() {
        ((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getStringExtra("url"));
    }
}

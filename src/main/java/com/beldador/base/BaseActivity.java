package com.beldador.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen: its layout, then its views, then its data.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentView());
        initView();
        initData();
    }

    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initData();
}

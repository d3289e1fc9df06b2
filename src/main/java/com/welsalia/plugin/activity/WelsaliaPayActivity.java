package com.welsalia.plugin.activity;

/**
 * The payment screen that BindMobileActivity hands the order on to; its screen is not part of
 * this code.
 */
public class WelsaliaPayActivity extends WelsaliaBaseActivity {
}

package com.beldador.renovation.activity;

import android.app.Activity;

/**
 * Opened from the mall's lists; its screen is not part of this code.
 */
public class SearchActivity extends Activity {
}

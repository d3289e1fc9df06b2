package com.welsalia.plugin.activity;

import android.app.Activity;
import android.widget.Toast;

/**
 * The plug-in's screens: each tells its errors the same way.
 */
public class WelsaliaBaseActivity extends Activity {

	protected void showError(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}

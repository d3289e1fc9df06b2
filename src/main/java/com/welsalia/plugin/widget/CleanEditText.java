package com.welsalia.plugin.widget;

import android.content.Context;
import android.widget.EditText;

/**
 * The plug-in's text field; showType and showMobileType say how its input is shown.
 */
public class CleanEditText extends EditText {
	public boolean showType = false;
	public boolean showMobileType = false;

	public CleanEditText(Context context) {
		super(context);
	}
}

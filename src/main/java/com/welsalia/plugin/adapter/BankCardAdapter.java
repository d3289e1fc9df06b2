/*
 * Shows each entry of a raw list as one padded, grey-text TextView row, with the entry itself as
 * the item and the row's position as its id.
 */
package com.welsalia.plugin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per bank name.
 */
public class BankCardAdapter extends BaseAdapter {
	private final List bankNames;
	private final Context context;

	public BankCardAdapter(List bankNames, Context context) {
		this.bankNames = bankNames;
		this.context = context;
	}

	@Override
	public int getCount() {
		return bankNames.size();
	}

	@Override
	public Object getItem(int position) {
		return bankNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; any other view type gets a new
		// one.
		TextView name = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Converts 12 dp to pixels, rounding half up: at density 2.0 that is 24 + 0.5, cast down
		// to 24.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
		name.setPadding(padding, padding, padding, padding);
		name.setTextSize(16);
		name.setTextColor(Color.parseColor("#ff50494a"));
		name.setText(String.valueOf(bankNames.get(position)));
		return name;
	}
}

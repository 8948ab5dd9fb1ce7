/*
 * Fills each dialog row from an ArrayList of CustomOption. A recycled row view is reused when the
 * list offers one, and option_row is inflated only when it doesn't. The option at the position
 * then has its icon, title, text colour and, when set, its font copied into the row.
 */
package com.bradano.mirrorslicephotoart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the option dialogs: each CustomOption's icon, then its title in its colour and font.
 */
public class CustomOptionAdapter extends ArrayAdapter<CustomOption> {

	public CustomOptionAdapter(Context context, ArrayList<CustomOption> options) {
		super(context, R.layout.option_row, options);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row still shows the option it held before, which is why icon, title and
		// colour are all set again below and only inflation is skipped.
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.option_row, parent, false);
		}
		CustomOption co = getItem(position);
		((ImageView) v.findViewById(R.id.optionIconView)).setImageDrawable(co.icon);
		TextView tv = (TextView) v.findViewById(R.id.optionTextView);
		tv.setText(co.title);
		tv.setTextColor(co.colorText);
		if (co.font != null) {
			tv.setTypeface(co.font);
		}
		return v;
	}
}

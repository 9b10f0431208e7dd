/*
 * Adapts a list of colour strings: each cell is the given row layout, inflated once and recycled
 * afterwards, with its background set to that position's colour.
 */
package com.cysanix.trringfree.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Grid of colour swatches, one cell per colour string.
 */
public class ChooseColorAdapter extends ArrayAdapter<String> {
	private final int rowLayout;

	public ChooseColorAdapter(Context context, int rowLayout, ArrayList<String> colors) {
		super(context, rowLayout, colors);
		this.rowLayout = rowLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		// Color.parseColor throws on a string it cannot read, so every entry must be a valid
		// colour such as "#FF0000".
		row.setBackgroundColor(Color.parseColor(getItem(position)));
		return row;
	}
}

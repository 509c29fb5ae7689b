/*
 * Supplies the image rows for a spinner, showing one drawable resource per item and shading later
 * items for users without the no-ads premium flag. Both the closed spinner and its drop-down list
 * are built by the same method, which picks one of two row layouts from the layout id given to the
 * constructor.
 */
package com.bramerel.vault.calculator.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.model.PremiumUser;

public class SpinnerAdapter extends ArrayAdapter<Integer> {

	public Context ctx;
	public Integer[] imageArray;
	public View row;
	/**
	 * Only compared against spinner_value_layout; any other value selects the lock-type row
	 * layout.
	 */
	public int layout_type;

	public SpinnerAdapter(Context context, Integer[] imageArray, int layout_type) {
		super(context, R.layout.spinner_value_layout, imageArray);
		this.ctx = context;
		this.imageArray = imageArray;
		this.layout_type = layout_type;
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * A new row is inflated on every call, and the last row built is kept in the row field; both
	 * layouts must contain the spinnerImages and shadow ids.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layout_type == R.layout.spinner_value_layout) {
			row = inflater.inflate(R.layout.spinner_value_layout, parent, false);

		} else {
			row = inflater.inflate(R.layout.spinner_lock_type_layout, parent, false);
		}


		ImageView spinnerImage = (ImageView) row.findViewById(R.id.spinnerImages);
		ConstraintLayout shadowView = (ConstraintLayout) row.findViewById(R.id.shadow);


		spinnerImage.setImageResource(imageArray[position]);
		// Items past the fifth are shaded for users without premium
		if (!PremiumUser.getInstance().isNoAdsPremiumUser()) {
			// Positions are zero-based, so position 5 (the sixth item) is the first one shaded.
			if (position > 4) {
				shadowView.setVisibility(View.VISIBLE);
			} else {
				shadowView.setVisibility(View.INVISIBLE);
			}
		}

		return row;
	}

}

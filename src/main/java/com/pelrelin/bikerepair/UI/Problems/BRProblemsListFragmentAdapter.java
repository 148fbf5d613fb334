/*
 * Builds the list rows for BRSubject items and shows only each item's name. Section-header items
 * use a header layout tinted with the tips color. Other items use a text-only layout, in regular
 * or small size as chosen at construction.
 */
package com.pelrelin.bikerepair.UI.Problems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.Utilities.BRColor;
import com.pelrelin.bikerepair.Utilities.BRTextView;
import com.pelrelin.bikerepair.bo.BRSubject;

import java.util.ArrayList;

public class BRProblemsListFragmentAdapter  extends ArrayAdapter<BRSubject> {
	/**
	 * Picks the small text layout for rows that are not headers. The four-argument constructor
	 * must not pass null, because building a row unboxes this value.
	 */
	private Boolean _reduceTextSize = false;
	
	public BRProblemsListFragmentAdapter(Context context, int textViewResourceId, ArrayList<BRSubject> theProblems) {
		super(context, textViewResourceId, theProblems);
	}
	
	public BRProblemsListFragmentAdapter(Context context, int textViewResourceId, ArrayList<BRSubject> theProblems, Boolean reduceTextSize) {
		super(context, textViewResourceId, theProblems);
		_reduceTextSize = reduceTextSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		BRTextView lblDescription;
		BRSubject theProblem = getItem(position);
		View view;
		
		// Header rows get the tips color with its alpha replaced by BRColor.headerAlpha, so the
		// background shows as a faint tint. Every call inflates a new row view, so nothing from an
		// earlier row carries over.
		if (theProblem.getIsSectionHeader()){
			view = mInflater.inflate(R.layout.cell_header, parent, false);
			lblDescription = ((BRTextView)view.findViewById(R.id.HeaderName));
			lblDescription.setBackgroundColor(BRColor.getHeaderColorForColor(BRColor.getTipsColor()));
			
		}else{
			if (_reduceTextSize) {
				view = mInflater.inflate(R.layout.cell_text_only_small, parent, false);
			}else {
				view = mInflater.inflate(R.layout.cell_text_only, parent, false);
			}
			lblDescription = ((BRTextView)view.findViewById(R.id.lblDescription));
		}
		lblDescription.setText(theProblem.getName());			
		return view;
	}
}

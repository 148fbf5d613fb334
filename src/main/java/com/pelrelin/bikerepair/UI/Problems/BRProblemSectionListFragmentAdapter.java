/*
 * Shows problem sections as rows, each with a name and an icon loaded from the section's icon
 * path.
 */
package com.pelrelin.bikerepair.UI.Problems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.Utilities.BRBitmapUtil;
import com.pelrelin.bikerepair.bo.BRSection;

import java.util.ArrayList;

public class BRProblemSectionListFragmentAdapter extends ArrayAdapter<BRSection> {
	
	public BRProblemSectionListFragmentAdapter(Context context, int layoutResourceId,
			ArrayList<BRSection> theSections) {
		super(context, layoutResourceId, theSections);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
			    
			    BRSection aSection = getItem(position);
			    
			    // Reuses a recycled row when the list offers one and inflates cell_image_text only
			    // otherwise; both fields are set again below, so no old text carries over.
			    if (convertView == null) {
			      convertView = mInflater.inflate(R.layout.cell_image_text, parent, false);
			    }
			    
			    TextView lblDescription = (TextView) convertView.findViewById(R.id.lblDescription);
			    ImageView icon = (ImageView) convertView.findViewById(R.id.imageIcon);
			    lblDescription.setText(aSection.getName());
			    
			    // The bitmap is decoded from its path on every bind; layouts without the icon view
			    // skip this step.
			    if (icon != null) {
			    	icon.setImageBitmap(BRBitmapUtil.GetImageAsBitmap(aSection.getIconPath()));
			    }
			    
			    return convertView;
	}
}

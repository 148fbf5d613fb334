/*
 * Shows each BRSection as an image-and-text row with the section's name and its icon loaded from
 * the section's icon path.
 */
package com.pelrelin.bikerepair.UI.Guides;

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

public class BRGuideSectionListFragmentAdapter extends ArrayAdapter<BRSection> {
    
    public BRGuideSectionListFragmentAdapter(Context context, int resourceId,
    	    ArrayList<BRSection> theSections) {
    	    super(context, resourceId, theSections);
    	   
    	    
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
          LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          
          BRSection theSection = getItem(position);
          
          // Recycled rows are reused; name and icon are set again on every call, so a reused row
          // shows nothing left over from the item it showed before.
          if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cell_image_text, parent, false);
          }
          TextView lblDescription = (TextView) convertView.findViewById(R.id.lblDescription);
          ImageView icon = (ImageView) convertView.findViewById(R.id.imageIcon);
          
          lblDescription.setText(theSection.getName());
          
          // Guarded because findViewById returns null when the inflated row has no imageIcon view;
          // the name is still shown in that case.
          if(icon != null)
          {
          	icon.setImageBitmap(BRBitmapUtil.GetImageAsBitmap(theSection.getIconPath()));
          }

          return convertView;
    }
    
   
	
	

}

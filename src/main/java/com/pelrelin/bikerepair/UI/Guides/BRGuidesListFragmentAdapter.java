/*
 * Turns a section's subjects into list rows. Section headers get the header layout with a
 * background derived from the guide color; other subjects get an icon-and-text layout. Each call
 * inflates a new row instead of reusing convertView, choosing the layout from the subject. Both
 * kinds end with the subject's name as the row text.
 */
package com.pelrelin.bikerepair.UI.Guides;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.Utilities.AppUtil;
import com.pelrelin.bikerepair.Utilities.BRBitmapUtil;
import com.pelrelin.bikerepair.Utilities.BRColor;
import com.pelrelin.bikerepair.bo.BRSubject;

import java.util.ArrayList;

public class BRGuidesListFragmentAdapter extends ArrayAdapter<BRSubject> {
    public BRGuidesListFragmentAdapter(Context context, int resourceId, ArrayList<BRSubject> theGuides) {
        super(context, resourceId, theGuides);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BRSubject theGuide = getItem(position);
        LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        TextView lblDescription;

        // The two layouts use different text view ids, so lblDescription is looked up in each
        // branch.
        if(theGuide.getIsSectionHeader()) {
            view = mInflater.inflate(R.layout.cell_header, parent, false);
            lblDescription = (TextView) view.findViewById(R.id.HeaderName);
            int headerBackgroundColor = BRColor.getHeaderColorForColor(BRColor.getGuideColor());
            lblDescription.setBackgroundColor(headerBackgroundColor);
        } else {
            view = mInflater.inflate(R.layout.cell_image_text, parent, false);
            lblDescription = (TextView) view.findViewById(R.id.lblDescription);
            ImageView icon = (ImageView) view.findViewById(R.id.imageIcon);
            // setImageTintList exists only from Lollipop on, so older devices keep the icon
            // untinted.
            if(AppUtil.isLollipop()) {
                ColorStateList colorStateList = view.getContext().getResources().getColorStateList(R.color.br_dark_grey_font_color);
                icon.setImageTintList(colorStateList);
            }

            // An empty icon path leaves the layout's own image in place.
            if(icon != null && theGuide.getIconPath().isEmpty() == false) {
                Bitmap bmp = BRBitmapUtil.GetImageAsBitmap(theGuide.getIconPath());
                icon.setImageBitmap(bmp);
            }
            // 6 dp converted to pixels for the current screen density.
            int padding = AppUtil.dp2px(6);
            icon.setPadding(padding,padding,padding,padding);
        }

        lblDescription.setText(theGuide.getName());
        return view;
    }
}

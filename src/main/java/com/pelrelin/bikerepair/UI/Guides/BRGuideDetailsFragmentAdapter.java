/*
 * Builds one row view for each BRDetailItem of a guide, choosing the layout by the item's cell
 * type string, compared without regard to case. Step-button rows call openSteps on click.
 * openSteps logs an analytics event and records the subject id on the owning
 * BRGuideDetailsFragment so that fragment can save it. It then opens the steps photos through
 * BRFragmentManager. The owning fragment must be attached to an activity when a button is clicked,
 * because its activity's support fragment manager is used.
 */
package com.pelrelin.bikerepair.UI.Guides;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.UI.BRFragmentManager;
import com.pelrelin.bikerepair.Utilities.BRBitmapUtil;
import com.pelrelin.bikerepair.Utilities.BRColor;
import com.pelrelin.bikerepair.bo.BRDetailItem;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class BRGuideDetailsFragmentAdapter extends ArrayAdapter<BRDetailItem> {
	
	/**
	 * The fragment that owns the list; openSteps writes its clickedSubjectId and uses its activity
	 * to open the steps screen.
	 */
	private BRGuideDetailsFragment _fragmentContainer;

	public BRGuideDetailsFragmentAdapter(BRGuideDetailsFragment fragmentContainer, Context context, int resourceId, ArrayList<BRDetailItem> detailItems) {
    	    super(context, resourceId, detailItems);
    	    _fragmentContainer = fragmentContainer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView, so no recycled row can carry a
        // listener or image left over from another item.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view;

        BRDetailItem theDetail = getItem(position);
        
        // Final so each row's click listener captures the subject id of its own item rather than
        // one from a later call.
        final String subjectIdToOpen = theDetail.getSubjectId();

        // Types are tried in order: HEADER, DESCRIPTION, the four STEP_BUTTON variants,
        // TOOL_REQUIRED and URL. Any other value falls through to a plain text row at the end.
        if(theDetail.getCellType().equalsIgnoreCase("HEADER"))
        {
        	view = inflater.inflate(R.layout.cell_header, null);

            view.setClickable(true);
            
            TextView txtLabel = (TextView) view.findViewById(R.id.HeaderName);
            
            // The header background is not fixed; it is derived from the guide colour through
            // BRColor.getHeaderColorForColor.
            txtLabel.setBackgroundColor(BRColor.getHeaderColorForColor(BRColor.getGuideColor()));
 
            txtLabel.setText(theDetail.getDescription());       
        	
 
        }        
        else if(theDetail.getCellType().equalsIgnoreCase("DESCRIPTION"))
        {
        	view = inflater.inflate(R.layout.cell_description, null);

            view.setClickable(true);
            
            ImageView imv;
            
            
            imv = (ImageView) view.findViewById(R.id.iconDescription);
            
            
            TextView txtLabel = (TextView) view.findViewById(R.id.lblText);
 
            txtLabel.setText(theDetail.getDescription());
            
            // Without an icon path the ImageView keeps whatever the layout defines.
            if(theDetail.getIconPath() != null)
    		{
            	imv.setImageBitmap(BRBitmapUtil.GetImageAsBitmap(theDetail.getIconPath()));
    		}
        }
        else if(theDetail.getCellType().equalsIgnoreCase("STEP_BUTTON"))
        {
        	 // Plain STEP_BUTTON keeps the button text from the layout; STEP_BUTTON_PHOTO uses the
        	 // same layout but replaces the text with the SeePhoto string.
        	 view = inflater.inflate(R.layout.cell_display_step_button, null);
             
             Button btn = (Button) view.findViewById(R.id.btnStepButton);
             
             btn.setBackgroundResource(R.drawable.guide_button);
             
             btn.setOnClickListener(new View.OnClickListener() {
     			
     			@Override
     			public void onClick(View v) {
     				
     				openSteps(subjectIdToOpen);
     				
     				}
    				});
        }
        else if(theDetail.getCellType().equalsIgnoreCase("STEP_BUTTON_PHOTO"))
        {
        	 view = inflater.inflate(R.layout.cell_display_step_button, null);
             
             Button btn = (Button) view.findViewById(R.id.btnStepButton);
             
             btn.setBackgroundResource(R.drawable.guide_button);
             
             btn.setText(R.string.SeePhoto);
             
             btn.setOnClickListener(new View.OnClickListener() {
      			
      			@Override
      			public void onClick(View v) {
      				
      				openSteps(subjectIdToOpen);
      				
      				}
     				});
        }
        else if(theDetail.getCellType().equalsIgnoreCase("STEP_BUTTON_WITH_DESCR"))
        {
        	 // This variant and the icon variant below put the description beside the button.
        	 // Their step buttons open the same subject id as a bare step button.
        	 view = inflater.inflate(R.layout.cell_description_with_button, null);
             
             TextView textview = (TextView) view.findViewById(R.id.lblDescription);
             
             Button btn = (Button) view.findViewById(R.id.btnStepButton);
             
             textview.setText(theDetail.getDescription());
             
             btn.setBackgroundResource(R.drawable.guide_button);
             
             btn.setOnClickListener(new View.OnClickListener() {
     			
     			@Override
     			public void onClick(View v) {
     				
     				openSteps(subjectIdToOpen);
     				
     				}
    				});
        }
        else if(theDetail.getCellType().equalsIgnoreCase("STEP_BUTTON_WITH_ICON_DESCR"))
        {
        	 view = inflater.inflate(R.layout.cell_description_image_button, null);
             
             ImageView icon = (ImageView) view.findViewById(R.id.id_icon);
             
             TextView textview = (TextView) view.findViewById(R.id.lblDescription);
             
             Button btn = (Button) view.findViewById(R.id.btnStepButton);
             
             textview.setText(theDetail.getDescription());
             
             btn.setBackgroundResource(R.drawable.guide_button);
             
             btn.setOnClickListener(new View.OnClickListener() {
     			
     			@Override
     			public void onClick(View v) {
     				
     				openSteps(subjectIdToOpen);
     				
     				}
    				});
             
           // As for DESCRIPTION rows, the icon is only replaced when a path is present.
           if(theDetail.getIconPath() != null)
     		 {
     			icon.setImageBitmap(BRBitmapUtil.GetImageAsBitmap(theDetail.getIconPath()));
     		 }
        }
        else if(theDetail.getCellType().equalsIgnoreCase("TOOL_REQUIRED"))
        {
          view = inflater.inflate(R.layout.cell_tools_required, null);

          view.setClickable(true);
            
          TextView txtLabel = (TextView) view.findViewById(R.id.lblDescription);
 
          txtLabel.setText(theDetail.getDescription());       
        }
        else if(theDetail.getCellType().equalsIgnoreCase("URL"))
        {
        	// Unlike the other text rows, this row is not marked clickable.
        	view = inflater.inflate(R.layout.cell_regular, null);
            
            
      	  TextView txtLabel = (TextView) view.findViewById(R.id.cellText);
      	  
      	  txtLabel.setText(theDetail.getDescription());
      		
      	  // the whole description is the link text, matched literally
      	  Pattern pattern = Pattern.compile(Pattern.quote(theDetail.getDescription()));
      		
      	  Linkify.addLinks(txtLabel, pattern, "http://");
      		
        }
        else {

        	view = inflater.inflate(R.layout.cell_regular, null);
            
            view.setClickable(true);
            
      	  TextView txtLabel = (TextView) view.findViewById(R.id.cellText);
      	  
      	  txtLabel.setText(theDetail.getDescription());
        
        }

        return view;
    }
	
	/**
	 * The subject id is written to the fragment before the steps screen opens, so a state save
	 * that follows already includes it. The analytics event name is "GUIDE_" followed by the id.
	 */
	public void openSteps(String subjectId) {
		//Flurry
		FlurryAgent.logEvent("GUIDE_" + subjectId);
			
		_fragmentContainer.clickedSubjectId = subjectId;
		
		BRFragmentManager.OpenStepsPhotosForStepId(subjectId, _fragmentContainer, _fragmentContainer.getActivity().getSupportFragmentManager());
	}
}

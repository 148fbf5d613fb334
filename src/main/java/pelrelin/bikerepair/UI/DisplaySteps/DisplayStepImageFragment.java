/*
 * A pager page showing one repair step. setSubjectId gives it a category id and the step's index.
 * onCreateView looks the step up in RepairsDataFactory, shows its image in a zoomable view and
 * offers an info button when the step has extra text. Both values are saved in the instance state,
 * so a page rebuilt by the system finds its step again. The step found in onCreateView is kept for
 * the info button's dialog.
 */
package pelrelin.bikerepair.UI.DisplaySteps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelrelin.bikerepair.R;
import pelrelin.bikerepair.Commom.AnalysticsService;
import pelrelin.bikerepair.Commom.BRBitmapUtil;
import pelrelin.bikerepair.Commom.BikeRepairApp;
import pelrelin.bikerepair.Commom.Repairs.RepairsDataFactory;
import pelrelin.bikerepair.Commom.Repairs.Step;
import uk.co.senab.photoview.PhotoView;

import java.util.List;

public class DisplayStepImageFragment extends Fragment {

	/**
	 * The category whose steps the pager shows; null until setSubjectId or a restored state sets
	 * it.
	 */
	private String _subjectId;
	/**
	 * An index into that category's step list; it must be below the list's size, or get() throws.
	 */
	private int _positionWithingStepsList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		 // Values saved by onSaveInstanceState take the place of those set by setSubjectId.
		 if (savedInstanceState != null) {
	            
	           _subjectId = savedInstanceState.getString("subjectId");
	           _positionWithingStepsList = savedInstanceState.getInt("positionWithingStepsList");
	    }
		
		ViewGroup rootView;
		
		// Without a subject id no view is built and the page is empty.
		if(_subjectId == null)
		{
			rootView = null;
		}
		else
		{
			List<Step> steps = RepairsDataFactory.INSTANCE.getStepsForCategoryId(_subjectId);
			
			_theStep = steps.get(_positionWithingStepsList);
			
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_display_step, container, false);
			
			PhotoView theImageview = (PhotoView) rootView.findViewById(R.id.imageView);
			  
			Button infoButton = (Button) rootView.findViewById(R.id.infoButton);
			 
			 Bitmap image = BRBitmapUtil.INSTANCE.getPhotoAsBitmap(_theStep.getImageName());
			 
			 if(image == null)
			 {
				 image = BRBitmapUtil.INSTANCE.getPhotoAsBitmap(_theStep.getImageName());
			 }
			 
			 theImageview.setImageBitmap(image); 
			 
			 // Null and empty extra text both hide the button.
			 if (_theStep.getAddtionalInfo() == null || _theStep.getAddtionalInfo().isEmpty())
		      {
		    	  infoButton.setVisibility(View.GONE);
		      }
		      else
		      {
		    	  infoButton.setBackgroundResource(R.drawable.info_icon);
		    	  infoButton.setVisibility(View.VISIBLE);
		    	  
		    	  setButtonClickListener(infoButton);
		      }
		}
		   
		return rootView;
	}
	
	/**
	 * The pager marks only the page on screen as visible, so the pages it builds ahead are not
	 * counted. It can do so before onCreateView, so the step is looked up from the id.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if (isVisibleToUser && _subjectId != null) {
			AnalysticsService.INSTANCE.logStepView(RepairsDataFactory.INSTANCE.getStepsForCategoryId(_subjectId).get(_positionWithingStepsList), BikeRepairApp.Companion.getContext());
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle state) {
	    super.onSaveInstanceState(state);
	    
	    state.putString("subjectId", _subjectId);
	    state.putInt("positionWithingStepsList", _positionWithingStepsList);
	}
	
	/**
	 * Must be called before the fragment's view is created, since onCreateView and the visibility
	 * hint read these values.
	 */
	public void setSubjectId(String subjectId, int positionWithingStepsList) {
		
		_subjectId = subjectId;
		_positionWithingStepsList = positionWithingStepsList;
	    
	}
	
	/**
	 * Set in onCreateView before the info button gets its listener, and read when that button's
	 * dialog opens.
	 */
	Step _theStep;
	
	public void setButtonClickListener(Button btn) {

	    btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AnalysticsService.INSTANCE.logStepAdditonalInfoView(_theStep, getActivity());
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	    		 
				// set title
				alertDialogBuilder.setTitle(R.string.app_name);
	 
				// set dialog message
					alertDialogBuilder
						.setMessage(_theStep.getAddtionalInfo())
						.setCancelable(true)
						.setPositiveButton(BikeRepairApp.Companion.getContext().getString(R.string.dialogOk),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								
								// cancel() closes the dialog; setCancelable(true) also lets the
								// back button or an outside tap close it.
								dialog.cancel();
									
							}
						  })
						;
	 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					
					// show it
					alertDialog.show();
		         
			}
		});
	  }
	

}

/*
 * Shows the detail rows of one repair guide plus a list of its related tips, and reopens a
 * steps-photo or problem screen that was open before the fragment was recreated. The guide id
 * comes from setSubjectID on first show and from the saved-state bundle after recreation.
 * onViewCreated looks the guide up, binds BRGuideDetailsFragmentAdapter to its detail items, fills
 * or hides the related list, updates the MainActivity bar and title, and logs an analytics event.
 * The adapter writes clickedSubjectId when a step button is pressed, and openRelatedProblem
 * records _clickedProblemId, so onSaveInstanceState can store both for replay.
 */
package com.pelrelin.bikerepair.UI.Guides;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.UI.Activities.MainActivity;
import com.pelrelin.bikerepair.UI.BRFragmentManager;
import com.pelrelin.bikerepair.UI.Problems.BRProblemsListFragmentAdapter;
import com.pelrelin.bikerepair.Utilities.BRTextView;
import com.pelrelin.bikerepair.bo.BRSubject;
import com.pelrelin.bikerepair.factories.BRDataFactory;
import com.flurry.android.FlurryAgent;

public class BRGuideDetailsFragment extends Fragment{
	
	private String _subjectId;
	private ListView _list;
	private ListView _relatedList;
	/**
	 * Public because BRGuideDetailsFragmentAdapter.openSteps writes it before opening a steps
	 * screen; null means no steps screen to reopen.
	 */
	public String clickedSubjectId;
	
	 private String _clickedProblemId;
	 
	 public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);		    
	}


	/**
	 * Clearing the clicked step here stops onViewCreated from reopening a steps screen that
	 * belonged to the previously shown guide.
	 */
	public void setSubjectID(String subjectId) {
		
		_subjectId = subjectId;
	    
		clickedSubjectId = null;
	}
    
    
    @Override
  	public View onCreateView(LayoutInflater inflater, ViewGroup container,
      	Bundle savedInstanceState) {
  		
    	View view;
    	
    	view = inflater.inflate(R.layout.guide_details, container, false);
    	
      	return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	
    	super.onViewCreated(view, savedInstanceState);
    	
    	view.setBackgroundColor(Color.WHITE);
    	
    	// Both ids are cleared first, so a view built without a saved bundle opens nothing extra;
    	// a bundle then overwrites them with the stored values, which may themselves be null.
    	clickedSubjectId = null;
    	
    	_clickedProblemId = null;
    	
    	 if (savedInstanceState != null) {
    		 
    	 _subjectId = savedInstanceState.getString("GUIDE_SUBJECT_ID");
    	 clickedSubjectId = savedInstanceState.getString("clickedSubjectId");
    	 _clickedProblemId = savedInstanceState.getString("clickedProblemId");
    	 }
    	
    	_list = (ListView) view.findViewById(R.id.list);
    	_relatedList = (ListView) view.findViewById(R.id.relatedTipsList);
    	
    	_list.setDividerHeight(0);
    	 
    	// With no subject id nothing is bound: both lists stay empty and the top bar and title are
    	// left unchanged.
    	if(_subjectId != null) 
    	{

			final BRSubject theGuide = BRDataFactory.GetGuideDictionary().get(_subjectId);
		
			BRFragmentManager.closePhotoPagerIfOpened(this.getActivity());
			
			BRGuideDetailsFragmentAdapter newListAdapter = new BRGuideDetailsFragmentAdapter(this, getActivity(), android.R.layout.simple_list_item_1, theGuide.getDetailItems());
	  		_list.setAdapter(newListAdapter);
	  		
	  		
			BRTextView header = (BRTextView) view.findViewById(R.id.lbl_header_title);
			
	  		// With no related tips, both the list and its header are set to GONE, so they take no
	  		// space in the layout.
	  		if(theGuide.getRelatedTips().size() > 0)
	  		{
	  			
	  			
	  			BRProblemsListFragmentAdapter relatedTipsAdapter = null;
				
				relatedTipsAdapter = new BRProblemsListFragmentAdapter(getActivity(), android.R.layout.simple_list_item_1, 
						BRDataFactory.GetProblemsForIds(theGuide.getRelatedTips()), true);
				
				
				_relatedList.setAdapter(relatedTipsAdapter);
				
				
				_relatedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      			   public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	           			  
	           			  // The clicked position is used as an index into getRelatedTips(), so the
	           			  // adapter's rows must stay in the same order as that id list.
	           			  String theSubjectId = theGuide.getRelatedTips().get(position);	           			  
	    	          	  BRSubject theProblem = BRDataFactory.GetProblemForId(theSubjectId);
	    	          	  
	    	          	// A user click opens the problem with animation; the replay further down
	    	          	// passes false.
	    	          	openRelatedProblem(theProblem.getId(), true);
	             			  
	      			   }
				});
	  			
	  		}
	  		else
	  		{
	  			_relatedList.setVisibility(View.GONE);
	  			header.setVisibility(View.GONE);
	  		}
	  		
	  		 // The cast requires the host activity to be MainActivity.
	  		 MainActivity mainAc = (MainActivity)this.getActivity();			
			  mainAc.refreshTopBar(1);
			  mainAc.setToolBarTitle(theGuide.getName());
			  
			  FlurryAgent.logEvent("VIEW_GUIDE_" + theGuide.getId());
	    	
	    	
	    	// Replays screens open at save time: clickedSubjectId comes from the adapter's step
	    	// buttons and _clickedProblemId from openRelatedProblem, both restored from the bundle
	    	// above.
	    	if(clickedSubjectId != null)
	    	{
	    		BRFragmentManager.OpenStepsPhotosForStepId(clickedSubjectId, this, this.getActivity().getSupportFragmentManager());
	    	}
	    	
	    	if(_clickedProblemId != null)
	    	{
	    		openRelatedProblem(_clickedProblemId, false);
	    	}
	  	
    	}
    }
    
   
    
    /**
     * The id is stored before opening so onSaveInstanceState can persist it and onViewCreated can
     * reopen the same problem after recreation.
     */
    private void openRelatedProblem(String id, Boolean animated) {
    	
    	_clickedProblemId = id;
    	
    	BRFragmentManager.OpenDetailsForProblemId(id, this, this.getActivity().getSupportFragmentManager(), animated);
    	
		
	}


	@Override
    public void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);

    // Read back in onViewCreated, as the system does not call setSubjectID again.
    state.putString("GUIDE_SUBJECT_ID", _subjectId);
    state.putString("clickedSubjectId", clickedSubjectId);
    state.putString("clickedProblemId", _clickedProblemId);
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	
    	// Only the hiding transition closes the photo pager; becoming visible again does nothing
    	// here.
    	if(hidden)
    	{
    		BRFragmentManager.closePhotoPagerIfOpened(this.getActivity());
    	}
    	
    }
    
}

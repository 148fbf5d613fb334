/*
 * Lists the detail items of one problem, chosen by setSubjectID before the view is created, and
 * sets the toolbar title to that problem's name. Its adapter writes clikedSectionId or
 * clikedSubjectId when a guide button is tapped. These ids are saved with the instance state, and
 * when the view is recreated they reopen the same guide screen. The host activity must be a
 * MainActivity, because the title update casts to it.
 */
package com.pelrelin.bikerepair.UI.Problems;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.pelrelin.bikerepair.UI.Activities.MainActivity;
import com.pelrelin.bikerepair.UI.BRFragmentManager;
import com.pelrelin.bikerepair.bo.BRSubject;
import com.pelrelin.bikerepair.factories.BRDataFactory;

public class BRProblemDetailsFragment extends ListFragment {
	
	private static final String ARG_SECTION_ID = "_clikedSectionId";
	private static final String ARG_SUBJECT_ID = "_clikedSubjectId";

	/**
	 * At most one of these is non-null after a tap, because each click handler in the adapter
	 * clears the other.
	 */
	public String clikedSectionId;
	public String clikedSubjectId;
	
	private String _subjectId;
	private String _problemName;

	public BRProblemDetailsFragment() {}

	public void setSubjectID(String subjectId) {
		_subjectId = subjectId;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		view.setBackgroundColor(Color.WHITE);

		getListView().setDividerHeight(0);
		
		// With no subject id set, the list stays empty and no title or restore happens.
		if (_subjectId != null) {
			BRSubject theProblem = BRDataFactory.GetProblemDictionary().get(_subjectId);

			BRProblemDetailsFragmentAdapter newListAdapter = new BRProblemDetailsFragmentAdapter(this, getActivity(),
					android.R.layout.simple_list_item_1, theProblem.getDetailItems());
			setListAdapter(newListAdapter);

			_problemName = theProblem.getName();

			_updateMainActivity();
			
			clikedSectionId = null;
			clikedSubjectId = null;
			
			// A saved section id takes priority over a saved subject id; the literal keys read
			// here match ARG_SECTION_ID and ARG_SUBJECT_ID.
			if (savedInstanceState != null) {
				clikedSectionId = savedInstanceState.getString("_clikedSectionId");
				clikedSubjectId = savedInstanceState.getString("_clikedSubjectId");
				
				if (clikedSectionId != null) {
					BRFragmentManager.OpenGuideListForSectionId(clikedSectionId, this, getActivity().getSupportFragmentManager(), false);
				} else if (clikedSubjectId != null) {
					BRFragmentManager.OpenGuideDetailsForSubjectId(clikedSubjectId, this, getActivity().getSupportFragmentManager(), false);
				}
			}
		}
	}
	
	private void _updateMainActivity() {
		MainActivity mainAc = (MainActivity) getActivity();
		ActionBar actionBar = mainAc.getSupportActionBar();
		actionBar.setTitle(_problemName);
		mainAc.refreshTopBar(0);
	}
	
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putString(ARG_SECTION_ID, clikedSectionId);
		state.putString(ARG_SUBJECT_ID, clikedSubjectId);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// Runs only when the fragment becomes visible: it closes any open photo pager and puts
		// this problem's name back as the title.
		if (!hidden) {
			BRFragmentManager.closePhotoPagerIfOpened(getActivity());
			_updateMainActivity();
		}
	}
}

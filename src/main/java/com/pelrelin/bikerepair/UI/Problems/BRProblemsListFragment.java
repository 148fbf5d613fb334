/*
 * Lists the problems of one section, given by setSectionId before the view is created, and opens a
 * problem's details on tap. Section header entries are shown but ignore taps. The tapped problem
 * id is saved with the instance state and reopens the same details screen when the view is
 * recreated. When the fragment becomes visible again, it closes any photo pager and restores the
 * section name as the toolbar title with the home button shown.
 */
package com.pelrelin.bikerepair.UI.Problems;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.UI.Activities.MainActivity;
import com.pelrelin.bikerepair.UI.BRFragmentManager;
import com.pelrelin.bikerepair.bo.BRSubject;
import com.pelrelin.bikerepair.factories.BRDataFactory;

public class BRProblemsListFragment extends ListFragment {

	/**
	 * Must be set before onViewCreated; if it is null, the list stays empty and no title is set.
	 */
	private String _sectionId;
	private String _sectionName;
	private String _problemIdClicked;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((MainActivity) getActivity()).showHomeButton(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View V = inflater.inflate(R.layout.fragment_blank_list, container, false);
		return V;
	}
	
	public void setSectionId(String sectionId) {
		_sectionId = sectionId;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		view.setBackgroundColor(Color.WHITE);
		
		if (_sectionId != null) {
			BRProblemsListFragmentAdapter newListAdapter = new BRProblemsListFragmentAdapter(getActivity(), android.R.layout.simple_list_item_1, BRDataFactory.GetProblemsForSectionId(_sectionId));
			setListAdapter(newListAdapter);
			// GetProblemSectionId must find a section for this id, because getName is called on
			// its result directly.
			_sectionName = BRDataFactory.GetProblemSectionId(_sectionId).getName();

			updateMainActivity();

			if (savedInstanceState != null) {
				_problemIdClicked = savedInstanceState.getString("problemIdClicked");
				if (_problemIdClicked != null) {
					BRFragmentManager.OpenDetailsForProblemId(_problemIdClicked, this, getActivity().getSupportFragmentManager(), false);
				}
			}
		}
	}

	private void updateMainActivity() {
		MainActivity mainAc = (MainActivity) getActivity();
		mainAc.refreshTopBar(0);
		mainAc.setToolBarTitle(_sectionName);
		mainAc.showHomeButton(true);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if (!hidden) {
			BRFragmentManager.closePhotoPagerIfOpened(getActivity());
			updateMainActivity();
		}
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Written even when null; on restore, a null value means no details screen is reopened.
		state.putString("problemIdClicked", _problemIdClicked);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The list is fetched again and indexed by position, so it must have the same order as the
		// list the adapter was given.
		BRSubject theProblem = BRDataFactory.GetProblemsForSectionId(_sectionId).get(position);

		// Header rows leave _problemIdClicked unchanged and open nothing.
		if (theProblem.getIsSectionHeader() == false) {
			_problemIdClicked = theProblem.getId();
			
			BRFragmentManager.OpenDetailsForProblemId(_problemIdClicked, this, getActivity().getSupportFragmentManager());
		}
	}
}

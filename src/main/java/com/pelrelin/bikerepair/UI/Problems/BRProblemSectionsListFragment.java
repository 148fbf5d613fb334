/*
 * Top level of the problems area: lists every problem section and, on tap, opens that section's
 * problem list through BRFragmentManager. The tapped section id is kept in the saved state, so
 * after recreation onViewCreated reopens the same problem list; the id is dropped when this
 * fragment is shown again. Whenever it builds its view or becomes visible, it sets the toolbar to
 * the problems title and hides the home button.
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
import com.pelrelin.bikerepair.factories.BRDataFactory;

public class BRProblemSectionsListFragment extends ListFragment {
	
	/**
	 * Set on tap and cleared only when this fragment is shown again.
	 */
	private String _sectionIdClicked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BRProblemSectionListFragmentAdapter listAdapter = new BRProblemSectionListFragmentAdapter(getActivity(), R.layout.cell_image_text, BRDataFactory.GetProblems());
		setListAdapter(listAdapter);
	}
	
	private void updateMainActivity() {
		MainActivity mainAc = (MainActivity) getActivity();
		mainAc.refreshTopBar(0);
		mainAc.setToolBarTitle(getString(R.string.title_Problems));
		mainAc.showHomeButton(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View V = inflater.inflate(R.layout.fragment_blank_list, container, false);
		
		// The toolbar is set here as well as in onHiddenChanged, because onHiddenChanged runs only
		// when the hidden state changes and not on first display.
		updateMainActivity();
		
		return V;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setBackgroundColor(Color.WHITE);
		_sectionIdClicked = null;
		if (savedInstanceState != null) {
			_sectionIdClicked = savedInstanceState.getString("sectionIdClicked");
			if (_sectionIdClicked != null) {
				
				BRFragmentManager.OpenProblemsForSectionId(_sectionIdClicked, this, getActivity().getSupportFragmentManager(), false);

			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// A null id is not written; on restore, getString then returns null for the missing key
		// and nothing is reopened.
		if (_sectionIdClicked != null) {
			state.putString("sectionIdClicked", _sectionIdClicked);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Shown again: the problems list of the tapped section was left.
			_sectionIdClicked = null;
			updateMainActivity();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The position indexes straight into GetProblems, the list the adapter was built from, so
		// both must keep the same order.
		_sectionIdClicked = BRDataFactory.GetProblems().get(position).getId();
		BRFragmentManager.OpenProblemsForSectionId(_sectionIdClicked, this, getActivity().getSupportFragmentManager());
	}
}

/*
 * Shows the guide sections as a list and opens the guide list for a tapped section. onCreate
 * builds the adapter from a copy of the factory's guides and sets the host toolbar. The tapped
 * section id is saved with the instance state and reopened in onViewCreated after recreation.
 * onHiddenChanged clears the id and resets the toolbar.
 */
package com.pelrelin.bikerepair.UI.Guides;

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
import com.pelrelin.bikerepair.bo.BRSection;
import com.pelrelin.bikerepair.factories.BRDataFactory;

import java.util.ArrayList;

public class BRGuideSectionsListFragment extends ListFragment {

    /**
     * Id of the section whose guide list is open, or null when none is; saved under
     * "sectionIdClicked".
     */
    String _sectionIdClicked;

    public BRGuideSectionsListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copy of the guide sections without the last entry
        ArrayList<BRSection> guidesListExcludeNoSection = (ArrayList<BRSection>) BRDataFactory.GetGuides().clone();
        guidesListExcludeNoSection.remove(guidesListExcludeNoSection.size()-1);
        BRGuideSectionListFragmentAdapter listAdapter = new BRGuideSectionListFragmentAdapter(getActivity(), R.layout.cell_image_text, guidesListExcludeNoSection);
        setListAdapter(listAdapter);
        // The host must be MainActivity, or this cast throws.
        MainActivity mainAc = (MainActivity)getActivity();
        mainAc.refreshTopBar(1);
        mainAc.setToolBarTitle(getString(R.string.title_Guides));
        mainAc.showHomeButton(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        // Cleared first so a view rebuilt without saved state opens nothing.
        _sectionIdClicked = null;
        if(savedInstanceState != null) {
            _sectionIdClicked = savedInstanceState.getString("sectionIdClicked");
            if(_sectionIdClicked != null) {
                // Uses the overload taking false, not the one the click path uses.
                BRFragmentManager.OpenGuideListForSectionId(_sectionIdClicked, BRGuideSectionsListFragment.this, getActivity().getSupportFragmentManager(), false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putString("sectionIdClicked", _sectionIdClicked);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Shown again: the guide list of the tapped section was left.
            _sectionIdClicked = null;
            MainActivity mainAc = (MainActivity)getActivity();
            mainAc.refreshTopBar(1);
            mainAc.setToolBarTitle(getString(R.string.title_Guides));
            mainAc.showHomeButton(false);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Position indexes the factory's full list and matches the adapter's rows because only the
        // last entry was dropped from the copy, so row 0 is the first section.
        _sectionIdClicked = BRDataFactory.GetGuides().get(position).getId();
        BRFragmentManager.OpenGuideListForSectionId(_sectionIdClicked, BRGuideSectionsListFragment.this, getActivity().getSupportFragmentManager());
    }
}

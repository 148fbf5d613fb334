/*
 * Lists the guides of one section and opens the details of a tapped guide. The section id comes
 * through setSectionId before the view is created, or from saved state; without one, no adapter is
 * set and the toolbar is left alone. onViewCreated builds the adapter from the factory's guides
 * for that section and puts the section name in the toolbar. It also reopens details whose guide
 * id was saved. onListItemClick records the guide id and opens details unless the row is a section
 * header.
 */
package com.pelrelin.bikerepair.UI.Guides;

import android.app.Activity;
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

public class BRGuidesListFragment extends ListFragment {

    /**
     * Id of the guide last tapped in this list; saved under "guideIdClicked".
     */
    private String _guideIdClicked;
    /**
     * Toolbar title, kept so onHiddenChanged can put it back when the fragment shows again.
     */
    private String _sectionName;

    /**
     * Set through setSectionId, saved, and read back from the saved state in onViewCreated.
     */
    String _sectionId;

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putString("guideIdClicked", _guideIdClicked);
        // Saved under this key and read back in onViewCreated after recreation.
        state.putString("GUIDE_SECTION_ID", _sectionId);
    }

    public void setSectionId(String sectionId) {
        _sectionId = sectionId;
    }

    //region Life Cycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        if(savedInstanceState != null) {
            // A saved id takes precedence over one set through setSectionId.
            _sectionId = savedInstanceState.getString("GUIDE_SECTION_ID");
        }

        if(_sectionId != null) {
            BRGuidesListFragmentAdapter newListAdapter = new BRGuidesListFragmentAdapter(getActivity(), android.R.layout.simple_list_item_1, BRDataFactory.GetGuidesForSectionId(_sectionId));
            setListAdapter(newListAdapter);
            _sectionName = BRDataFactory.GetGuideSectionId(_sectionId).getName();
            MainActivity theMainActivity = (MainActivity)getActivity();
            theMainActivity.refreshTopBar(1);
            theMainActivity.setToolBarTitle(_sectionName);
            ((MainActivity) getActivity()).showHomeButton(true);
            // Reset before the saved value is read, so a fresh view reopens no details.
            _guideIdClicked = null;

            if(savedInstanceState != null) {
                _guideIdClicked = savedInstanceState.getString("guideIdClicked");
                if(_guideIdClicked != null) {
                    // Uses the overload taking false, not the one the click path uses.
                    BRFragmentManager.OpenGuideDetailsForSubjectId(_guideIdClicked, BRGuidesListFragment.this, getActivity().getSupportFragmentManager(), false);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            ((MainActivity)getActivity()).setToolBarTitle(_sectionName);
            ((MainActivity) getActivity()).showHomeButton(true);
        }
    }
    //endregion

    //region List Item Clicked Handling
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Reads the same factory list the adapter was built from, so the position maps straight to
        // its guide.
        _guideIdClicked = BRDataFactory.GetGuidesForSectionId(_sectionId).get(position).getId();
        // Only display the details if this guide isn't a section header
        BRSubject theGuide = BRDataFactory.GetGuideDictionary().get(_guideIdClicked);
        // Header rows are labels only; tapping one records its id but opens nothing.
        if(!theGuide.getIsSectionHeader()) {
            BRFragmentManager.OpenGuideDetailsForSubjectId(_guideIdClicked, BRGuidesListFragment.this, getActivity().getSupportFragmentManager());
        }
    }
    //endregion
}

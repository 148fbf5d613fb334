/*
 * Builds the about screen by inflating its layout and appending a fixed version string to the name
 * label's existing text, then sets the host activity's top bar, toolbar title and home button.
 */
package com.pelrelin.bikerepair.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.UI.Activities.MainActivity;

public class BRAboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, container, false);

        TextView nameVersion = (TextView)view.findViewById(R.id.lblNameVersion);
        nameVersion.setText(nameVersion.getText() + " 6.3.3");

        // The cast means this fragment only works inside MainActivity.
        MainActivity mainAc = (MainActivity)getActivity();
        mainAc.refreshTopBar(5);
        mainAc.setToolBarTitle(getString(R.string.about_button));
        mainAc.showHomeButton(false);

        return view;
    }
}

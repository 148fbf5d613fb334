/*
 * Shows the parts of one bike, chosen by the "bikeId" intent extra, in a reorderable list and
 * saves the new order when the screen closes. onCreate gives the bike's parts list to both the
 * DynamicListView and the StablePartArrayAdapter, so both work on one list object. The Done button
 * first writes sort orders from the current list positions into the bike and then calls finish.
 * finish saves all data in the background and sends a local "reorderPartsSaved" broadcast before
 * closing.
 */
package com.pelrelin.bikerepair.UI.MyBikes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.Utilities.App;
import com.pelrelin.bikerepair.Utilities.AppUtil;
import com.pelrelin.bikerepair.Utilities.BRColor;
import com.pelrelin.bikerepair.Utilities.DynamicListView;
import com.pelrelin.bikerepair.bo.BRBike;
import com.pelrelin.bikerepair.bo.BRBikePart;
import com.pelrelin.bikerepair.factories.BRDataFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BRMyBikesPartsReorderingActivity extends Activity {
	
	/**
	 * Holds the list returned by get_parts; the list view and the adapter both receive this same
	 * object.
	 */
	ArrayList<BRBikePart> _partsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppUtil.manageFullScreen(this);
		
		setContentView(R.layout.my_bikes_parts_reordering);
		
		if (AppUtil.isLollipop()) {
			getWindow().setStatusBarColor(BRColor.getMyBikeDarkColor());
		}
		
		
		//
		//Get Bike
		String bikeId = getIntent().getStringExtra("bikeId");
		final BRBike theBike = BRDataFactory.getBike(bikeId);
		_partsList = theBike.get_parts();
		
		DynamicListView listView = (DynamicListView) findViewById(R.id.partsList); 

		StablePartArrayAdapter adapter = new StablePartArrayAdapter(this, R.layout.my_bikes_parts_reordering_cell, _partsList);

		// The list view and the adapter get the same list object, so an order change made through
		// one is seen by the other.
		listView.setDataList(_partsList);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		Button btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {
			
@Override
public void onClick(View v) {
	// Only this path turns the current row positions into the bike's sort order; finish on its own
	// saves and broadcasts without this step.
	theBike.updatePartsSortOrderBasedOnPosition();
	BRMyBikesPartsReorderingActivity.this.finish();
}
});
	}
	
	/**
	 * Because finish is overridden, each call to it saves data and sends "reorderPartsSaved"
	 * through the local broadcast manager, so only receivers registered in this app get it.
	 */
	@Override
public void finish() {
	//Save changes
	BRDataFactory.saveDataAsync();
	Intent intent = new Intent("reorderPartsSaved");
    LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
	super.finish();
}
	
	public class StablePartArrayAdapter extends ArrayAdapter<BRBikePart> {

        final int INVALID_ID = -1;

        /**
         * Maps each part id to its index in the list at construction time; the map is never
         * changed afterwards, so that index serves as the part's stable item id.
         */
        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
        
        public StablePartArrayAdapter(Context context, int textViewResourceId,
                List<BRBikePart> parts) {
            super(context, textViewResourceId, parts);
            for (int i = 0; i < parts.size(); ++i) {
                mIdMap.put(parts.get(i).get_id(), i);
            }
        }

        /**
         * Looks up the id of the part now at the given position, so the id follows the part and
         * not the row: with parts A, B, C mapped to 0, 1, 2, moving C to the top makes
         * getItemId(0) return 2. Positions outside 0 to map size minus one return -1.
         */
        @Override
        public long getItemId(int position) {
            if (position < 0 || position >= mIdMap.size()) {
                return INVALID_ID;
            }
            String partId = getItem(position).get_id();
            return mIdMap.get(partId);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
        
        /**
         * Inflates a new row on every call without reusing convertView, then sets the part name
         * and, when the layout has the icon view, the part's bitmap.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            
            final BRBikePart thePart = getItem(position);
            
            View view = mInflater.inflate(R.layout.my_bikes_parts_reordering_cell, parent, false);

            TextView lblDescription   = (TextView) view.findViewById(R.id.lblDescription);
            ImageView icon = (ImageView) view.findViewById(R.id.imageIcon);
            
            lblDescription.setText(thePart.get_name());
            if (icon != null) {
                icon.setImageBitmap(thePart.get_icon());
            }
            return view;
        }
    }
}

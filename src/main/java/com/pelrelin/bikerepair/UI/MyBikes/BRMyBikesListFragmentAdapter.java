/*
 * Binds each BRBike in a list to a cell that shows its name over a themed background and its
 * photo, or a placeholder when it has none. The list is kept by reference, so the caller changes
 * it and then calls notifyDataSetChanged. MyBikeViewHolder finds the two views once per inflated
 * cell, so binding only sets values.
 */
package com.pelrelin.bikerepair.UI.MyBikes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.Utilities.BRColor;
import com.pelrelin.bikerepair.Utilities.BRTextView;
import com.pelrelin.bikerepair.bo.BRBike;

import java.util.ArrayList;

public class BRMyBikesListFragmentAdapter extends RecyclerView.Adapter<BRMyBikesListFragmentAdapter.MyBikeViewHolder> {

    /**
     * Same list instance the caller passed in. A null list shows zero rows.
     */
    private ArrayList<BRBike> _bikes;
    private Context _context;

    public BRMyBikesListFragmentAdapter(Context context, ArrayList<BRBike> bikes) {
        super();

        _bikes = bikes;
        _context = context;
    }

    @Override
    public MyBikeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_bikes_bike_cell, viewGroup, false);

        return new MyBikeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyBikeViewHolder viewHolder, int position) {

        BRBike theBike = _bikes.get(position);
        viewHolder.bikeName.setText(theBike.get_name());
        viewHolder.bikeName.setBackgroundColor(BRColor.getMyBikeGridCellNameBackgroundColor());

        // Recycled cells always get an image set, so a bike without a photo never keeps the
        // previous bike's picture.
        if (theBike.get_bikePhoto() == null) {
            viewHolder.bikeImage.setImageResource(R.drawable.empty_picture);
        } else {
            viewHolder.bikeImage.setImageBitmap(theBike.get_bikePhoto());
        }
    }

    @Override
    public int getItemCount() {
        return (null == _bikes ? 0 : _bikes.size());
    }

    public static class MyBikeViewHolder extends RecyclerView.ViewHolder {

        public BRTextView bikeName;
        public ImageView bikeImage;

        public MyBikeViewHolder(View vi) {
            super(vi);

            bikeName = (BRTextView) vi.findViewById(R.id.id_lbl_bike_name);
            bikeImage = (ImageView) vi.findViewById(R.id.id_bike_photo);
        }
    }
}

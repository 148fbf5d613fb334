/*
 * Shows and edits one bike: its name, three free text fields and its photo, and opens the bike's
 * parts screen. Every edit writes straight into the BRBike and asks the data factory to save
 * asynchronously, so there is no separate save step. newInstance passes the bike, but onCreate
 * reloads it by id from the data factory, which lets the fragment rebuild itself after recreation.
 * A new photo comes from a chooser offering the gallery and the camera. It is resized and written
 * to the bike's photo path, and only then shown and stored on the bike. Whether the parts screen
 * was open is saved, and on recreation it is reopened with animate set to false.
 */
package com.pelrelin.bikerepair.UI.MyBikes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.UI.Activities.BRPhotoZoomActivity;
import com.pelrelin.bikerepair.UI.Activities.MainActivity;
import com.pelrelin.bikerepair.UI.BRFragmentManager;
import com.pelrelin.bikerepair.Utilities.App;
import com.pelrelin.bikerepair.Utilities.AppUtil;
import com.pelrelin.bikerepair.Utilities.BRBitmapUtil;
import com.pelrelin.bikerepair.Utilities.BRTextView;
import com.pelrelin.bikerepair.bo.BRBike;
import com.pelrelin.bikerepair.factories.BRDataFactory;
import com.pelrelin.bikerepair.factories.BRFileFactory;

public class BRMyBikesDetailFragment extends Fragment {
    private static final String ARG_BIKE_ID = "bikeId";
    /**
     * Request code for the photo chooser, checked in onActivityResult.
     */
    private static int LOAD_IMAGE_RESULTS = 1;

    /**
     * Bike being shown; onCreate replaces it with the factory's bike of the same id.
     */
    public BRBike bike;
    ImageView _bikeImageView;

    /**
     * True while the parts screen opened from here is showing; saved under "openedParts" and
     * cleared when this fragment shows again.
     */
    private boolean _openedParts = false;

    public BRMyBikesDetailFragment() {

    }

    public static BRMyBikesDetailFragment newInstance(BRBike bike) {
        //Create a new fragment object and set up a bundle with the bike id for saving state
        BRMyBikesDetailFragment fragment = new BRMyBikesDetailFragment();
        Bundle args = new Bundle();
        // A null bike is replaced by a new one, so the id argument always comes from a real bike.
        if(bike == null) {
             bike = BRBike.newBike();
        }
        fragment.bike = bike;
        args.putString(ARG_BIKE_ID, bike.get_bikeId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String bikeId =  getArguments().getString(ARG_BIKE_ID);
            // Arguments survive recreation but the field does not, so the bike is looked up again
            // by its saved id.
            bike = BRDataFactory.getBike(bikeId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View theView = inflater.inflate(R.layout.my_bikes_detail, container, false);
        setupView(theView);
        // Runs on every view creation so the toolbar shows the My Bikes title with the home
        // button.
        updateMainActivity();
        _openedParts = false;
        if(savedInstanceState != null) {
            _openedParts = savedInstanceState.getBoolean("openedParts");
            if (_openedParts == true) {
                // Reopens the parts screen on top of this fragment, without animation.
                OpenBikeDetailPartsForBike(false);
            }
        }
        return theView;
    }

    private void updateMainActivity() {
        MainActivity mainAc = (MainActivity)getActivity();
        mainAc.refreshTopBar(2);
        mainAc.setToolBarTitle(getString(R.string.MyBikes));
        mainAc.hideAllMenuItem();
        mainAc.showHomeButton(true);
    }

    /**
     * Any non-null value, even an empty one, is shown as it is; null clears the text and sets the
     * hint.
     */
    private void updateField(EditText txtView, String value, String hintText) {
        if (value != null) {
            txtView.setText(value);
        } else {
            txtView.setText("");
            txtView.setHint(hintText);
        }
    }

    private void setupView(View theView) {

        _bikeImageView = (ImageView) theView.findViewById(R.id.bike_photo);
        EditText txtBikeName = (EditText) theView.findViewById(R.id.txt_bike_name);
        EditText txtField1 = (EditText) theView.findViewById(R.id.txt_field_1);
        EditText txtField2 = (EditText) theView.findViewById(R.id.txt_field_2);
        EditText txtField3 = (EditText) theView.findViewById(R.id.txt_field_3);

        // The fields are filled before the watchers are attached, so filling them triggers no
        // save.
        updateField(txtBikeName, bike.get_name(), getActivity().getString(R.string.bikeNameHint));
        updateField(txtField1, bike.get_field1(), getActivity().getString(R.string.field1Hint) );
        updateField(txtField2, bike.get_field2(), getActivity().getString(R.string.field2Hint) );
        updateField(txtField3, bike.get_field3(), getActivity().getString(R.string.field3Hint) );

        txtBikeName.addTextChangedListener(new TextWatcher() {
            // Runs after every change, so each keystroke updates the bike and starts an async
            // save.
            public void afterTextChanged(Editable s) {
                bike.set_name(s.toString());
                BRDataFactory.saveDataAsync();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        txtField1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                bike.set_field1(s.toString());
                BRDataFactory.saveDataAsync();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        txtField2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                bike.set_field2(s.toString());
                BRDataFactory.saveDataAsync();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        txtField3.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                bike.set_field3(s.toString());
                BRDataFactory.saveDataAsync();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        _bikeImageView.setImageBitmap(bike.get_bikePhoto());

        _bikeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom opens only when the bike has a photo; tapping an empty image does nothing.
                if (bike.get_bikePhoto() != null) {
                    Intent zoomPhotoIntend = BRPhotoZoomActivity.newIntentWithBitmap(getActivity(), BRMyBikesDetailFragment.this.bike.get_bikePhoto());
                    startActivity(zoomPhotoIntend);
                    getActivity().overridePendingTransition(R.anim.slide_in_up,R.anim.hold);
                }
            }
        });
        RelativeLayout layout = (RelativeLayout) theView.findViewById(R.id.partDetailLayout);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View theView) {
                OpenBikeDetailPartsForBike(true);
            }
        });
        BRTextView partsDetail = (BRTextView)theView.findViewById(R.id.btnPartsDetail);
        partsDetail.setText(getString(R.string.PartDetails).toUpperCase());

        ImageButton editPicture = (ImageButton) theView.findViewById(R.id.edit_icon);

        editPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickIntent = new Intent();
                pickIntent.setType("image/*");
                pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String pickTitle = getActivity().getString(R.string.selectOrTakePhoto);
                Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
                // The camera capture is offered as an extra choice next to the gallery picker in
                // the same chooser.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePhotoIntent });
                startActivityForResult(chooserIntent, LOAD_IMAGE_RESULTS);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, other request codes and null data are ignored.
        if (requestCode == LOAD_IMAGE_RESULTS && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImageUri = null;
            Bitmap image = null;
            // Camera results carry a bitmap in the "data" extra; picked images come back as a URI,
            // maybe with other extras, turned into a file path and decoded.
            if(data.getExtras() != null && data.getExtras().get("data") != null) {
                //taken photo
                image = (Bitmap)data.getExtras().get("data");
            } else {
                selectedImageUri = data.getData();
                String convertedPath = AppUtil.getPath(App.getContext(), selectedImageUri);
                //loaded photo
                image = BitmapFactory.decodeFile(convertedPath);
            }

            // Either source can give null, for example when the chosen file cannot be decoded.
            if(image == null){
                Toast.makeText(getActivity(), getString(R.string.faileReceivedImage), Toast.LENGTH_LONG).show();
            } else {
                image = BRBitmapUtil.getResizedBitmap(image);
                // The view and the bike are updated only when the resized image was written to the
                // bike's photo path; if that fails, the old photo stays.
                if(BRFileFactory.saveDataImage(image, bike.get_bikePhotoPath())){
                    _bikeImageView.setImageBitmap(image);
                    bike.set_bikePhoto(image);
                    BRDataFactory.saveDataAsync();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.failedToSaveImage), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //region State & Lifecycle Work
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean("openedParts",_openedParts );
    }

    private void OpenBikeDetailPartsForBike(boolean animate) {
        // Set before opening, so a state save while the parts screen is showing records it.
        _openedParts = true;
        BRFragmentManager.OpenBikePartsFragment(bike, BRMyBikesDetailFragment.this, getActivity().getSupportFragmentManager(), animate);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again means the parts screen was left, so the flag is cleared and the toolbar
        // restored.
        if(!hidden) {
            _openedParts = false;
            updateMainActivity();
        }
    }
    //endregion State & Lifecycle Work
}

/*
 * Shows clothing outfit suggestions filtered by temperature rating. Eight rating radios are
 * collected in onCreateView, then tagged with ratings 0 to 7 and labelled in onViewCreated.
 * Clicking one rebuilds the outfit list through refreshData, which shows every outfit when none is
 * checked. A separate Celsius/Fahrenheit group stores the unit in the isCelcius setting and
 * relabels both the radios and the list. Outfit icons are decoded once into a per-fragment LRU
 * cache, and the list is first filled from onViewStateRestored.
 */
package com.pelrelin.bikerepair.UI;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.UI.Activities.MainActivity;
import com.pelrelin.bikerepair.Utilities.AppUtil;
import com.pelrelin.bikerepair.Utilities.BRBitmapUtil;
import com.pelrelin.bikerepair.Utilities.BRColor;
import com.pelrelin.bikerepair.Utilities.BRSettings;
import com.pelrelin.bikerepair.factories.BRClothesFactory;
import com.pelrelin.bikerepair.factories.BRClothesFactory.ClothesType;
import com.pelrelin.bikerepair.factories.BRClothesFactory.Outfit;
import com.pelrelin.bikerepair.factories.BRClothesFactory.TemperatureRating;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class BRClothesSuggestion extends Fragment {

    /**
     * Rating radios in layout order radio1 to radio8; the radio at index i is tagged with
     * temperature rating i in configRadioTempRating.
     */
    private ArrayList<RadioButton> _radioList = new ArrayList<>();
    /**
     * Clothes icons keyed by icon name, created per fragment in onCreate so outfits sharing a
     * clothes type reuse one decoded bitmap.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * Parent passed to onCreateView, reused as the layout-params parent when outfit cells are
     * inflated in refreshData.
     */
    private ViewGroup _container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMemoryCache = BRBitmapUtil.newLruCache();
        FlurryAgent.logEvent("MY_CLOTHES_SUGGESTIONS_VIEW");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _container = container;
        View view = inflater.inflate(R.layout.clothes_suggestion, container, false);

        // onCreateView can run again for the same fragment, so the radios of the old view are
        // dropped first.
        _radioList.clear();
        _radioList.add((RadioButton) view.findViewById(R.id.radio1));
        _radioList.add((RadioButton) view.findViewById(R.id.radio2));
        _radioList.add((RadioButton) view.findViewById(R.id.radio3));
        _radioList.add((RadioButton) view.findViewById(R.id.radio4));
        _radioList.add((RadioButton) view.findViewById(R.id.radio5));
        _radioList.add((RadioButton) view.findViewById(R.id.radio6));
        _radioList.add((RadioButton) view.findViewById(R.id.radio7));
        _radioList.add((RadioButton) view.findViewById(R.id.radio8));

        // The unit radio is checked from the stored setting before the listener is attached, so
        // restoring it neither writes the setting back nor calls refreshData while getView() is
        // still null.
        RadioGroup radGrp = (RadioGroup) view.findViewById(R.id.radioTemperature);
        if (BRSettings.getBooleanSetting("isCelcius")) {
            radGrp.check(R.id.radioC);
        }

        radGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.radioC:
                        BRSettings.saveBooleanSettings("isCelcius", true);
                        break;
                    // Any checked id other than radioC is saved as Fahrenheit.
                    default:
                        BRSettings.saveBooleanSettings("isCelcius", false);
                        break;
                }
                // The radio labels and the list both read the unit, so both are redrawn after the
                // setting changes.
                updateRadioTempRating();
                refreshData();
            }
        });

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateMainActivity();
        // configRadioTempRating must run first, because updateRadioTempRating reads each radio's
        // rating from its tag, which is null until it is set there.
        configRadioTempRating();
        updateRadioTempRating();
    }

    /**
     * Rebuilds the list for the first checked rating radio, falls back to all outfits when none is
     * checked, and scrolls back to the top.
     */
    private void refreshData() {
        ArrayList<BRClothesFactory.Outfit> outfits = null;
        for (RadioButton aRadio : _radioList) {
            if (aRadio.isChecked()) {
                TemperatureRating rating = (TemperatureRating) aRadio.getTag();
                outfits = BRClothesFactory.getOutfitsByRating(rating.TemperatureRatingId);
                break;
            }
        }

        if (outfits == null ) {
            outfits = BRClothesFactory.getOutfits();
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        ScrollView listScrollView = (ScrollView) getView().findViewById(R.id.listScrollView);
        listScrollView.scrollTo(0, 0);

        LinearLayout suggestionList = (LinearLayout) getView().findViewById(R.id.clothesSuggestionLayout);
        // Old cells are removed so each refresh replaces the list instead of appending to it.
        suggestionList.removeAllViews();

        for (Outfit theItem : outfits) {

            View outfitView = inflater.inflate(R.layout.clothes_suggestion_outfit_cell, _container, false);

            FlowLayout innerLayout = (FlowLayout) outfitView.findViewById(R.id.innerLayout);
            TextView lblRatingShortVersion = (TextView) outfitView.findViewById(R.id.lblRatingShortVersion);
            // The cell label uses the outfit's own rating, not the selected radio, in the stored
            // unit.
            if (BRSettings.getBooleanSetting("isCelcius")) {
                lblRatingShortVersion.setText(theItem.getTemperatureRating().TextCelcius);
            } else {
                lblRatingShortVersion.setText(theItem.getTemperatureRating().TextFahrenheit);
            }

            // Each clothes type becomes a 55dp-wide column with the icon above the name, added to
            // the cell's FlowLayout.
            for(ClothesType aType : theItem.ClothesType) {
                LinearLayout tinyVerticalLayout = new LinearLayout(getActivity());
                tinyVerticalLayout.setLayoutParams(new LinearLayout.LayoutParams(AppUtil.dp2px(55), ViewGroup.LayoutParams.WRAP_CONTENT));
                tinyVerticalLayout.setOrientation(LinearLayout.VERTICAL);

                ImageView icon = new ImageView(getActivity());
                icon.setLayoutParams(new LinearLayout.LayoutParams(AppUtil.dp2px(55), AppUtil.dp2px(55)));
                Bitmap cachedIcon = BRBitmapUtil.getBitmapFromMemCache(mMemoryCache, aType.IconName);
                // On a cache miss the asset is loaded and stored under its icon name, so later
                // outfits with the same type hit the cache.
                if (cachedIcon == null) {
                    Bitmap iconClothe = BRBitmapUtil.getClotheTypeAsset(aType.IconName);
                    BRBitmapUtil.addBitmapToMemoryCache(mMemoryCache, aType.IconName, iconClothe);
                    icon.setImageBitmap(iconClothe);
                }else{
                    icon.setImageBitmap(cachedIcon);
                }
                tinyVerticalLayout.addView(icon);

                TextView lblClotheName = new TextView(getActivity());
                lblClotheName.setLayoutParams(new LinearLayout.LayoutParams(AppUtil.dp2px(55), ViewGroup.LayoutParams.WRAP_CONTENT));
                AppUtil.setCustomFontTo(lblClotheName, "fonts/OpenSans-Regular.ttf");
                lblClotheName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                lblClotheName.setText(aType.Name);
                lblClotheName.setGravity(Gravity.CENTER);
                lblClotheName.setMaxWidth(AppUtil.dp2px(55));
                lblClotheName.setTextColor(BRColor.getDarkGreyTextColor());

                tinyVerticalLayout.addView(lblClotheName);

                innerLayout.addView(tinyVerticalLayout);
            }

            suggestionList.addView(outfitView);
        }
    }

    /**
     * Keeps a single rating radio checked by unchecking every other one, while the clicked radio
     * keeps the checked state its click gave it. The list is then rebuilt for that rating.
     */
    private void selectRadio(int id) {
        for (RadioButton aRadio : _radioList) {
            // Uncheck every radio except the one that was clicked.
            if (aRadio.getId() != id) {
                aRadio.setChecked(false);
            }

        }
        refreshData();
    }

    private void configRadioTempRating() {

        View.OnClickListener radioListerner = new View.OnClickListener() {
            public void onClick(View v) {
                selectRadio(v.getId());
            }
        };

        // Radio position maps directly to rating index. For example, radio3 at index 2 gets
        // getTemperatureRating(2). One shared click listener serves all the radios.
        for (int i = 0; i < _radioList.size(); i++) {
            RadioButton aRadio = _radioList.get(i);
            TemperatureRating rating = BRClothesFactory.getTemperatureRating(i);
            aRadio.setOnClickListener(radioListerner);
            aRadio.setTag(rating);
        }
    }

    /**
     * Relabels each radio with its rating's short Celsius or Fahrenheit text, using the tags set
     * in configRadioTempRating.
     */
    private void updateRadioTempRating() {
        Boolean isCelcius = BRSettings.getBooleanSetting("isCelcius");
        for (int i = 0; i < _radioList.size(); i++) {
            RadioButton aRadio = _radioList.get(i);
            TemperatureRating rating = (TemperatureRating) aRadio.getTag();
            if (isCelcius) {
                aRadio.setText(rating.TextCelciusShort);
            } else {
                aRadio.setText(rating.TextFahrenheitShort);
            }

        }
    }

    /**
     * Sets the host activity's top bar, title, menu items and home button for this screen, and
     * assumes the host is MainActivity.
     */
    private void updateMainActivity() {
        MainActivity mainAc = (MainActivity) getActivity();
        mainAc.refreshTopBar(4);
        mainAc.setToolBarTitle(mainAc.getString(R.string.whatToWear));
        mainAc.hideAllMenuItem();
        mainAc.showHomeButton(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment that is shown again keeps its view without recreating it, so the activity bar
        // that other screens changed is restored here and any open photo pager is closed.
        if (!hidden) {

            BRFragmentManager.closePhotoPagerIfOpened(getActivity());

            updateMainActivity();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        refreshData();
    }
}

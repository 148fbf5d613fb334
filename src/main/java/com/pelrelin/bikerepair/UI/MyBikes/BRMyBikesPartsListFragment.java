/*
 * Shows one bike's parts as the sections of a HeaderListView and each part's items as the rows
 * under it, through an anonymous SectionAdapter that reads bike.get_parts() afresh on every call.
 * Header buttons open a part's maintenance history or a popup menu that deletes, duplicates,
 * archives, renames or adds an item to a part, and tapping a row opens an item editor. Each action
 * changes the bike model in place, then calls notifyDataChanged on the list and
 * BRDataFactory.saveDataAsync. The bike is looked up by the id kept in the arguments, and the id
 * of the part whose history was opened is saved so that screen is reopened after a recreation. The
 * toolbar's reorder item starts a separate reordering activity, whose save broadcast refreshes
 * this list.
 */
package com.pelrelin.bikerepair.UI.MyBikes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.UI.Activities.MainActivity;
import com.pelrelin.bikerepair.UI.BRFragmentManager;
import com.pelrelin.bikerepair.Utilities.App;
import com.pelrelin.bikerepair.Utilities.AppUtil;
import com.pelrelin.bikerepair.Utilities.BRColor;
import com.pelrelin.bikerepair.Utilities.HeaderListView;
import com.pelrelin.bikerepair.Utilities.SectionAdapter;
import com.pelrelin.bikerepair.bo.BRBike;
import com.pelrelin.bikerepair.bo.BRBikePart;
import com.pelrelin.bikerepair.bo.BRBikePartItem;
import com.pelrelin.bikerepair.bo.BRPartItemTemplate;
import com.pelrelin.bikerepair.factories.BRDataFactory;

/**
 * Gets toolbar clicks because updateMainActivity registers this fragment for the reorder menu item
 * through MainActivity.showMenuItem.
 */
public class BRMyBikesPartsListFragment extends Fragment implements MainActivity.ToolBarButtonCallback{
    /**
     * Set by newInstance, then replaced in onCreate by the BRDataFactory lookup of the id in the
     * arguments. Every adapter method and dialog reads this object, so a change made to it shows
     * after the next notifyDataChanged.
     */
    public BRBike bike;
    /**
     * Null until onCreateView runs; the dialogs, the popup menu and the reorder receiver all
     * refresh the screen through it.
     */
    private HeaderListView _listParts;
    /**
     * Key for the bike id, used both in the arguments and in the saved state.
     */
    private static final String ARG_BIKE_ID = "bikeId";
    /**
     * Key for a part id, used both in this fragment's saved state and in DeletePartDialog's own
     * saved state.
     */
    private static final String ARG_CLICKED = "partId";
    /**
     * Id of the part whose history screen was opened from a header button. onCreateView resets it
     * and then restores it from saved state, and a non-null value reopens that screen.
     */
    private String _partIdClicked;
    /**
     * Held so that onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver _reorderReceiver;

    @Override
    public void onToolbarButtonClick(MenuItem item, View anchorView) {
        // Only the reorder item is handled; clicks on any other item are ignored.
        if(item.getItemId() == R.id.reorderMenuItem) {
            Intent intentReorder = new Intent(getActivity(), BRMyBikesPartsReorderingActivity.class);
            // The literal key has the same value as ARG_BIKE_ID, and it tells the reordering
            // activity which bike to show.
            intentReorder.putExtra("bikeId", bike.get_bikeId());
            startActivity(intentReorder);
            // Called right after startActivity so the slide-up and hold animations apply to this
            // launch.
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.hold);
        }
    }

    /**
     * Only the bike id goes into the arguments, because the arguments Bundle survives recreation
     * while the bike field does not.
     */
    public static BRMyBikesPartsListFragment newInstance(BRBike bike) {
        BRMyBikesPartsListFragment fragment = new BRMyBikesPartsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BIKE_ID, bike.get_bikeId());
        fragment.setArguments(args);
        // Set at once as well, though onCreate replaces it with the object found by id.
        fragment.bike = bike;
        return fragment;
    }

    /**
     * The framework recreates the fragment through this constructor; its state then comes from the
     * arguments.
     */
    public BRMyBikesPartsListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // From here on the fragment works on the factory's bike object, which is the one
            // BRDataFactory.saveDataAsync saves.
            bike = BRDataFactory.getBike(getArguments().getString(ARG_BIKE_ID));
        }

        // This receiver refreshes the list when a reorder is saved, until onDestroy unregisters
        // it. The null check covers a broadcast that arrives before onCreateView has set the list.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(_reorderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (_listParts != null) {
                    _listParts.notifyDataChanged();
                }
            }
        }, new IntentFilter("reorderPartsSaved"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the broadcast manager would keep a
        // reference to this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(_reorderReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match ARG_BIKE_ID and ARG_CLICKED. The part id is null when no history screen
        // was opened.
        outState.putString("bikeId", bike.get_bikeId());
        // onCreateView reads this value back under ARG_CLICKED.
        outState.putString("partId", _partIdClicked);
    }

    /**
     * The confirmation dialog for deleting a part. Both fields must be set before it is shown,
     * because the delete button uses them; the parts screen must be its target fragment, so that
     * after a recreation they are taken again from it, the part by its saved id.
     */
    public static class DeletePartDialog extends DialogFragment {
        /**
         * The part to delete; the popup menu sets it before showing the dialog.
         */
        public BRBikePart thePart;
        /**
         * The list to refresh after a delete; the popup menu sets it to the fragment's _listParts.
         */
        public HeaderListView listParts;

        @Override
        public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
            // A non-null state means the dialog was recreated and its public fields were lost, so
            // both are rebuilt from the target fragment using the part id saved in
            // onSaveInstanceState.
            if (savedInstanceState != null) {
                BRMyBikesPartsListFragment partsList = (BRMyBikesPartsListFragment) getTargetFragment();
                thePart = partsList.bike.getPart(savedInstanceState.getString(ARG_CLICKED));
                listParts = partsList._listParts;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.deleteConfirmationQuestion))
                    .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The message is built from the deletedPart resource text, the part
                            // name and a closing single quote.
                            Toast.makeText(getActivity(),  getActivity().getString(R.string.deletedPart) + thePart.get_name() + "'", Toast.LENGTH_SHORT).show();
                            // The part is removed through its own parentBike back-reference rather
                            // than through the fragment's bike field.
                            thePart.parentBike.get_parts().remove(thePart);
                            listParts.notifyDataChanged();
                            // Saving comes after the list refresh, so the screen updates without
                            // waiting for the data to be written.
                            BRDataFactory.saveDataAsync();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            // The negative button's listener is empty, and the dialog simply closes.
            return builder.create();
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            // This id is the only state the dialog keeps, and onCreateDialog uses it to find the
            // part again.
            outState.putString(ARG_CLICKED, thePart.get_id());
        }
    }

    /**
     * Builds a one-field dialog in code with the field prefilled with the part's current name.
     * Whatever text is in the field when OK is pressed becomes the name, including an empty
     * string.
     */
    private void dialogRenamePart(final BRBikePart part){

        final EditText dialogTextInput = new EditText(App.getContext());
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The start and end margins go through AppUtil.dp2px, while the top margin of 10 is used
        // as given.
        buttonLayoutParams.setMargins(AppUtil.dp2px(30), 10,AppUtil.dp2px(16),0);
        dialogTextInput.setLayoutParams(buttonLayoutParams);
        dialogTextInput.setText(part.get_name());
        dialogTextInput.setHint(getActivity().getString(R.string.dialogEnterPartNameHint));

        LinearLayout layout = new LinearLayout(App.getContext());
        // The wrapper fills its parent with weight 1 and stacks its only child, the text field,
        // vertically.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 1.0);
        layout.setLayoutParams(param);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(dialogTextInput);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Editable value = dialogTextInput.getText();
                // A rename refreshes the list and saves the data.
                part.set_name(value.toString());
                _listParts.notifyDataChanged();
                BRDataFactory.saveDataAsync();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        AlertDialog renamePartDialog = dialogBuilder.create();
        renamePartDialog.setTitle(getActivity().getString(R.string.renamePart));
        // With no message set, the custom view is the dialog's only content.
        renamePartDialog.setMessage(null);
        renamePartDialog.setView(layout);
        // The soft keyboard is requested in onShow, when the field is already on screen, rather
        // than before show() is called.
        renamePartDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(dialogTextInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        renamePartDialog.show();
    }
    /**
     * Same dialog layout as the rename dialog, but with an empty field. OK passes the text,
     * possibly empty, to addNewPart.
     */
    private void dialogNewPart(){
        final EditText dialogTextInput = new EditText(App.getContext());
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(AppUtil.dp2px(16), 10,AppUtil.dp2px(16),0);
        dialogTextInput.setLayoutParams(buttonLayoutParams);

        LinearLayout layout = new LinearLayout(App.getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 1.0);
        layout.setLayoutParams(param);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(dialogTextInput);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Editable value = dialogTextInput.getText();
                // addNewPart refreshes the list, saves, and tells the user where the part went.
                addNewPart(value.toString());
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        // The hint is set by resource id, while the rename dialog resolves its hint string first.
        dialogTextInput.setHint(R.string.newPartNameHint);
        AlertDialog newPartDialog = dialogBuilder.create();
        newPartDialog.setTitle(getActivity().getString(R.string.newPart));
        newPartDialog.setView(layout);
        newPartDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(dialogTextInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        newPartDialog.show();
    }

    /**
     * section indexes bike.get_parts() in the same order the adapter uses. A row of -1 means a new
     * item, which is created and appended before the dialog opens, so Cancel has to take it out
     * again. For example, a part with 3 items holds 4 while the dialog is open, and Cancel brings
     * it back to 3.
     */
    private void dialogEditItem(int section,final int row){

        final BRBikePart part = bike.get_parts().get(section);
        final BRBikePartItem partItem;
        if(row==-1) {
            partItem = new BRBikePartItem();
            part.addItem(partItem);
        }else{
            // An existing item is edited in place; nothing is copied.
            partItem = part.get_items().get(row);
        }

        LayoutInflater inflater = LayoutInflater.from(App.getContext());
        // Inflated without a parent because the view is handed to the dialog through setView.
        View layout = inflater.inflate(R.layout.my_bikes_part_detail_edit, null);
        final EditText txtName = (EditText)layout.findViewById(R.id.txt_name);
        final EditText txtDescription = (EditText)layout.findViewById(R.id.txt_description);
        txtName.setText(partItem.get_name());
        // The hints come from the item itself, so an empty field still shows what the item
        // expects.
        txtName.setHint(partItem.get_nameHint());
        txtDescription.setText(partItem.get_description());
        txtDescription.setHint(partItem.get_descriptionHint());
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK copies both fields into the item, even if they are unchanged, then saves and
                // refreshes.
                Editable name = txtName.getText();
                partItem.set_name(name.toString());
                Editable description =  txtDescription.getText();
                partItem.set_description(description.toString());
                BRDataFactory.saveDataAsync();
                _listParts.notifyDataChanged();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel leaves an existing item untouched; only the item added for row -1 is
                // removed.
                if(row==-1)
                    part.get_items().remove(partItem);
            }
        });
        // The Delete button removes the item whether it is new or existing, then saves and
        // refreshes.
        dialogBuilder.setNeutralButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                part.get_items().remove(partItem);
                BRDataFactory.saveDataAsync();
                _listParts.notifyDataChanged();
            }
        });
        AlertDialog editPartDialog = dialogBuilder.create();
        // The dialog is titled with the part name, so the user can see which part the item belongs
        // to.
        editPartDialog.setTitle(part.get_name());

        editPartDialog.setMessage(null);
        editPartDialog.setView(layout);
        editPartDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtName, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        editPartDialog.show();

    }
    /**
     * The new part is built by BRBikePart.newPart from the title and added to the bike, then the
     * list is refreshed and the data saved. The long toast points the user to the bottom of the
     * list.
     */
    private void addNewPart(String title){
        bike.addPart(BRBikePart.newPart(title));
        _listParts.notifyDataChanged();
        BRDataFactory.saveDataAsync();
        Toast.makeText(getActivity(), getActivity().getString(R.string.newPartIsBottomOfList), Toast.LENGTH_LONG).show();

    }
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.my_bikes_parts_list, container, false);
        // The toolbar is set up each time the view is created; onHiddenChanged repeats this when
        // the fragment is shown again.
        updateMainActivity();

        ImageButton iconPlus = (ImageButton)view.findViewById(R.id.icon_plus_sign);
        iconPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNewPart();
            }
        });

        // The list is found by its tag, and its inner ListView is then given a fixed id.
        _listParts = (HeaderListView)view.findViewWithTag("HeaderListView");
        _listParts.getListView().setId(R.id.listMode);
        // The adapter keeps no copy of the data; every count and view is read from bike at call
        // time, which is why each change is followed by notifyDataChanged.
        _listParts.setAdapter(new SectionAdapter(){


            @Override
            public int numberOfSections() {
                // One section per part, in list order.
                return bike.get_parts().size();
            }



            @Override
            public int numberOfRows(int section) {
                // A negative section has no rows; any other index must be a valid part index.
                if(section<0){
                    return 0;
                }else {
                    return bike.get_parts().get(section).get_items().size();
                }
            }
            @Override
            public boolean hasSectionHeaderView(int section) {
                // Every part gets a header, even one with no items.
                return true;
            }

            @Override
            public Object getRowItem(int section, int row) {
                return bike.get_parts().get(section).get_items().get(row);
            }


            @Override
            public View getRowView(int section, int row, View convertView, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(App.getContext());
                final rowViewHolder holder;
                // A new row view stores its holder as a tag, so a recycled view skips the
                // findViewById calls.
                if (convertView == null) {
                    // inflate the layout
                    convertView = inflater.inflate(R.layout.my_bikes_part_detail, null);
                    // set up the ViewHolder
                    holder = new rowViewHolder();
                    holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                    holder.txtDescription = (TextView) convertView.findViewById(R.id.txt_description);
                    convertView.setTag(holder);
                }else{
                    holder = (rowViewHolder) convertView.getTag();
                }
                // The item is read again by section and row, so the view always shows the current
                // data.
                BRBikePartItem partItem = bike.get_parts().get(section).get_items().get(row);
                holder.txtName.setText(partItem.get_name());
                holder.txtName.setHint(partItem.get_nameHint());
                // Both text and hint are cleared first, so a recycled row keeps nothing from the
                // item it showed before.
                holder.txtDescription.setHint("");
                holder.txtDescription.setText("");
                // When the item has no description but does have a template id, the template's
                // sample becomes the hint and the text stays empty. If the template is not in the
                // map, both stay empty. In every other case the item's own description and hint
                // are shown.
                if(partItem.get_description()==null&&partItem.get_partItemTemplateId()!=null) {
                    BRPartItemTemplate itemTemplate = BRDataFactory.getPartItemTemplatesMap().get(partItem.get_partItemTemplateId());
                    if(itemTemplate!=null)
                        holder.txtDescription.setHint(itemTemplate.sample);
                }else {
                    holder.txtDescription.setText(partItem.get_description());
                    holder.txtDescription.setHint(partItem.get_descriptionHint());
                }
                return convertView;
            }

            @Override
            public int getSectionHeaderViewTypeCount() {
                // Two header view types, so recycled header views are only reused by headers of
                // the same type.
                return 2;
            }

            @Override
            public int getSectionHeaderItemViewType(int section) {
                // Headers alternate between the two types by parity; for example, section 3 gets
                // type 1 and section 4 gets type 0.
                return section%2;
            }

            @Override
            public View getSectionHeaderView(final int section,  View convertView, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(App.getContext());
                final sectionHeaderRowViewHolder holder;
                // When the bike has no parts, nothing is built and convertView is returned as it
                // came in.
                if (bike.get_parts()!=null && bike.get_parts().size()!=0) {
                    // inflate the layout
                    if (convertView == null) {
                        holder = new sectionHeaderRowViewHolder();
                        convertView = inflater.inflate(R.layout.my_bikes_part_header, null);
                        // set up the ViewHolder
                        holder.lblName = (TextView) convertView.findViewById(R.id.txt_part_header);
                        holder.lblArchived = (TextView) convertView.findViewById(R.id.lblArchived);
                        holder.icon = (ImageView) convertView.findViewById(R.id.part_icon);
                        holder.bgArchived = (RelativeLayout) convertView.findViewById(R.id.headerRelativeLayout);
                        holder.btnHistory = (ImageButton) convertView.findViewById(R.id.btnHistory);
                        holder.btnMoreOption = (ImageButton) convertView.findViewById(R.id.btnOverflow);
                        // store the holder with the view.
                        convertView.setTag(holder);
                    }else{
                        holder = (sectionHeaderRowViewHolder) convertView.getTag();
                    }
                    // Every attribute set below is set in both branches, so a recycled header
                    // never shows another part's styling.
                    BRBikePart thePart = bike.get_parts().get(section);
                    // Archived parts get the archived color on every part of the header and the
                    // archived button background; the label is shown with a transparent
                    // background.
                    if(thePart.is_archived()) {
                        holder.lblArchived.setVisibility(View.VISIBLE);
                        holder.lblArchived.setBackgroundResource(android.R.color.transparent);
                        holder.lblName.setBackgroundResource(R.color.br_archived_color);
                        holder.icon.setBackgroundResource(R.color.br_archived_color);
                        holder.bgArchived.setBackgroundResource(R.color.br_archived_color);
                        holder.btnHistory.setBackgroundResource(R.drawable.my_bikes_header_archived_button_background);
                        holder.btnMoreOption.setBackgroundResource(R.drawable.my_bikes_header_archived_button_background);
                    }else{
                        // INVISIBLE keeps the label's space in the layout, so headers line up
                        // whether or not a part is archived.
                        holder.lblArchived.setVisibility(View.INVISIBLE);
                        holder.lblArchived.setBackgroundResource(R.color.br_color_mybikes_light_background);
                        holder.lblName.setBackgroundResource(R.color.br_color_mybikes_light_background);
                        holder.icon.setBackgroundResource(R.color.br_color_mybikes_light_background);
                        holder.bgArchived.setBackgroundResource(R.color.br_color_mybikes_light_background);
                        holder.btnHistory.setBackgroundResource(R.drawable.my_bikes_header_button_background);
                        holder.btnMoreOption.setBackgroundResource(R.drawable.my_bikes_header_button_background);
                    }
                    // The badge on the history button shows the number of history entries; at zero
                    // it is removed, so a recycled header loses any old badge.
                    int historyCount = thePart.get_histories().size();
                    if (historyCount>0){
                        AppUtil.addBadge(holder.btnHistory, Integer.toString(historyCount), 2);
                    } else {
                        AppUtil.removeBadge(holder.btnHistory);
                    }

                    // The name and icon are set on every call, after the styling above.
                    holder.lblName.setText(thePart.get_name());
                    holder.icon.setImageBitmap(thePart.get_icon());

                    // The listeners are attached again on every call, so the buttons of a recycled
                    // header act on the section it now shows.
                    holder.addClickListener(section);

                }
                return convertView;
            }

            @Override
            public void onRowItemClick(AdapterView<?> parent,  View view, int section, int row, long id) {
                // The base handler runs first, then a tapped row opens the editor for that item.
                super.onRowItemClick(parent,view,section, row, id);
                dialogEditItem(section,row);
            }

        });
        // Cleared first, so a fresh view with no saved state starts without a clicked part.
        _partIdClicked = null;
        if (savedInstanceState!=null){
            _partIdClicked= savedInstanceState.getString(ARG_CLICKED);
            // When a history screen was open at save time, it is reopened for the same part, found
            // by id, without animation.
            if(_partIdClicked!=null)
                openMaintenanceHistorty(bike.getPart(_partIdClicked), false);
        }

		return view;

	}

    /**
     * Requires the host to be a MainActivity, since the activity is cast without a check.
     */
    private void updateMainActivity(){
        final MainActivity mainAc = (MainActivity) getActivity();
        mainAc.refreshTopBar(2);
        mainAc.setToolBarTitle(getString(R.string.PartDetails));
        // Registers this fragment as the callback for the reorder item, which routes clicks to
        // onToolbarButtonClick.
        mainAc.showMenuItem(R.id.reorderMenuItem, this);

    }
    /**
     * Holds the two text views of a row, stored as the row view's tag.
     */
    private class rowViewHolder{
        TextView txtName;
        TextView txtDescription;
    }

    /**
     * Holds the views of a section header, stored as the header view's tag.
     */
    private class sectionHeaderRowViewHolder {
        TextView lblName;
        TextView lblArchived;
        ImageView icon;
        RelativeLayout bgArchived;
        ImageButton btnHistory;
        ImageButton btnMoreOption;
        final int section=0;

        /**
         * The section parameter is captured by the listeners, and each listener looks the part up
         * by index when it is clicked rather than when it is attached.
         */
        public void addClickListener( int section){
            btnHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BRBikePart part= bike.get_parts().get(section);
                    // The id is recorded before the history screen opens, so onSaveInstanceState
                    // can save it and a recreated fragment can reopen that screen.
                    _partIdClicked = part.get_id();
                    openMaintenanceHistorty(part, true);
                }
            });
            btnMoreOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    //Creating the instance of PopupMenu

                    PopupMenu popup = new PopupMenu(App.getContext(), view);
                    // Looked up when the menu opens, so the archive item's title matches the
                    // part's current state.
                    final BRBikePart part = bike.get_parts().get(section);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater().inflate(R.menu.parts_more_options, popup.getMenu());

                    //get archive menu item
                    if (part.is_archived()) {
                        // For an archived part, the archive item is retitled so the same item
                        // undoes the archive.
                        MenuItem item = popup.getMenu().findItem(R.id.archive_part);
                        item.setTitle(getString(R.string.Unarchive));
                    }
                    //get menu item, set text and set color
                    MenuItem itemDelete = popup.getMenu().findItem(R.id.delete_part);
                    // The delete title is colored red with a span that covers the whole text, from
                    // 0 to its length.
                    SpannableString s = new SpannableString(getString(R.string.delete));
                    s.setSpan(new ForegroundColorSpan(BRColor.getRedDelete()), 0, s.length(), 0);
                    itemDelete.setTitle(s);

                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            boolean handled = true;
                            // Looked up again when the item is clicked, from the current parts
                            // list.
                            final BRBikePart part = bike.get_parts().get(section);

                            int itemId = item.getItemId();
                            // Deleting goes through a DialogFragment with this fragment as its
                            // target, so the confirmation survives recreation; the other actions
                            // use plain dialogs or act at once.
                            if (itemId == R.id.delete_part) {
                                BRMyBikesPartsListFragment.DeletePartDialog dialog = new BRMyBikesPartsListFragment.DeletePartDialog();
                                dialog.thePart = part;
                                dialog.listParts = _listParts;
                                dialog.setTargetFragment(BRMyBikesPartsListFragment.this, 0);
                                dialog.show(getActivity().getSupportFragmentManager(), "deleteDialogPart");
                            } else if (itemId == R.id.duplicate_part) {
                                // The copy comes back from duplicatePart so its name can be shown,
                                // and sortParts runs before the refresh and save.
                                BRBikePart duplicatedPPart = bike.duplicatePart(part);

                                Toast.makeText(getActivity(), getActivity().getString(R.string.duplicatedAs) + duplicatedPPart.get_name(), Toast.LENGTH_SHORT).show();
                                bike.sortParts();
                                _listParts.notifyDataChanged();
                                BRDataFactory.saveDataAsync();
                            } else if (itemId == R.id.archive_part) {

                                // Toggles the archived flag; the toast is shown only when a part
                                // is archived, not when it is unarchived.
                                if (part.is_archived()) {
                                    part.set_archived(false);
                                } else {
                                    part.set_archived(true);
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.archivedPartsBottomOfList), Toast.LENGTH_LONG).show();

                                }
                                _listParts.notifyDataChanged();
                                BRDataFactory.saveDataAsync();

                            } else if (itemId == R.id.add_new_part_item) {

                                // Row -1 tells dialogEditItem to create and append a new item.
                                dialogEditItem(section, -1);

                            } else if (itemId == R.id.rename_item) {

                                // Renames this part in a dialog that saves on OK.
                                dialogRenamePart(part);

                            } else {
                                handled = onMenuItemClick(item);
                            }
                            return handled;
                        }
                    });

                    // The menu is anchored to the tapped overflow button.
                    popup.show();//showing popup menu
                }
            });
        }
    }

    /**
     * Opening is delegated to BRFragmentManager with this fragment as the caller; animate is true
     * for a button click and false when the screen is restored.
     */
    public void openMaintenanceHistorty(BRBikePart part, boolean animate){

        BRFragmentManager.OpenBikePartsHistory(part, this, getActivity().getSupportFragmentManager(), animate);
    }

    /**
     * onCreateView does not run when a hidden fragment is shown again, so the toolbar setup is
     * repeated here.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Show
            updateMainActivity();
        }

    }
}

/*
 * Builds each row of a problem's detail list from a BRDetailItem. The layout is chosen by the
 * item's cell type, compared without regard to case: HEADER, STEP_BUTTON, DISPLAY_STEP_BUTTON,
 * ID_BRAKE_TYPES, URL, or a plain text row for any other value. Button rows find their target in
 * BRDataFactory, either a guide subject or a guide section, and open it through BRFragmentManager
 * with the owning BRProblemDetailsFragment. Only STEP_BUTTON taps record their target in that
 * fragment's clikedSectionId or clikedSubjectId, which the fragment restores after it is
 * recreated.
 */
package com.pelrelin.bikerepair.UI.Problems;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.UI.BRFragmentManager;
import com.pelrelin.bikerepair.Utilities.BRBitmapUtil;
import com.pelrelin.bikerepair.Utilities.BRColor;
import com.pelrelin.bikerepair.bo.BRDetailItem;
import com.pelrelin.bikerepair.bo.BRSection;
import com.pelrelin.bikerepair.bo.BRSubject;
import com.pelrelin.bikerepair.factories.BRDataFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class BRProblemDetailsFragmentAdapter extends ArrayAdapter<BRDetailItem> {
	
	/**
	 * Used both as the fragment handed to BRFragmentManager and as the holder of the last tapped
	 * guide ids.
	 */
	private BRProblemDetailsFragment _problemDetailFragment;
	
	public BRProblemDetailsFragmentAdapter(BRProblemDetailsFragment problemDetailFragment, Context context, int textViewResourceId, ArrayList<BRDetailItem> detailItems) {
		super(context, textViewResourceId, detailItems);
		_problemDetailFragment = problemDetailFragment;
	}
	
	/**
	 * Inflates a new view on every call and ignores convertView, so rows with different layouts
	 * are never reused for one another; inflating with a null parent leaves the root's XML layout
	 * parameters unapplied.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
		      Context.LAYOUT_INFLATER_SERVICE);
		View view;
		BRDetailItem theDetail = getItem(position);
		
		//TextView
		if (theDetail.getCellType().equalsIgnoreCase("HEADER")) {
			view = inflater.inflate(R.layout.cell_header, null);
			// A clickable row handles its own taps, so the list does not treat the header as a
			// selectable item.
			view.setClickable(true);
			TextView txtLabel = (TextView) view.findViewById(R.id.HeaderName);
			txtLabel.setBackgroundColor(BRColor.getHeaderColorForColor(BRColor.getTipsColor()));
			txtLabel.setText(theDetail.getDescription());
		} else if (theDetail.getCellType().equalsIgnoreCase("STEP_BUTTON")) {
			//Button
			view = inflater.inflate(R.layout.cell_step_button, null);
			Button theButton = (Button) view.findViewById(R.id.btnStep);
			theButton.setBackgroundResource(R.drawable.tips_button);
			
			// The id can name either a guide subject or a guide section; the subject dictionary is
			// tried first.
			final String subjectId = theDetail.getSubjectId();
			final BRSubject subject = BRDataFactory.GetGuideDictionary().get(subjectId);
			
			// Only the label is set here; when there is no subject and no matching section, the
			// button keeps its layout text.
			if (subject == null) {
				//Check for SECTION
				Iterator<BRSection> iterator = BRDataFactory.GetGuides().iterator();
				while (iterator.hasNext()) {
					final BRSection aSection = iterator.next();
					if (aSection.getId().equalsIgnoreCase(subjectId)) {
						theButton.setText(aSection.getName().toUpperCase());
						
						break;
					}
				}
			} else {
				theButton.setText(subject.getName().toUpperCase());			
			}
			
			// This second pass over the same guide list attaches the click handler. It does not
			// stop at the first match, so if an id repeats, the handler of the last matching
			// section remains; if nothing matches, the button gets no handler.
			if (subject == null) {
				for (int k = 0; k < BRDataFactory.GetGuides().size(); k++) {
					BRSection mySection = BRDataFactory.GetGuides().get(k);
					if (mySection.getId().equalsIgnoreCase(subjectId)) {
						final BRSection theSection = mySection;
						

						theButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Recording the section and clearing the subject lets the fragment
								// reopen this exact guide list after it is recreated.
								_problemDetailFragment.clikedSectionId = theSection.getId();
								_problemDetailFragment.clikedSubjectId = null;
								BRFragmentManager.OpenGuideListForSectionId(theSection.getId(), _problemDetailFragment, _problemDetailFragment.getActivity().getSupportFragmentManager());
							}
						});
					}
				}
			} else {
				theButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							_problemDetailFragment.clikedSubjectId = subjectId;
							_problemDetailFragment.clikedSectionId = null;
							BRFragmentManager.OpenGuideDetailsForSubjectId(subjectId, _problemDetailFragment, _problemDetailFragment.getActivity().getSupportFragmentManager());
						}
					});
			}
		} else if (theDetail.getCellType().equalsIgnoreCase("DISPLAY_STEP_BUTTON")) {
			// The subject must exist in the guide dictionary, because its name is read below
			// without a check.
			final BRSubject subject = BRDataFactory.GetGuideDictionary().get(theDetail.getSubjectId());
			
			Button theButton;
			
			final String idToOpen = theDetail.getSubjectId();
			
			// A non-empty icon path selects the image layout; a null or empty path falls back to
			// the plain step button layout.
			if (theDetail.getIconPath() != null && !theDetail.getIconPath().isEmpty()) {
				//Image & Text Button
				view = inflater.inflate(R.layout.cell_description_image_button, null);
				ImageView icon = (ImageView) view.findViewById(R.id.id_icon);
				TextView textview = (TextView) view.findViewById(R.id.lblDescription);
				textview.setText(""); //the layout's description label is left empty
				theButton = (Button) view.findViewById(R.id.btnStepButton);
				if (theDetail.getIconPath() != null) {
					icon.setImageBitmap(BRBitmapUtil.GetImageAsBitmap(theDetail.getIconPath()));
				}
			} else {
				view = inflater.inflate(R.layout.cell_step_button, null);
				theButton = (Button) view.findViewById(R.id.btnStep);
			}
			theButton.setBackgroundResource(R.drawable.tips_button);			
			theButton.setText(subject.getName().toUpperCase());

			theButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This tap records no id in the fragment, so the screen it opens is not
					// reopened when the fragment is restored.
					BRFragmentManager.OpenStepsPhotosForStepId(idToOpen, _problemDetailFragment, _problemDetailFragment.getActivity().getSupportFragmentManager());
				}
			});
		} else if (theDetail.getCellType().equalsIgnoreCase("ID_BRAKE_TYPES")) {
			view = inflater.inflate(R.layout.cell_brake_types, null);
			// Each of the four known brake section ids is wired to its own image button. Sections
			// with other ids are ignored, and a button whose section is absent gets no handler.
			for (BRSection mySection : BRDataFactory.GetGuides()) {
				if (mySection.getId().equalsIgnoreCase("ID_VBRAKE")) {
					ImageButton btn = (ImageButton) view.findViewById(R.id.id_v_brake);
					setBrakeTypeSectionClickListener(btn, mySection);
				} else if (mySection.getId().equalsIgnoreCase("ID_CANTILEVER")) {
					ImageButton btn = (ImageButton) view.findViewById(R.id.id_cantilever);
					setBrakeTypeSectionClickListener(btn, mySection);
				} else if (mySection.getId().equalsIgnoreCase("ID_CENTERMOUNT")) {
					ImageButton btn = (ImageButton) view.findViewById(R.id.id_centermount);
					setBrakeTypeSectionClickListener(btn, mySection);
				} else if (mySection.getId().equalsIgnoreCase("ID_DISK_BRAKE")) {
					ImageButton btn = (ImageButton) view.findViewById(R.id.id_disk_brake);
					setBrakeTypeSectionClickListener(btn, mySection);
				}
			}
		} else if (theDetail.getCellType().equalsIgnoreCase("URL")) {
			view = inflater.inflate(R.layout.cell_regular, null);
			TextView txtLabel = (TextView) view.findViewById(R.id.cellText);
			// Web addresses inside the description become tappable links.
			txtLabel.setAutoLinkMask(Linkify.WEB_URLS);
			txtLabel.setText(theDetail.getDescription());
		} else {
			//Regular
			view = inflater.inflate(R.layout.cell_regular, null);
			view.setClickable(true);
			TextView txtLabel = (TextView) view.findViewById(R.id.cellText);
			txtLabel.setText(theDetail.getDescription());
		}
		return view;
	}
	
	/**
	 * Opens the given section's guide list; like the brake buttons it is used for, it records
	 * nothing in the fragment.
	 */
	public void setBrakeTypeSectionClickListener(ImageButton btn, final BRSection section) {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BRFragmentManager.OpenGuideListForSectionId(section.getId(), _problemDetailFragment, _problemDetailFragment.getActivity().getSupportFragmentManager());
			}
		});
	}
	
	
}

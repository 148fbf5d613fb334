/*
 * Models a bike with a generated id, a name, three free-text fields, a photo stored in a file
 * named from the id, and an ordered list of parts. addPart renumbers the existing sort orders and
 * then appends. The JSON methods write and rebuild the whole bike, including each part and, if
 * asked, the photo as an encoded string. Loading keeps either the stored ids or the fresh id from
 * the constructor.
 */
package com.pelrelin.bikerepair.bo;

import android.graphics.Bitmap;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.Utilities.App;
import com.pelrelin.bikerepair.Utilities.BRBitmapUtil;
import com.pelrelin.bikerepair.factories.BRDataFactory;
import com.pelrelin.bikerepair.factories.BRFileFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BRBike {
	private static final String ID_JSON_ELEMENT = "id";
	private static final String NAME_JSON_ELEMENT = "name";
	private static final String FIELD1_JSON_ELEMENT = "field1";
	private static final String FIELD2_JSON_ELEMENT = "field2";
	private static final String FIELD3_JSON_ELEMENT = "field3";
	private static final String PHOTO_JSON_ELEMENT = "photo";
	private static final String PARTS_JSON_ELEMENT = "parts";
	
	private String _bikeId;
	private String _name;
	private Bitmap _bikePhoto;
	private String _bikePhotoPath;
	private String _field1;
	private String _field2;
	private String _field3;
	/**
	 * Only newBike sets this to true. The JSON loaders and the plain constructor leave it false.
	 */
	public Boolean isNew = false;
	private ArrayList<BRBikePart> _parts;
		
	public BRBike() {
		set_bikeId(UUID.randomUUID().toString());
	}
	
	public ArrayList<BRBikePart> get_parts() {
		if (_parts == null) {
			_parts = new ArrayList<BRBikePart>();
		}
		
		return _parts;
	}
	
	/**
	 * Sets the back-reference, renumbers the existing parts 0..n-1 by list position, then gives
	 * the new part n. For example, parts with sort orders 5, 2 and 9 become 0, 1 and 2, and the
	 * new part gets 3. Order follows list position, so call sortParts first if the list may be out
	 * of order.
	 */
	public void addPart(BRBikePart bikePart) {
		bikePart.parentBike = this;
		updatePartsSortOrderBasedOnPosition();
		//this puts it at the end of the list
		bikePart.set_sortOrder(this.get_parts().size());
		get_parts().add(bikePart);
	}
	
	public static BRBike newBike() {
		BRBike newbike = new BRBike();
		newbike.set_bikeId(UUID.randomUUID().toString());
		newbike.set_name(App.getContext().getString(R.string.newBikeName));
		newbike.isNew = true;
		
		BRDataFactory.addTemplatePartsToBike(newbike);
		
		return newbike;
	}
	
	public BRBikePart getPart(String partId) {
		BRBikePart thePart = null;
		ArrayList<BRBikePart> parts = this.get_parts();
		for (BRBikePart part : parts) {
			// Ids are compared without regard to case. The first match is returned, or null when
			// no part matches.
			if (part.get_id().equalsIgnoreCase(partId)) {
				thePart = part;
				break;
			}
		}
		return thePart;
	}
	
	public String get_bikePhotoPath() {
		// The path is derived from the id on each call, so changing the id changes where the photo
		// is read and saved.
		return BRFileFactory.getImagePath(this.get_bikeId());
	}
	
	public String get_name() {
		return _name;
	}

	public void set_name(String name) {
		this._name = name;
	}
	
	public Bitmap get_bikePhoto() {
		// Loaded from disk on first access and then cached. set_bikePhoto replaces the cache
		// without writing a file.
		if (_bikePhoto == null) {
			_bikePhoto = BRFileFactory.getDataImage(this.get_bikePhotoPath());
		}
		return _bikePhoto;
	}

	public void set_bikePhoto(Bitmap bikePhoto) {
		this._bikePhoto = bikePhoto;
	}
	
	public String get_bikeId() {
		return _bikeId;
	}

	public void set_bikeId(String bikeId) {
		this._bikeId = bikeId;
	}
	
	public String get_field1() {
		return _field1;
	}

	public String get_field2() {
		return _field2;
	}

	public String get_field3() {
		return _field3;
	}

	public void set_field1(String field1) {
		this._field1 = field1;
	}

	public void set_field2(String field2) {
		this._field2 = field2;
	}

	public void set_field3(String field3) {
		this._field3 = field3;
	}

	public void sortParts() {
		Collections.sort(get_parts(), new Comparator<BRBikePart>() {
			@Override
			public int compare(BRBikePart s1, BRBikePart s2) {
				// Sorts ascending by sortOrder. Equal values keep their relative order, because
				// Collections.sort is stable.
				return s2.get_sortOrder() > s1.get_sortOrder() ? -1 : (s2.get_sortOrder() == s1.get_sortOrder() ? 0 : 1);
			}
		});
	}
	
	public BRBikePart duplicatePart(BRBikePart partToDuplicate) {
		BRBikePart duplicatedPart = partToDuplicate.getCopy();
		// The copy's name gets the CopyOf text as a prefix, and addPart appends the copy at the
		// end.
		duplicatedPart.set_name(App.getContext().getString(R.string.CopyOf) + duplicatedPart.get_name());
		addPart(duplicatedPart);
		return duplicatedPart;
	}
	
	public void updatePartsSortOrderBasedOnPosition() {
		int index = 0;
		for (BRBikePart aPart : this.get_parts()) {
			aPart.set_sortOrder(index++);
		}
	}
	
	// JSON methods
	//re-hydrate the class
	public static BRBike loadNewBikeFromJSON(JSONObject jsonObject) throws JSONException {
		BRBike theBike = new BRBike();
		// True keeps the stored bike id and is passed on to each part. newBikeFromJSON passes
		// false, so that bike keeps the random id from its constructor.
		theBike.loadFromJSON(jsonObject, true);
		return theBike; 
	}
	
	public static BRBike newBikeFromJSON(JSONObject jsonObject) throws JSONException {
		BRBike theBike = new BRBike();
		theBike.loadFromJSON(jsonObject, false);
		return theBike; 
	}
	
	private void loadFromJSON(JSONObject jsonObject, boolean includeId) throws JSONException {
		try {
			if (includeId) {
				set_bikeId(jsonObject.getString(ID_JSON_ELEMENT));
			}
			set_name(jsonObject.getString(NAME_JSON_ELEMENT));
			// Fields never filled in are saved without a key, so they load as "".
			set_field1(jsonObject.optString(FIELD1_JSON_ELEMENT));
			set_field2(jsonObject.optString(FIELD2_JSON_ELEMENT));
			set_field3(jsonObject.optString(FIELD3_JSON_ELEMENT));
			
			//save photo if exists
			// don't throw NullPointerException even if photo not there.
			String photoAsString = jsonObject.optString(PHOTO_JSON_ELEMENT);
			if (photoAsString != null) {
			    // The photo is saved to the path derived from the current id. With includeId
			    // false, that is the freshly generated id. The bitmap is cached only if the save
			    // succeeds.
			    Bitmap thePhoto = BRBitmapUtil.decodeBitmapFromString(photoAsString);
			    if (thePhoto != null) {
			        boolean isSaved = BRFileFactory.saveDataImage(thePhoto, get_bikePhotoPath());
			        if (isSaved){
						set_bikePhoto(thePhoto);
					}
			    }
			}
			
			// A missing or malformed field aborts the load and is thrown to the caller.
			JSONArray jsonParts = jsonObject.getJSONArray(PARTS_JSON_ELEMENT);
			//add each part from the JSON array to the bike
			for (int i = 0; i < jsonParts.length(); i++) {
				JSONObject jsonPart = jsonParts.getJSONObject(i);
				BRBikePart newPart = BRBikePart.newBikePartFromJSON(jsonPart, includeId);
				// Going through addPart gives the parts sort orders 0..n-1 in array order.
				this.addPart(newPart); 
			}
		} catch (JSONException e) {
		    e.printStackTrace();
		    throw e;
		}
	}
	
	//get the JSON object for serialization
	public JSONObject getJSONObject() {
		return getJSONObject(false);
	}
	
	public JSONObject getJSONObject(boolean includePhoto) {
		JSONObject newJSONBike = new JSONObject();
		try{
			newJSONBike.put(ID_JSON_ELEMENT, get_bikeId());
			newJSONBike.put(NAME_JSON_ELEMENT, get_name());
			newJSONBike.put(FIELD1_JSON_ELEMENT, get_field1());
			newJSONBike.put(FIELD2_JSON_ELEMENT, get_field2());
			newJSONBike.put(FIELD3_JSON_ELEMENT, get_field3());
			// Asking for the photo loads it from disk through get_bikePhoto if it is not yet
			// cached.
			if (includePhoto && this.get_bikePhoto() != null) {
				newJSONBike.put(PHOTO_JSON_ELEMENT, BRBitmapUtil.encodeBitmapToString(this.get_bikePhoto()));
			}
            JSONArray jsonPartsArray = new JSONArray();
            for (BRBikePart aPart : this.get_parts()) {
            	jsonPartsArray.put(aPart.getJSONObject(includePhoto));
            }
            newJSONBike.put(PARTS_JSON_ELEMENT, jsonPartsArray);
		}catch(JSONException e){
			e.printStackTrace();
			// On a JSONException this returns null rather than a partial object, so callers must
			// check for null.
			newJSONBike = null;
		}
		return newJSONBike;
	}
	
	
}

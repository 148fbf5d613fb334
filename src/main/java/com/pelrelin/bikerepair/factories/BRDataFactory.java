/*
 * Loads the bike-repair guide and problem catalogs from JSON assets, builds part templates, and
 * keeps the user's bikes, all in static caches that each getter fills on first use. loadData must
 * run first, because both asset loaders open files through the stored Context. With a null Context
 * the resulting exception is caught and logged, and the empty, non-null lists stay cached, so no
 * later getter retries. The guide loader fills the section list, the subject-by-id map and the
 * steps map in one pass; the problem loader fills its section list and subject map the same way.
 * Bikes are read from and written back through BRJSONDataManager, and saveDataAsync serializes the
 * in-memory list on a background thread.
 */
package com.pelrelin.bikerepair.factories;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.pelrelin.bikerepair.Utilities.App;
import com.pelrelin.bikerepair.Utilities.AppUtil;
import com.pelrelin.bikerepair.bo.BRBike;
import com.pelrelin.bikerepair.bo.BRBikePart;
import com.pelrelin.bikerepair.bo.BRBikePartHistory;
import com.pelrelin.bikerepair.bo.BRBikePartItem;
import com.pelrelin.bikerepair.bo.BRDetailItem;
import com.pelrelin.bikerepair.bo.BRPartItemTemplate;
import com.pelrelin.bikerepair.bo.BRPartTemplate;
import com.pelrelin.bikerepair.bo.BRSection;
import com.pelrelin.bikerepair.bo.BRStep;
import com.pelrelin.bikerepair.bo.BRSubject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BRDataFactory {
	
	private static ArrayList<BRSection> _guideSections;
	private static ArrayList<BRSection> _problemSections;
	/**
	 * Part templates in ascending sortOrder, built once by getPartTemplates and shared by the two
	 * template maps below.
	 */
	private static ArrayList<BRPartTemplate> _partsTemplateArray;
	/**
	 * Part templates keyed by template id; if two templates share an id, the later one in sorted
	 * order replaces the earlier.
	 */
	private static Map<String, BRPartTemplate> _partTemplatesDictionary;
	/**
	 * Item templates keyed by item id; if the same id appears in several part templates, the first
	 * one found is kept.
	 */
	private static Map<String, BRPartItemTemplate> _partItemTemplatesDictionary;
	/**
	 * Set only by loadData and never cleared by resetData, so caches can be rebuilt later from the
	 * same assets.
	 */
	private static Context _context;
	private static Map<String, BRSubject> _guideDictionary;
	private static Map<String, BRSubject> _problemDictionary;
	/**
	 * Guide steps keyed by subject id, and alternate steps keyed by subject id plus "_ALT".
	 */
	private static Map<String, ArrayList<BRStep>> _stepsDictionary;
	/**
	 * The user's bikes; null until getBikes runs, and most bike methods below read it directly, so
	 * getBikes must be called first.
	 */
	private static ArrayList<BRBike> _myBikes;
	
	/**
	 * Clears every cache except the Context, so the next getter rebuilds its data from the assets
	 * and from BRJSONDataManager. Bike edits not yet written by saveDataAsync are lost here,
	 * because getBikes rebuilds from the manager's array.
	 */
	public static void resetData() {		
		_partTemplatesDictionary = null;
		_partItemTemplatesDictionary = null;
		_partsTemplateArray = null;
		_problemSections = null;
		_guideSections = null;
		_guideDictionary = null;
		_problemDictionary = null;
		_stepsDictionary = null;
		_myBikes = null;
	}
	
	
	
	/**
	 * Lists the localized step images for guides that are not yet on disk. English and other
	 * locales need none, so they get an empty list.
	 */
	public static List<String> filesToDownload() {
		
		List<String> fileList = new ArrayList<String>();
		
		if (!App.isFrenchLocal() && !App.isSpanishLocal()) {
			return fileList;
		}
		
		String extension = "_fr.jpg";
		String path = BRFileFactory.FR_DIRECTORY_PATH;
		
		// Spanish is checked after the French defaults, so it takes precedence if both locale
		// checks were true.
		if (App.isSpanishLocal()) {
			extension = "_es.jpg";
			path = BRFileFactory.ES_DIRECTORY_PATH;
		}
		
		ArrayList<BRSection> guideSections = GetGuides();
		
		for (BRSection aSection : guideSections)
		{
			for (BRSubject aSubject : aSection.getSubjectList())
			{
	        	Iterator<BRStep> stepIterator = aSubject.getSteps().iterator();
	        	while (stepIterator.hasNext()) {
	        		BRStep aStep = stepIterator.next();
	        		// For example, image name "brake_01" in a Spanish locale becomes
	        		// "brake_01_es.jpg", looked up in the Spanish directory. An image shared by
	        		// several steps is listed once per step.
	        		String filename = aStep.getImageName() + extension;
	        		
	        		File file = new File(path, filename);
	        		if (file.exists() == false)
	        		{
	        			fileList.add(filename);
	        		}
	        	}

	        	stepIterator = aSubject.getAlternateSteps().iterator();
	        	while (stepIterator.hasNext()) {
	        		BRStep aAltStep = stepIterator.next();
	        		String filename = aAltStep.getImageName() + extension;
	        		
	        		File file = new File(path, filename);
	        		if (file.exists() == false)
	        		{
	        			fileList.add(filename);
	        		}
	        	}

			}
		}
		
		return fileList;
	}
	
	/**
	 * Removes the bike from the in-memory list, then deletes each history image of each part and
	 * the bike photo. It does not write the bikes file itself; saveDataAsync does that. The result
	 * is true in every case.
	 */
	public static boolean deleteBike(BRBike theBike)
	{
		_myBikes.remove(theBike);
		
		for (BRBikePart aPart : theBike.get_parts())
		{
			for (BRBikePartHistory aHistory : aPart.get_histories())
			{
				BRFileFactory.deleteFile(aHistory.getImagePath());
			}
		}
		
		//delete the bike image
		BRFileFactory.deleteFile(theBike.get_bikePhotoPath());
		
		
		return true;
	}
	
	/**
	 * Loads the guides on first use. The loader checks _guideSections rather than this map, and
	 * both are created together.
	 */
	public static Map<String, BRSubject> GetGuideDictionary() {
		
		if (_guideDictionary == null)
		{
			loadGuidesFromFile();
		}
		return _guideDictionary;
	}
	
	public static Map<String, BRSubject> GetProblemDictionary() {
		
		if (_problemDictionary == null)
		{
			loadProblemsFromFile();
		}
		return _problemDictionary;
	}

	/**
	 * Filled by the guide loader, not a separate one, so this call also builds the guide sections
	 * and the guide dictionary.
	 */
	public static Map<String, ArrayList<BRStep>> GetStepsDictionary() {
		
		if (_stepsDictionary == null)
		{
			loadGuidesFromFile();
		}
		return _stepsDictionary;
	}
	
	/**
	 * The Context must be stored before either loader runs, since each opens its asset through it.
	 */
	public static void loadData(Context theContext)
	{
		_context = theContext;
		
		loadGuidesFromFile();
		loadProblemsFromFile();
	}
	
	public static ArrayList<BRSection> GetProblems() {
		if (_problemSections == null)
		{
			loadProblemsFromFile();
		}
		return _problemSections;
	}
	
	/**
	 * Runs its body only while _problemSections is null. Both collections are created before
	 * parsing starts, so if parsing fails partway, the sections and subjects read so far stay
	 * cached and are never reloaded.
	 */
	private static void loadProblemsFromFile()
	{
		if (_problemSections == null) {
				
			_problemSections = new ArrayList<BRSection>();
			_problemDictionary = new HashMap<String, BRSubject>();
			
			try
			{            
		        AssetManager assets = _context.getAssets();
		        
		        InputStream fileStream = assets.open(BRFileFactory.getProblemsJSONAssetsPath());
		        
		        BufferedReader reader = new BufferedReader(new InputStreamReader(fileStream));
		        StringBuilder jsonString = new StringBuilder();
		        String line;
		        
		        // readLine drops line breaks. JSON treats them only as whitespace between tokens,
		        // so the parsed result is unchanged.
		        while((line = reader.readLine()) != null) {
		        	jsonString.append(line);
		        }
		        reader.close();
		        
		        JSONObject problemsFileJson = (JSONObject)new JSONTokener(jsonString.toString()).nextValue();

		        
		        
		        JSONArray jsonSections = problemsFileJson.getJSONArray("Sections");
		        for(int i = 0; i< jsonSections.length(); i++)
	            {
		        	JSONObject sectionJSONData = jsonSections.getJSONObject(i);
		        	BRSection newSection = new BRSection();
		        	newSection.setIsProblem(true);
		        	newSection.setNameEn(sectionJSONData.getString("Name_en"));
		        	// The localized key is read with getString, so a section lacking the key for
		        	// the current locale throws. That aborts the load and leaves only the earlier
		        	// sections.
		        	if (App.isFrenchLocal()) {
		        		newSection.setName(sectionJSONData.getString("Name_fr"));
		        	}
		        	else if (App.isSpanishLocal()) {
		        		newSection.setName(sectionJSONData.getString("Name_es"));
		        	}
		        	else {
		        		newSection.setName(sectionJSONData.getString("Name_en"));
		        	}

		        	
	        		newSection.setId(sectionJSONData.getString("Id"));
	        		// For example, Icon "Brakes" becomes "DataIcons/brakes.png".
	        		if (sectionJSONData.opt("Icon") != null) {
	        			newSection.setIconPath("DataIcons/" + sectionJSONData.getString("Icon").toLowerCase() + ".png");
	        		}
	        		
	        		ArrayList<BRSubject> problems = new ArrayList<BRSubject>();
	        		JSONObject jsonProblems = sectionJSONData.getJSONObject("Problems");
	        		
	        		ArrayList<String> problemKeyNames = new ArrayList<String>();
	        		// On Android, names() gives null for an object with no keys, so an empty
	        		// "Problems" object ends the load here.
	        		for (int j = 0; j < jsonProblems.names().length(); j++) {
	        			String key = jsonProblems.names().getString(j);
	        			problemKeyNames.add(key);
	        		}
	        		
	        		// JSON object key order is not fixed, so the keys are sorted as strings to get
	        		// a stable order. As strings, "10" sorts before "2".
	        		Collections.sort(problemKeyNames);

	        		for (String key : problemKeyNames) {
	        			BRSubject newSubject = new BRSubject();
	        			JSONObject jsonProblem = jsonProblems.getJSONObject(key);
	        			
	        			newSubject.setId(jsonProblem.getString("Id"));
	        			newSubject.setNameEn(jsonProblem.getString("Name_en"));
			        	if (App.isFrenchLocal()) {
			        		newSubject.setName(jsonProblem.getString("Name_fr"));
			        	}
			        	else if (App.isSpanishLocal()) {
			        		newSubject.setName(jsonProblem.getString("Name_es"));
			        	}
			        	else {
			        		newSubject.setName(jsonProblem.getString("Name_en"));      		
			        	}
			        	
			        	newSubject.setSectionID(jsonProblem.getString("Section_Id"));
			        	// When the flag is missing it counts as false.
			        	newSubject.setIsSectionHeader(jsonProblem.optBoolean("is_section_header", false));
			        	
			        	
			        	ArrayList<BRDetailItem> details = new ArrayList<BRDetailItem>();
			        	
			        	// Details are optional. Without them, setDetailItems is never called for
			        	// this subject.
			        	JSONArray jsonDetails = jsonProblem.optJSONArray("Details");

			        	if (jsonDetails != null) {			        		
			        		for(int p = 0; p< jsonDetails.length(); p++) {
			        			
			        			JSONObject theJSONDetail = jsonDetails.getJSONObject(p);
			        			BRDetailItem newDetailItem = new BRDetailItem();
			        			
			        			newDetailItem.setCellType(theJSONDetail.getString("CellType"));
			        			// optString gives an empty string when SubjectId is missing, so
			        			// problem details always get some value here.
			        			newDetailItem.setSubjectId(theJSONDetail.optString("SubjectId"));
			        			
			        			JSONArray listOfSubjects = theJSONDetail.optJSONArray("Subjects");
			        			if (listOfSubjects != null) {
			        				
			        				ArrayList<String> listOfIDS = new ArrayList<String>();
			        				
			        				for(int x = 0; x < listOfSubjects.length(); x++) {
			        					String theId = listOfSubjects.getString(x);
			        					listOfIDS.add(theId);
			        				}
			        				newDetailItem.setSubjectIds(listOfIDS);
			        			}
			        			
			        			// Names containing "JPG" in any case keep their own extension;
			        			// others get ".png" appended. For example, "Chain.JPG" becomes
			        			// "DataIcons/chain.jpg" and "Chain" becomes "DataIcons/chain.png".
			        			if (!theJSONDetail.optString("Icon").isEmpty()) {
			        				String iconName = theJSONDetail.getString("Icon");
			        				if (iconName.toUpperCase().contains("JPG")){
			        					newDetailItem.setIconPath("DataIcons/" + iconName.toLowerCase());
			        				}
			        				else {
			        					newDetailItem.setIconPath("DataIcons/" + iconName.toLowerCase() + ".png");
			        				}
			        			}
			        			
			        			newDetailItem.setDescriptionEn(theJSONDetail.optString("Description_en"));
			        			
			    	        	if (App.isFrenchLocal()) {
			    	        		newDetailItem.setDescription(theJSONDetail.optString("Description_fr"));
			    	        	}
			    	        	else if (App.isSpanishLocal()) {
			    	        		newDetailItem.setDescription(theJSONDetail.optString("Description_es"));
			    	        	}
			    	        	else {
			    	        		newDetailItem.setDescription(theJSONDetail.optString("Description_en"));
			    	        	}

			        			
			        			details.add(newDetailItem);
			        		}
			        		newSubject.setDetailItems(details);
			        	}
			        	
			        	
	        			problems.add(newSubject);
	        			// If two problems share an id, the later one replaces the earlier in the
	        			// map, but both stay in their section lists.
	        			_problemDictionary.put(newSubject.getId(),newSubject);
	        			
	        			
	        		}
	        		
	        		newSection.setSubjectList(problems);
		        	
	        		_problemSections.add(newSection);
	        		}

			}
			catch (Exception e)
			{
				// Failures of any kind are logged here and not rethrown, so callers only see
				// missing entries.
				AppUtil.FlurryLogException("loadProblemsFromFile", e.getMessage());
				Log.e("JSON","FileNotFoundException: " + e.toString()); 
	        }
		}
	}
	
	
	
	/**
	 * Uses the first section whose id matches regardless of case, and returns null when none does.
	 */
	public static ArrayList<BRSubject> GetGuidesForSectionId(String sectionId){
		ArrayList<BRSubject> subjectList = null;
		ArrayList<BRSection> sections = GetGuides(); 
		for (BRSection aSection : sections) {
			if ( aSection.getId().equalsIgnoreCase(sectionId)) {
				subjectList = aSection.getSubjectList();
				break;
			}
		}
		return subjectList;
	}
	
	
	
	/**
	 * Same lookup as above, but returns the section itself; null when no id matches.
	 */
	public static BRSection GetGuideSectionId(String sectionId) {
		BRSection theSection = null;
		ArrayList<BRSection> sections = GetGuides(); 
		for (BRSection aSection : sections) {
			if ( aSection.getId().equalsIgnoreCase(sectionId)) {
				theSection = aSection;
				break;
			}
		}
		
		return theSection;
	}


	
	/**
	 * Matching uses List.indexOf, so ids are compared exactly, unlike the case-insensitive
	 * GetProblemForId. Results come in catalog order, not in the order of ids, and each matching
	 * subject appears once however often its id is repeated.
	 */
	public static ArrayList<BRSubject> GetProblemsForIds(List<String> ids) {
		ArrayList<BRSection> sections = GetProblems();
		ArrayList<BRSubject> problems = new ArrayList<BRSubject>();
		
		for (BRSection aSection : sections)
		{
			for (BRSubject aSubject : aSection.getSubjectList())
			{
				if (ids.indexOf(aSubject.getId()) != -1)
				{
					problems.add(aSubject);
				}
			}
		}
		return problems;

	}
	
	/**
	 * Returns the first problem in catalog order whose id matches regardless of case, or null.
	 */
	public static BRSubject GetProblemForId(String id) {
		
		ArrayList<BRSection> sections = GetProblems();
		
		for (BRSection aSection : sections)
		{
			for (BRSubject aSubject : aSection.getSubjectList())
			{
				if (aSubject.getId().equalsIgnoreCase(id))
				{
					return aSubject;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the problem list of the first section matching regardless of case, or null.
	 */
	public static ArrayList<BRSubject> GetProblemsForSectionId(String sectionId) {
		ArrayList<BRSubject> subjectList = null;
		ArrayList<BRSection> sections = GetProblems(); 
		for (BRSection aSection : sections) {
			if ( aSection.getId().equalsIgnoreCase(sectionId)) {
				subjectList = aSection.getSubjectList();
				break;
			}
		}
		return subjectList;
	}
	
	/**
	 * Returns the first problem section matching regardless of case, or null.
	 */
	public static BRSection GetProblemSectionId(String sectionId) {
		BRSection theSection = null;
		ArrayList<BRSection> sections = GetProblems(); 
		for (BRSection aSection : sections) {
			if ( aSection.getId().equalsIgnoreCase(sectionId)) {
				theSection = aSection;
				break;
			}
		}
		return theSection;
	}
	
	
	public static ArrayList<BRSection> GetGuides() {
		
		
		if (_guideSections == null) {
			loadGuidesFromFile();
		}
		return _guideSections;
	}
	
	
	/**
	 * Same guard and partial-result behavior as the problem loader, but it also fills the steps
	 * map and reads steps, alternate steps and related tips.
	 */
	private static void loadGuidesFromFile()
	{
		
		if (_guideSections == null) 
		{
				
			_guideSections = new ArrayList<BRSection>();
			_guideDictionary = new HashMap<String, BRSubject>();
			_stepsDictionary = new HashMap<String, ArrayList<BRStep>>();
			
			try
			{            
		        AssetManager assets = _context.getAssets();
		        
		        InputStream fileStream = assets.open(BRFileFactory.getGuidesJSONAssetsPath());
		        
		        BufferedReader reader = new BufferedReader(new InputStreamReader(fileStream));
		        StringBuilder jsonString = new StringBuilder();
		        String line;
		        
		        while((line = reader.readLine()) != null) {
		        	jsonString.append(line);
		        }
		        reader.close();
		        
		        JSONObject guidesFileJson = (JSONObject)new JSONTokener(jsonString.toString()).nextValue();

		        
		        
		        JSONArray jsonSections = guidesFileJson.getJSONArray("Sections");
		        for(int i = 0; i< jsonSections.length(); i++)
	            {
		        	JSONObject sectionJSONData = jsonSections.getJSONObject(i);
		        	BRSection newSection = new BRSection();
		        	newSection.setIsProblem(false);
		        	newSection.setNameEn(sectionJSONData.getString("Name_en"));
		        	
			        // Section names fall back to English when the localized name is missing or
			        // empty. Subject names below have no such fallback.
			        if (App.isFrenchLocal() && !sectionJSONData.optString("Name_fr").isEmpty()) {
		        		newSection.setName(sectionJSONData.getString("Name_fr"));
		        	}
		        	else if (App.isSpanishLocal() && !sectionJSONData.optString("Name_es").isEmpty()) {
		        		newSection.setName(sectionJSONData.getString("Name_es"));
		        	}
		        	else {
		        		newSection.setName(sectionJSONData.getString("Name_en"));         		
		        	}

		        	
	        		newSection.setId(sectionJSONData.getString("Id"));
	        		if (sectionJSONData.opt("Icon") != null) {
	        			newSection.setIconPath("DataIcons/" + sectionJSONData.getString("Icon").toLowerCase() + ".png");
	        		}
	        		
	        		ArrayList<BRSubject> guides = new ArrayList<BRSubject>();
	        		JSONObject jsonGuides = sectionJSONData.getJSONObject("Guides");
	        		
	        		ArrayList<String> guideKeyNames = new ArrayList<String>();
	        		for (int j = 0; j < jsonGuides.names().length(); j++) {
	        			String key = jsonGuides.names().getString(j);
	        			guideKeyNames.add(key);
	        		}
	        		
	        		Collections.sort(guideKeyNames);

	        		for (String key : guideKeyNames) {
	        			BRSubject newSubject = new BRSubject();
	        			JSONObject jsonGuide = jsonGuides.getJSONObject(key);
	        			
	        			newSubject.setId(jsonGuide.getString("Id"));
	        			newSubject.setNameEn(jsonGuide.getString("Name_en"));
			        	newSubject.setIsSectionHeader(jsonGuide.optBoolean("is_section_header", false));
			        	
			        	
			        	if (App.isFrenchLocal()) {
			        		newSubject.setName(jsonGuide.getString("Name_fr"));
			        	}
			        	else if (App.isSpanishLocal()) {
			        		newSubject.setName(jsonGuide.getString("Name_es"));
			        	}
			        	else {
			        		newSubject.setName(jsonGuide.getString("Name_en"));      		
			        	}
			        	
			        	newSubject.setSectionID(jsonGuide.getString("Section_Id"));
			        	// optString makes a missing part template id an empty string, not null.
			        	newSubject.setPartTemplateId(jsonGuide.optString("part_template_id"));
			        	
			        	if (!jsonGuide.optString("Icon").isEmpty()) {
		        			newSubject.setIconPath("DataIcons/" + jsonGuide.getString("Icon").toLowerCase() + ".png");
		        		}
			        	
			        	
			        	ArrayList<BRDetailItem> details = new ArrayList<BRDetailItem>();
			        	
			        	JSONArray jsonDetails = jsonGuide.optJSONArray("Details");

			        	if (jsonDetails != null) {			        		
			        		for(int p = 0; p< jsonDetails.length(); p++) {
			        			
			        			JSONObject theJSONDetail = jsonDetails.getJSONObject(p);
			        			BRDetailItem newDetailItem = new BRDetailItem();
			        			
			        			newDetailItem.setCellType(theJSONDetail.getString("CellType"));
			        			newDetailItem.setDescriptionEn(theJSONDetail.optString("Description_en"));
			        			
			        			// Unlike problems, a guide detail gets a subject id only when the
			        			// value is non-empty.
			        			if (!theJSONDetail.optString("SubjectId").isEmpty()) {
			        				newDetailItem.setSubjectId(theJSONDetail.getString("SubjectId"));
			        			}
			        			
			        			
			        			
			        			
			    	        	if (App.isFrenchLocal()) {
			    	        		newDetailItem.setDescription(theJSONDetail.optString("Description_fr"));
			    	        	}
			    	        	else if (App.isSpanishLocal()) {
			    	        		newDetailItem.setDescription(theJSONDetail.optString("Description_es"));
			    	        	}
			    	        	else {
			    	        		newDetailItem.setDescription(theJSONDetail.optString("Description_en"));
			    	        	}

			    	        	if (!theJSONDetail.optString("Icon").isEmpty()) {
			    	        		String iconName = theJSONDetail.getString("Icon");
			    	        		
				    	        	if (iconName.toUpperCase().contains("JPG")){
			        					newDetailItem.setIconPath("DataIcons/" + iconName.toLowerCase());
			        				}
			        				else {
			        					newDetailItem.setIconPath("DataIcons/" + iconName.toLowerCase() + ".png");
			        				}
		        				}
			        			
			        			details.add(newDetailItem);
			        		}
			        		newSubject.setDetailItems(details);
			        	}
			        	
			        	ArrayList<BRStep> steps = new ArrayList<BRStep>();
			        	JSONArray jsonSteps = jsonGuide.optJSONArray("Steps");
			        	if (jsonSteps != null) {
			        		for(int p = 0; p< jsonSteps.length(); p++) {
			        			JSONObject theJSONStep = jsonSteps.getJSONObject(p);
			        			BRStep newStep = new BRStep();
			        			
			        			// imageName is required and is the default. A non-empty
			        			// locale-specific name replaces it. For example, imageName "tyre"
			        			// plus imageName_fr "pneu" gives "pneu" in a French locale and
			        			// "tyre" elsewhere, unless imageName_en is set.
			        			newStep.setImageName(theJSONStep.getString("imageName"));
			        			newStep.setAdditionalInfoEn(theJSONStep.optString("additionalInfo_en"));
			        			
			        			// The JSON key itself is "setInfoIconLight"; when missing it
			        			// counts as false.
			        			newStep.setInfoIconLight(theJSONStep.optBoolean("setInfoIconLight"));
			        			
			        			if (App.isFrenchLocal()) {
			        				if  (!theJSONStep.optString("imageName_fr").isEmpty())
			        				{
			        					newStep.setImageName(theJSONStep.getString("imageName_fr"));
			        				}
			        				newStep.setAdditionalInfo(theJSONStep.optString("additionalInfo_fr"));
			        			}
			        			else if (App.isSpanishLocal()) {
			        				if  (!theJSONStep.optString("imageName_es").isEmpty())
			        				{
			        					newStep.setImageName(theJSONStep.getString("imageName_es"));
			        				}
			        				newStep.setAdditionalInfo(theJSONStep.optString("additionalInfo_es"));
			        			}
			        			else {
			        				if  (!theJSONStep.optString("imageName_en").isEmpty())
			        				{
			        					newStep.setImageName(theJSONStep.getString("imageName_en"));
			        				}
			        				newStep.setAdditionalInfo(theJSONStep.optString("additionalInfo_en"));
			        			}
			        			
			        			steps.add(newStep);
			        		}
			        		
			        		// Only subjects with a Steps array get an entry here or a steps list;
			        		// other subjects keep whatever BRSubject holds by default.
			        		_stepsDictionary.put(newSubject.getId(), steps);
			        		newSubject.setSteps(steps);
			        	}
			        	
			        	//related_tips
			        	
			        	
			        	ArrayList<String> relatedTips = new ArrayList<String>();
			        	JSONArray relatedTipsArray = jsonGuide.optJSONArray("related_tips");
			        	if (relatedTipsArray != null) {
			        		for(int p = 0; p< relatedTipsArray.length(); p++) {
			        			
			        			String theId = relatedTipsArray.optString(p);
			                	if (theId != null) {
				                  	relatedTips.add(theId);
				                }
			        		}
			        	}
			        	// Related tips are always set, empty when the array is missing.
			        	newSubject.setRelatedTips(relatedTips);
			        	
			        	ArrayList<BRStep> alternateSteps = new ArrayList<BRStep>();
			        	JSONArray jsonAlternateSteps = jsonGuide.optJSONArray("AlternateSteps");
			        	if (jsonAlternateSteps != null) {
			        		for(int p = 0; p< jsonAlternateSteps.length(); p++) {
			        			JSONObject theAlternateStep = jsonAlternateSteps.getJSONObject(p);
			        			BRStep newAlternateStep = new BRStep();
			        			
			        			newAlternateStep.setImageName(theAlternateStep.getString("imageName"));
			        			newAlternateStep.setAdditionalInfoEn(theAlternateStep.optString("additionalInfo_en"));
			        					        			
			        			if (App.isFrenchLocal()) {
			        				if  (!theAlternateStep.optString("imageName_fr").isEmpty())
			        				{
			        					newAlternateStep.setImageName(theAlternateStep.getString("imageName_fr"));
			        				}
			        				newAlternateStep.setAdditionalInfo(theAlternateStep.optString("additionalInfo_fr"));
			        			}
			        			else if (App.isSpanishLocal()) {
			        				if  (!theAlternateStep.optString("imageName_es").isEmpty())
			        				{
			        					newAlternateStep.setImageName(theAlternateStep.getString("imageName_es"));
			        				}
			        				newAlternateStep.setAdditionalInfo(theAlternateStep.optString("additionalInfo_es"));
			        			}
			        			else {
			        				if  (!theAlternateStep.optString("imageName_en").isEmpty())
			        				{
			        					newAlternateStep.setImageName(theAlternateStep.getString("imageName_en"));
			        				}
			        				newAlternateStep.setAdditionalInfo(theAlternateStep.optString("additionalInfo_en"));
			        			}
			        			
			        			alternateSteps.add(newAlternateStep);
			        		}
			        		
			        		// For example, subject "G12" stores its alternates under "G12_ALT",
			        		// which keeps them apart from its main steps under "G12".
			        		_stepsDictionary.put(newSubject.getId() + "_ALT", alternateSteps);
			        		newSubject.setAlternateSteps(alternateSteps);
			        	}
			        	
	        			// Every guide goes into the map, with or without steps; a repeated id
	        			// replaces the earlier entry.
	        			_guideDictionary.put(newSubject.getId(), newSubject);
	        			guides.add(newSubject);
	        		}
	        		
	        		newSection.setSubjectList(guides);
		        	
	        		_guideSections.add(newSection);
		        }

			}
			catch (Exception e)
			{
				AppUtil.FlurryLogException("loadGuidesFromFile", e.getMessage());
				Log.e("JSON","Exception: " + e.toString()); 
	        }
		}
	}

	

	/**
	 * Loads bikes if needed and returns the first bike whose id matches regardless of case, or
	 * null.
	 */
	public static BRBike getBike(String bikeId) {
		BRBike theBike = null;
		ArrayList<BRBike> bikes = BRDataFactory.getBikes();
		for (BRBike aBike : bikes) {
			
			if (aBike.get_bikeId().equalsIgnoreCase(bikeId)) {
				theBike = aBike;
				break;
			}
		}

		return theBike;
		
	}
	
	/**
	 * The list is serialized on the new thread when it runs, not at the time of this call. Changes
	 * made before that moment are included. The bikes array is handed to BRJSONDataManager before
	 * the file write.
	 */
	public static void saveDataAsync() {
		
		Thread t = new Thread(new Runnable() {
		     public void run() {

		        JSONArray jsonBikes = new JSONArray();
		        for(BRBike aBike : BRDataFactory._myBikes) {
			        jsonBikes.put(aBike.getJSONObject());
		        }
		        
		        BRJSONDataManager.sharedInstance().updateBikesJSONArray(jsonBikes);
		        BRJSONDataManager.sharedInstance().writeDataJSONToFile();

		     }
		});
		t.start();
	}

	/**
	 * On first call, builds the list from the manager's bikes array; a null array leaves an empty
	 * list cached.
	 */
	public static ArrayList<BRBike> getBikes() {
		
		if (_myBikes != null) {
			return _myBikes;
		}
		
		_myBikes = new ArrayList<BRBike>();
		
		JSONArray jsonBikes = BRJSONDataManager.sharedInstance().getBikesJSONArray();
		if (jsonBikes != null) {
			loadBikeFromJSONArray(jsonBikes);
		}
		
		return _myBikes;	
	}
	
	/**
	 * Wraps each bike's getJSONObject(true) output in {"Bikes": [...]}, printed with two-space
	 * indent. Returns null if building the string fails, and needs the bike list already loaded.
	 */
	public static String getBikesJSONDataWithPhoto() {
		
		JSONArray jsonBikesArray = new JSONArray();
		for(BRBike bike : _myBikes)
		{
			jsonBikesArray.put(bike.getJSONObject(true));
		}
			
		String jsonData = null;
		
		try {
			JSONObject jsonBikes = new JSONObject();
			jsonBikes.put("Bikes", jsonBikesArray);
			
			jsonData = jsonBikes.toString(2);
			
		} catch (Exception e)
		{
			AppUtil.FlurryLogException("getBikesJSONDataWithPhoto", e.getMessage());
		}
			
		return jsonData;
	}
	
	
	/**
	 * Appends to the existing list, so getBikes must have created it. If an element fails, the
	 * bikes added before it stay and false is returned.
	 */
	public static boolean loadBikeFromJSONArray(JSONArray jsonBikes) {
		try {
			for (int i = 0; i < jsonBikes.length(); i++) {
				
				JSONObject aJSONBike = jsonBikes.getJSONObject(i);
				_myBikes.add(BRBike.loadNewBikeFromJSON(aJSONBike));
			}
			
		} catch (JSONException e) {
			AppUtil.FlurryLogException("loadBikeFromJSONArray", e.getMessage());
			Log.e("BIKE_REPAIR", e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Adds each bike built by BRBike.newBikeFromJSON. A non-null suffix is put in front of the
	 * name, so suffix "Copy " and name "Road" give "Copy Road". Nothing is saved until
	 * saveDataAsync runs.
	 */
	public static boolean importBikeFromJSONArray(JSONArray jsonBikes, String suffix) {
		try {
			for (int i = 0; i < jsonBikes.length(); i++) {
				
				JSONObject aJSONBike = jsonBikes.getJSONObject(i);
				
				BRBike newbike = BRBike.newBikeFromJSON(aJSONBike);
				
				if (suffix != null) {
					newbike.set_name(suffix + newbike.get_name());
				}
				
				_myBikes.add(newbike);
			}
			
		} catch (JSONException e) {
			AppUtil.FlurryLogException("importBikeFromJSONArray", e.getMessage());
			Log.e("BIKE_REPAIR", e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Gives the bike one part per template, in ascending sortOrder, each with items copied in
	 * template item order. It uses the localized names and the template sortOrder, and links every
	 * part back to the bike.
	 */
	public static void addTemplatePartsToBike(BRBike bike) {
		
		ArrayList<BRPartTemplate> partTemplates = getPartTemplates();
		
		for(BRPartTemplate partTemplate : partTemplates) {
			
			BRBikePart bikePart = new BRBikePart();
			bikePart.parentBike = bike;
			bikePart.set_partTemplateId(partTemplate.id);
			bikePart.set_name(partTemplate.getNameLocalized());
			bikePart.set_sortOrder(partTemplate.sortOrder);

			
			for (BRPartItemTemplate itemTemplate : partTemplate.get_items()) {
				
				BRBikePartItem item = new BRBikePartItem();
				item.set_partItemTemplateId(itemTemplate.id);
				item.set_name(itemTemplate.getNameLocalized());
				item.set_sortOrder(itemTemplate.sortOrder);
				
				bikePart.addItem(item);
			}
			
			bike.addPart(bikePart);
			
		}
		
	}
	

	/**
	 * Builds and caches the template list once. Required fields are read with getString and
	 * getInt, so one malformed template stops the loop; the templates read before it are still
	 * sorted and cached.
	 */
	public static ArrayList<BRPartTemplate> getPartTemplates() {
		
		if (_partsTemplateArray != null) {
			return _partsTemplateArray;
		}
		
		_partsTemplateArray = new ArrayList<BRPartTemplate>();
		
		try
		{
			JSONObject jsonPartTemplateData = BRJSONDataManager.getPartTemplateJSONObject();
			
			JSONArray jsonPartTemplates = jsonPartTemplateData.getJSONArray("PartTemplates");
		
			for(int i = 0; i < jsonPartTemplates.length(); i++) {
				
				JSONObject jsonPartTemplate = jsonPartTemplates.getJSONObject(i);
				
				BRPartTemplate aPartTemplate = new BRPartTemplate();
				
				aPartTemplate.id = jsonPartTemplate.getString("id");
				aPartTemplate.iconName = jsonPartTemplate.getString("iconName");
				aPartTemplate.name_en = jsonPartTemplate.getString("name_en");
				aPartTemplate.name_fr = jsonPartTemplate.getString("name_fr");
				aPartTemplate.name_es = jsonPartTemplate.getString("name_es");
				// sectionId is the only optional template field; when missing it becomes an empty
				// string.
				aPartTemplate.sectionId = jsonPartTemplate.optString("sectionId");
				aPartTemplate.sortOrder = jsonPartTemplate.getInt("sortOrder");
				
				JSONArray jsonItems = jsonPartTemplate.getJSONArray("items");
				
				for(int j = 0; j < jsonItems.length(); j++) {
					JSONObject jsonItem = jsonItems.getJSONObject(j);
					
					BRPartItemTemplate theItem = new BRPartItemTemplate();
					theItem.id = jsonItem.getString("id");
					theItem.name_en = jsonItem.getString("name_en");
					theItem.name_es = jsonItem.getString("name_es");
					theItem.name_fr = jsonItem.getString("name_fr");
					theItem.sample = jsonItem.getString("sample");
					theItem.sortOrder = jsonItem.getInt("sortOrder");
					
					aPartTemplate.addItem(theItem);
				}
				
				_partsTemplateArray.add(aPartTemplate);
			}
			
		} catch (Exception e)
		{
			AppUtil.FlurryLogException("getPartTemplates", e.getMessage());
			Log.e ("BIKE_REPAIR", e.getMessage());
		}
		
		// Orders by ascending sortOrder, so orders 3, 1, 2 become 1, 2, 3. Collections.sort is
		// stable, so templates with equal orders keep their file order.
		Collections.sort(_partsTemplateArray, new Comparator<BRPartTemplate>() {
		    public int compare(BRPartTemplate s1, BRPartTemplate s2) {
		       
		    	if (s2.sortOrder > s1.sortOrder)
		    		return -1;
		    	else if (s2.sortOrder == s1.sortOrder)
		    		return 0;
		    	else
		    		return 1;

		    }
		});
		
		return _partsTemplateArray; 
		
	}
	
	/**
	 * Built from the cached template list; as HashMap.put overwrites, a duplicate id keeps the
	 * last template in sorted order.
	 */
	public static Map<String, BRPartTemplate> getPartTemplatesMap() {
		
		if (_partTemplatesDictionary != null)
		{
			return _partTemplatesDictionary;
		}
		
		_partTemplatesDictionary = new HashMap<String, BRPartTemplate>();
		
		ArrayList<BRPartTemplate> partTemplates = getPartTemplates();
		
		for(BRPartTemplate aPartTemplate : partTemplates) {
			
			_partTemplatesDictionary.put(aPartTemplate.id, aPartTemplate);
		}
		
		
		return _partTemplatesDictionary;
		
	}
	
	/**
	 * Item ids can repeat across part templates. The containsKey check keeps the first item met in
	 * sorted template order and ignores later ones.
	 */
	public static Map<String, BRPartItemTemplate> getPartItemTemplatesMap() {
		
		if (_partItemTemplatesDictionary != null) {
			return _partItemTemplatesDictionary;
		}
		
		_partItemTemplatesDictionary = new HashMap<String, BRPartItemTemplate>();
		
		ArrayList<BRPartTemplate> partTemplates = getPartTemplates();
		for(BRPartTemplate aPartTemplate : partTemplates) {
			
			for (BRPartItemTemplate anItem : aPartTemplate.get_items())
			{
				if (_partItemTemplatesDictionary.containsKey(anItem.id) == false) {
					_partItemTemplatesDictionary.put(anItem.id, anItem);
				}
			}
		}
		
		return _partItemTemplatesDictionary;
		
	}
	
	
}

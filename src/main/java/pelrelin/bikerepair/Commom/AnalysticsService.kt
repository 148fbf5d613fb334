/*
 * Sends each app analytics event to two back ends: Facebook App Events, through the private
 * faceBooklogEvent helper, and Crashlytics Answers, through its shared singleton. Each public
 * method takes a domain object or a string plus a Context. It builds a Bundle of Facebook
 * parameters and logs it, then builds and logs the matching Answers event. The object keeps no
 * state of its own, so the methods can be called in any order. A few methods log only to Facebook,
 * or log nothing when a needed value is missing.
 */
package pelrelin.bikerepair.Commom

import android.content.Context
import android.os.Bundle

import pelrelin.bikerepair.Commom.Repairs.CategoryItem
import pelrelin.bikerepair.Commom.Repairs.Step

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.SearchEvent
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger

object AnalysticsService {


    // ********************************************************************************
    //   BIKE REPAIR EVENTS
    // ********************************************************************************

    fun logCategoryItemView(categoryItem: CategoryItem, context: Context)
    {
        // The same isTips flag picks two labels: a generic content type for Answers and a separate
        // event name for Facebook; e.g. a tips item logs type "Problem" to Answers and event "Tip
        // Viewed" to Facebook.
        val genericType = if(categoryItem.isTips) "Problem" else "Guide"
        val name = categoryItem.name_en
        val id = categoryItem.id
        val fuckFacebookEventType = if(categoryItem.isTips) "Tip Viewed" else "Guide Viewed"

        val params = Bundle()
        // Facebook's content-type parameter carries the item name rather than the generic type, so
        // Facebook reports group by name.
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, name)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, id)
        faceBooklogEvent(context, fuckFacebookEventType, params)


    Answers.getInstance().logContentView(ContentViewEvent()
                .putContentName(name)
                .putContentType(genericType)
                .putContentId(id))
    }


    fun logStepView(step:Step, context: Context)
    {
        // A step without an image name logs nothing to either back end.
        val imageName = step.imageName ?: return

        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, imageName)
        faceBooklogEvent(context, "Step Image Viewed", params)


        // The content name rebuilds the localized photo file name while the bare image name stays
        // the id; e.g. image "brake1" with language code "fr" gives "brake1_fr.jpg".
        val fullName = imageName +"_"+ BikeRepairApp.getLangCode() +".jpg"

        Answers.getInstance().logContentView(ContentViewEvent()
                .putContentName(fullName)
                .putContentType("Step")
                .putContentId(imageName))
    }

    /**
     * Uses the same naming scheme as logStepView, but under its own Facebook event name and
     * Answers content type.
     */
    fun logStepAdditonalInfoView(step:Step, context: Context)
    {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, step.imageName)
        faceBooklogEvent(context, "Step Image Additional Info Viewed", params)

        val fullName = step.imageName +"_"+ BikeRepairApp.getLangCode() +".jpg"

        Answers.getInstance().logContentView(ContentViewEvent()
                .putContentName(fullName)
                .putContentType("Step-Additional-Information")
                .putContentId(step.imageName))
    }



    fun logSearchTerm(term:String, context: Context)
    {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, term)
        faceBooklogEvent(context, "Searched Bike Repair", params)


        Answers.getInstance().logSearch(SearchEvent()
                .putQuery(term)
                .putCustomAttribute("Category", "Bike Repair"))
    }

    fun logDownloadedPhotoCount(count:Int, context: Context)
    {
        val langCode = BikeRepairApp.getLangCode()
        // The language code is part of the event name itself, so each language is a separate event
        // in both back ends, e.g. "Downloaded photos fr".
        val name = "Downloaded photos $langCode"

        val params = Bundle()
        // Facebook receives the count as a string, while Answers below receives it as a numeric
        // attribute.
        params.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, count.toString() )
        faceBooklogEvent(context, name, params)


        Answers.getInstance().logCustom(CustomEvent(name)
                .putCustomAttribute("count", count))
    }

    fun logDefaultReminderDistanceAdd(defaultTask:BRDefaultDistanceReminderTask, context: Context)
    {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, defaultTask.title)
        faceBooklogEvent(context, "Recommended Task Added", params)

        Answers.getInstance().logCustom(CustomEvent("Recommended Task Added")
                .putCustomAttribute("Title", defaultTask.title))
    }


    fun logNewBikePartAdded(partName:String?, context: Context)
    {
        // Without a part name, the Facebook event is sent with no parameters; this method never
        // logs to Answers.
        if(partName == null)
        {
            faceBooklogEvent(context, "Bike New Part Added")
            return
        }

        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, partName)
        faceBooklogEvent(context, "Bike New Part Added", params)
    }




    // ********************************************************************************
    //   CUSTOM  EVENTS
    // ********************************************************************************
    fun logSettingContentView(name: String, context: Context) {
        // The name argument reaches only Answers, as the content id under the fixed content name
        // "Settings".
        faceBooklogEvent(context, "Settings Viewed")
        Answers.getInstance().logContentView(ContentViewEvent()
                .putContentName("Settings")
                .putContentId(name))
    }

    /**
     * One string serves as the Facebook event name and as both the Answers content name and type.
     */
    fun logSimpleContentViewName(name: String, context: Context) {
        faceBooklogEvent(context, name)
        Answers.getInstance().logContentView(ContentViewEvent()
                .putContentName(name)
                .putContentType(name))
    }
    fun logCustomEventName(name: String, context: Context) {
        faceBooklogEvent(context, name)
        Answers.getInstance().logCustom(CustomEvent(name))
    }



    /**
     * A new AppEventsLogger is created from the given Context on each call; params defaults to
     * null so callers can log a bare event.
     */
    private fun faceBooklogEvent(context: Context, eventName: String, params: Bundle? = null) {
        val logger = AppEventsLogger.newLogger(context)
        logger.logEvent(eventName, params)
    }
}

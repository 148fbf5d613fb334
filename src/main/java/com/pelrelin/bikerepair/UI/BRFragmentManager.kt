/*
 * Routes the app's navigation: it swaps fragments into the main container, or into a side
 * container on large landscape screens, and starts activities for steps, photos, help, reminders,
 * history and web pages. Callers pass an activity when they have one; it is recorded weakly and
 * reused by later calls that pass none, so some activity-taking call (placeHomeInContainer,
 * switchTab or a fromActivity argument) must come first. Tab fragments are cached in fields, so
 * switching tabs reuses the same instances until reset drops them. Detail screens are pushed onto
 * the back stack with shared animations, and goBack pops them. Reminder and history detail
 * activities get their object through fields set just before startActivity rather than through
 * Intent extras.
 */
package com.pelrelin.bikerepair.UI

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity

import pelrelin.bikerepair.Commom.PhotoZoomActivity
import pelrelin.bikerepair.Commom.Repairs.CategoryItem
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.Model.BRBikeMaintenanceHistory
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDate
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDistance
import pelrelin.bikerepair.Realm.Model.ReminderParent
import pelrelin.bikerepair.UI.BaseActivity
import pelrelin.bikerepair.UI.DisplaySteps.DisplayStepsActivity
import pelrelin.bikerepair.UI.DisplaySteps.DisplayStepsFragment
import pelrelin.bikerepair.UI.HelpActivity
import pelrelin.bikerepair.UI.TabFragments.HomeFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.DateReminderActivity
import pelrelin.bikerepair.UI.TabFragments.MyBikes.DistanceReminderActivity
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MaintenanceHistoryActivity
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MaintenanceHistoryFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MyBikeDetailFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MyBikePartsFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MyBikesFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.RemindersFragment
import pelrelin.bikerepair.UI.TabFragments.Repairs.CategoryItemDetailsFragment
import pelrelin.bikerepair.UI.TabFragments.Repairs.CategoryItemsFragment
import pelrelin.bikerepair.UI.TabFragments.Repairs.RepairsCategoriesFragment
import pelrelin.bikerepair.UI.TabFragments.SearchResultFragment
import pelrelin.bikerepair.UI.TabFragments.WhatToWear.WhatToWearFragment

import com.pelrelin.bikerepair.R
import com.crashlytics.android.Crashlytics

import java.lang.ref.WeakReference

/**
 * This object holds a weak reference to an Activity and references to Fragments across calls; the
 * suppression silences the lint warning about keeping them in static fields.
 */
@SuppressLint("StaticFieldLeak")
object BRFragmentManager {

    /**
     * These tags are the fragment tags passed to replace and also the keys that resIdForTabName
     * and switchTab map to bottom navigation ids. The news tag never names a fragment here;
     * switchTab only sets the title for it.
     */
    val HOME_FRAGMENT_TAG = "TAG_HOME_FRAG"
    val REPAIRS_FRAGMENT_TAG = "TAG_REPAIRS_FRAG"
    val MYBIKES_FRAGMENT_TAG = "TAG_MYBIKES_FRAG"
    val NEWS_FRAGMENT_TAG = "TAG_NEWS_FRAG"
    val WHATTOWEAR_FRAGMENT_TAG = "TAG_WHATTOWEAR_FRAG"

    //The object will return this id immediately after switchTab complete
    var lastTabFragmentUsedTag:String = HOME_FRAGMENT_TAG

    //The object will return this fragment immediately after switchTab complete
    var lastTabFragmentUsed:Fragment? = null

    /**
     * Set by every call that receives an activity. Methods called without one reuse it, so calls
     * made before any activity was recorded, or after it was destroyed, either log to Crashlytics
     * and return or fail on the !! operator. It is held weakly, so a destroyed activity is not kept.
     */
    private var lastActivityRef:WeakReference<AppCompatActivity>? = null
    /**
     * The getter yields null once the weak reference is cleared or the activity reports
     * isDestroyed, so the Crashlytics guards below also catch a destroyed activity, while callers
     * that go straight to !! throw NullPointerException instead.
     */
    var lastActivityUsed:AppCompatActivity?
        get() = lastActivityRef?.get()?.takeUnless { it.isDestroyed }
        set(value) { lastActivityRef = value?.let { WeakReference(it) } }

    /**
     * Tab fragments built lazily by switchTab (and placeHomeInContainer for home) and handed to
     * replace again on later switches, so a tab comes back as the same instance. Only homeFragment
     * is readable from outside.
     */
    var homeFragment:HomeFragment? = null
    private var _repairCategoriesFragment:RepairsCategoriesFragment? = null
    private var _bikesFragment:MyBikesFragment? = null
    private var _whatToWearFragment:WhatToWearFragment? = null

    /**
     * Filled by the matching open...Detail method just before it starts the detail activity.
     * Nothing is put in the Intent, so these fields are the only handoff, and each call overwrites
     * the previous object.
     */
    var maintenanceHistoryActivityObj:BRBikeMaintenanceHistory? = null
    var dateReminderActivityObj:BRBikeReminderDate? = null
    var distanceReminderActivityObj:BRBikeReminderDistance? = null

    /**
     * Drops the cached tab fragments so the next switchTab builds new ones. The recorded activity,
     * lastTabFragmentUsed, lastTabFragmentUsedTag and the handoff objects are left as they are, so
     * lastTabFragmentUsed can still point at a dropped fragment.
     */
    fun reset(){
        _bikesFragment = null
        _repairCategoriesFragment = null
        homeFragment = null
        _whatToWearFragment = null
        homeFragment = null
        _repairCategoriesFragment = null
    }

    /**
     * Records mainAct and puts the cached or new home fragment into containerId with no back stack
     * entry. Unlike switchTab, it sets no title and does not update lastTabFragmentUsed or its
     * tag.
     */
    fun placeHomeInContainer(containerId:Int, mainAct:AppCompatActivity){
        lastActivityUsed = mainAct
        val transaction = lastActivityUsed!!.supportFragmentManager.beginTransaction()
        if(homeFragment == null){
            homeFragment = HomeFragment()
        }
        transaction.replace(containerId,homeFragment ?: HomeFragment(), HOME_FRAGMENT_TAG).commit()
    }

    /**
     * Maps a tab tag to its bottom navigation id by string equality; any other string, including
     * an empty one, falls back to home. For example "TAG_NEWS_FRAG" gives navigation_cycling_news.
     */
    fun resIdForTabName(name:String):Int {
        if(name == HOME_FRAGMENT_TAG){
            return R.id.navigation_home
        }
        else if(name == REPAIRS_FRAGMENT_TAG){
            return R.id.navigation_repairs
        }
        else if(name == MYBIKES_FRAGMENT_TAG){
            return R.id.navigation_my_bikes
        }
        else if(name == NEWS_FRAGMENT_TAG){
            return R.id.navigation_cycling_news
        }
        else if(name == WHATTOWEAR_FRAGMENT_TAG){
            return R.id.navigation_what_to_wear
        }
        else {
            return R.id.navigation_home
        }
    }

    /**
     * For a known tag it records the activity, sets the toolbar title, closes a side photo pager,
     * replaces fragment_container with the cached tab fragment, records it as the last tab and
     * returns the navigation id. An unknown tag only records the activity and returns the home id.
     */
    fun switchTab(activity: AppCompatActivity, tabId:String):Int{
        lastActivityUsed = activity
        val mFragmentManager = lastActivityUsed!!.supportFragmentManager
        val transaction = mFragmentManager.beginTransaction()
        if(tabId == HOME_FRAGMENT_TAG){
            val title = lastActivityUsed!!.resources.getString(R.string.tab_home)
            setToolBarTitle(title)
            closePhotoPagerIfOpened()
            if(homeFragment == null){
                homeFragment = HomeFragment()
            }
            // No addToBackStack here or in the other tab branches, so tab switches are not undone
            // by the back button; commit schedules the change rather than applying it at once.
            transaction.replace(R.id.fragment_container, homeFragment ?: HomeFragment(), HOME_FRAGMENT_TAG).commit()
            lastTabFragmentUsed = homeFragment
            lastTabFragmentUsedTag = HOME_FRAGMENT_TAG
            return R.id.navigation_home
        }
        else if(tabId  == REPAIRS_FRAGMENT_TAG){
            val title = lastActivityUsed!!.resources.getString(R.string.tab_repairs)
            setToolBarTitle(title)
            closePhotoPagerIfOpened()
            if(_repairCategoriesFragment == null){
                _repairCategoriesFragment = RepairsCategoriesFragment()
            }
            lastTabFragmentUsed = _repairCategoriesFragment
            transaction.replace(R.id.fragment_container, _repairCategoriesFragment
                    ?: RepairsCategoriesFragment(), REPAIRS_FRAGMENT_TAG).commit()
            lastTabFragmentUsedTag = REPAIRS_FRAGMENT_TAG
            return R.id.navigation_repairs
        }
        else if(tabId == MYBIKES_FRAGMENT_TAG){
            closePhotoPagerIfOpened()
            val title = lastActivityUsed!!.resources.getString(R.string.MyBikes)
            setToolBarTitle(title)
            // When no MyBikesFragment is cached a new one is created and kept for later switches.
            if(_bikesFragment == null){
                val previousBikesFrag = mFragmentManager.findFragmentByTag(MYBIKES_FRAGMENT_TAG)
                if(_bikesFragment == null){
                    _bikesFragment = MyBikesFragment()
                }
                else{
                    _bikesFragment = previousBikesFrag as MyBikesFragment
                }
            }
            lastTabFragmentUsed = _bikesFragment
            transaction.replace(R.id.fragment_container, _bikesFragment
                    ?: MyBikesFragment(), MYBIKES_FRAGMENT_TAG).commit()
            lastTabFragmentUsedTag = MYBIKES_FRAGMENT_TAG
            return R.id.navigation_my_bikes
        }
        else if(tabId  == NEWS_FRAGMENT_TAG){
            // The news branch only sets the title and tag: no fragment is replaced, the pager is
            // not closed and lastTabFragmentUsed keeps the previous tab's fragment.
            val title = lastActivityUsed!!.resources.getString(R.string.tab_cycling_news)
            setToolBarTitle(title)
            lastTabFragmentUsedTag = NEWS_FRAGMENT_TAG
            return R.id.navigation_cycling_news
        }
        else if(tabId == WHATTOWEAR_FRAGMENT_TAG){
            closePhotoPagerIfOpened()
            val title = lastActivityUsed!!.resources.getString(R.string.whatToWear)
            setToolBarTitle(title)
            if(_whatToWearFragment == null){
                val previousWhatToWearFrag = mFragmentManager.findFragmentByTag(WHATTOWEAR_FRAGMENT_TAG)
                if(_whatToWearFragment == null){
                    _whatToWearFragment = WhatToWearFragment()
                }
                else{
                    _whatToWearFragment = previousWhatToWearFrag as WhatToWearFragment
                }
            }
            lastTabFragmentUsed = _whatToWearFragment
            transaction.replace(R.id.fragment_container, _whatToWearFragment
                    ?: WhatToWearFragment(), WHATTOWEAR_FRAGMENT_TAG).commit()
            lastTabFragmentUsedTag = WHATTOWEAR_FRAGMENT_TAG
            return R.id.navigation_what_to_wear
        }
        else //Home by default
            return R.id.navigation_home
    }

    /**
     * Quietly does nothing when the activity has no support action bar.
     */
    private fun setToolBarTitle(title:String){
        val actionBar = lastActivityUsed!!.supportActionBar
        if(actionBar != null){
            actionBar.title = title
        }
    }

    //On large landscape screens the steps photo pager shows up in the side container as a fragment,
    // so it is closed if present
    fun closePhotoPagerIfOpened(){
        // The pager only lives in the side container in large landscape mode, and "stepsFragment"
        // is the tag OpenStepsPhotosAsActivity gives it, so this is the lookup that finds it.
        if(Utils.isLandscapeLargeMode(lastActivityUsed!!)){
            val mFragmentManager = lastActivityUsed!!.supportFragmentManager
            val oldFrag = mFragmentManager.findFragmentByTag("stepsFragment")
            if(oldFrag != null){
                mFragmentManager.beginTransaction().remove(oldFrag).commit()
            }
        }
    }

    /**
     * With enterAnimation true the new fragment slides in from the right and the old one leaves to
     * the left; with false both hold. The pop animations are the same in both cases, so going back
     * always slides left to right.
     */
    fun setDefaultEnterExitAnimationOnTransaction(transation:FragmentTransaction, enterAnimation:Boolean = true){
        if(enterAnimation){
            transation.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
        }
        else{
            transation.setCustomAnimations(R.anim.hold, R.anim.hold, R.anim.enter_from_left, R.anim.exit_to_right)
        }
    }

    //Runs func on a new transaction and commits it
    inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit){
        val fragmentTransaction = beginTransaction()
        fragmentTransaction.apply {
            func()
        }
        fragmentTransaction.commit()
    }

    /**
     * The tag includes the category id, so a fragment already registered for the same category is
     * found and reused rather than rebuilt; for categoryId "7" the tag is
     * "CATEGORY_ITEMS_FRAGMENT7". Its categoryId is set again before the transaction either way.
     */
    fun openCategoryItems(categoryId:String, fromActivity: BaseActivity? = null, enterAnimation:Boolean = true){
        if(fromActivity != null){
            lastActivityUsed = fromActivity
        }
        else if(lastActivityUsed == null){
            Crashlytics.log(1,"FragmentManager","No Activity provided")
            return
        }
        val tag = "CATEGORY_ITEMS_FRAGMENT" + categoryId
        val _itemsFragment = lastActivityUsed!!.supportFragmentManager.findFragmentByTag(tag)
                as CategoryItemsFragment? ?: CategoryItemsFragment()
        _itemsFragment.categoryId = categoryId
        lastActivityUsed!!.supportFragmentManager.inTransaction {
            setDefaultEnterExitAnimationOnTransaction(this, enterAnimation)
            replace(R.id.fragment_container, _itemsFragment, tag)
            addToBackStack(null)
        }
    }

    /**
     * Same lookup-or-create as openCategoryItems, keyed by categoryItem.id, with the item assigned
     * to the fragment before it is pushed onto the back stack.
     */
    fun openCategoryItemDetails(categoryItem: CategoryItem, fromActivity:BaseActivity? = null, enterAnimation: Boolean = true){
        if(fromActivity != null){
            lastActivityUsed = fromActivity
        }
        else if(lastActivityUsed == null){
            Crashlytics.log(1,"FragmentManager","No Activity provided")
            return
        }
        val tag = "CATEGORY_ITEM_DETAIL_FRAGMENT" + categoryItem.id
        val _itemDetailsFragment = lastActivityUsed!!.supportFragmentManager.findFragmentByTag(tag)
                as CategoryItemDetailsFragment? ?: CategoryItemDetailsFragment()
        _itemDetailsFragment.categoryItem = categoryItem
        lastActivityUsed!!.supportFragmentManager.inTransaction {
            setDefaultEnterExitAnimationOnTransaction(this, enterAnimation)
            replace(R.id.fragment_container, _itemDetailsFragment, tag)
            addToBackStack(null)
        }
    }

    /**
     * popBackStack is queued, and the pager removal is a separate transaction committed after it.
     * closePhotoPagerIfOpened reads the activity with !!, so this throws when none is recorded
     * even though the pop itself is null-safe.
     */
    fun goBack(){
        lastActivityUsed?.supportFragmentManager?.popBackStack()
        closePhotoPagerIfOpened()
    }

    /**
     * Inventory bikes go to the parts screen, with the same fromActivity and enterAnimation.
     */
    fun openBikeDetail(bike:BRBike, fromActivity: AppCompatActivity? = null, enterAnimation: Boolean = true){
        if(bike.isInventory){
            openBikeParts(bike, fromActivity, enterAnimation)
            return
        }
        if(fromActivity != null){
            lastActivityUsed = fromActivity
        }
        else if(lastActivityUsed == null){
            Crashlytics.log(1,"FragmentManager","No Activity provided")
            return
        }
        // A new fragment is made on every call with no tag lookup, so opening the same bike twice
        // stacks two entries.
        val _bikeDetailFragment = MyBikeDetailFragment()
        _bikeDetailFragment.bike = bike
        // Large landscape sends the screen to imageFragmentContainer instead of
        // fragment_container; both paths add a back stack entry.
        if(Utils.isLandscapeLargeMode(lastActivityUsed!!)){
            lastActivityUsed!!.supportFragmentManager.inTransaction {
                setDefaultEnterExitAnimationOnTransaction(this, enterAnimation)
                replace(R.id.imageFragmentContainer, _bikeDetailFragment, "BIKE_DETAIL_FRAGMENT")
                addToBackStack(null)
            }
        }
        else{
            lastActivityUsed!!.supportFragmentManager.inTransaction {
                setDefaultEnterExitAnimationOnTransaction(this, enterAnimation)
                replace(R.id.fragment_container, _bikeDetailFragment, "BIKE_DETAIL_FRAGMENT")
                addToBackStack(null)
            }
        }
    }

    /**
     * Mirrors openBikeDetail with MyBikePartsFragment and tag "BIKE_PARTS_FRAGMENT", including the
     * container choice by screen mode.
     */
    fun openBikeParts(bike: BRBike, fromActivity: AppCompatActivity? = null, enterAnimation: Boolean = true){
        if(fromActivity != null){
            lastActivityUsed = fromActivity
        }
        else if(lastActivityUsed == null){
            Crashlytics.log(1,"FragmentManager","No Activity provided")
            return
        }
        val _bikePartsFragments = MyBikePartsFragment()
        _bikePartsFragments.bike = bike
        if(Utils.isLandscapeLargeMode(lastActivityUsed!!)){
            lastActivityUsed!!.supportFragmentManager.inTransaction {
                setDefaultEnterExitAnimationOnTransaction(this, enterAnimation)
                replace(R.id.imageFragmentContainer, _bikePartsFragments, "BIKE_PARTS_FRAGMENT")
                addToBackStack(null)
            }
        }
        else{
            lastActivityUsed!!.supportFragmentManager.inTransaction {
                setDefaultEnterExitAnimationOnTransaction(this, enterAnimation)
                replace(R.id.fragment_container, _bikePartsFragments, "BIKE_PARTS_FRAGMENT")
                addToBackStack(null)
            }
        }
    }

    /**
     * Large landscape gets a DisplayStepsFragment in the side container, with no back stack and no
     * animation; other modes start DisplayStepsActivity with the category in "categoryId". It does
     * not record fromActivity, and with both activities absent the !! throws.
     */
    fun OpenStepsPhotosAsActivity(categoryToOpen:String, fromActivity: FragmentActivity? = null){
        val intentActivity = fromActivity ?: lastActivityUsed!!
        if(Utils.isLandscapeLargeMode(intentActivity)){
            // The steps go into intentActivity, as the intent does below.
            val fragmentTransaction = intentActivity.supportFragmentManager.beginTransaction()
            val stepsFragment = DisplayStepsFragment.newInstance(categoryToOpen)
            stepsFragment.fromActivity = true
            fragmentTransaction.replace(R.id.imageFragmentContainer, stepsFragment, "stepsFragment")
            fragmentTransaction.show(stepsFragment).commit()
        }
        else{
            val intent = Intent(intentActivity,DisplayStepsActivity::class.java)
            intent.putExtra("categoryId", categoryToOpen)
            intentActivity.startActivity(intent)
            intentActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.hold)
        }
    }

    fun openReminder(reminder:ReminderParent, fromActivity: AppCompatActivity? = null, enterAnimation: Boolean = true){
        if(fromActivity != null){
            lastActivityUsed = fromActivity
        }
        else if(lastActivityUsed == null){
            Crashlytics.log(1,"FragmentManager","No Activity provided")
            return
        }
        val _reminderFragment = RemindersFragment()
        _reminderFragment.objWithReminders = reminder
        if(Utils.isLandscapeLargeMode(lastActivityUsed!!)){
            lastActivityUsed!!.supportFragmentManager.inTransaction {
                setDefaultEnterExitAnimationOnTransaction(this, enterAnimation)
                replace(R.id.imageFragmentContainer, _reminderFragment, "REMINDER_FRAGMENT")
                addToBackStack(null)
            }
        }
        else{
            lastActivityUsed!!.supportFragmentManager.inTransaction {
                setDefaultEnterExitAnimationOnTransaction(this, enterAnimation)
                replace(R.id.fragment_container, _reminderFragment, "REMINDER_FRAGMENT")
                addToBackStack(null)
            }
        }

    }

    /**
     * Uses only the recorded activity. The bitmap goes through
     * PhotoZoomActivity.newIntentWithBitmap, and "photoDescription" is added only when a
     * description is given.
     */
    fun zoomPhoto(photo:Bitmap, description:String? = null){
        if(lastActivityUsed == null){
            Crashlytics.log(1,"FragmentManager","No Activity provided")
            return
        }
        // The getter is read again here, so if it now returns null the let block is skipped and
        // nothing starts.
        lastActivityUsed?.let { activity ->
            val intent = PhotoZoomActivity.newIntentWithBitmap(activity, photo)
            if(description != null){
                intent.putExtra("photoDescription", description)
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.hold)
        }
    }

    /**
     * Like openReminder but with MaintenanceHistoryFragment and tag "HISTORY_FRAGMENT"; the
     * history object goes into objWithReminders.
     */
    fun openMaintenanceHistory(history:ReminderParent, fromActivity: AppCompatActivity? = null, enterAnimation: Boolean = true){
        if(fromActivity != null){
            lastActivityUsed = fromActivity
        }
        else if(lastActivityUsed == null){
            Crashlytics.log(1,"FragmentManager","No Activity provided")
            return
        }
        val _maintenanceHistoryFragment = MaintenanceHistoryFragment()
        _maintenanceHistoryFragment.objWithReminders = history
        if(Utils.isLandscapeLargeMode(lastActivityUsed!!)){
            lastActivityUsed!!.supportFragmentManager.inTransaction {
                setDefaultEnterExitAnimationOnTransaction(this, enterAnimation)
                replace(R.id.imageFragmentContainer, _maintenanceHistoryFragment, "HISTORY_FRAGMENT")
                addToBackStack(null)
            }
        }
        else{
            lastActivityUsed!!.supportFragmentManager.inTransaction {
                setDefaultEnterExitAnimationOnTransaction(this, enterAnimation)
                replace(R.id.fragment_container, _maintenanceHistoryFragment, "HISTORY_FRAGMENT")
                addToBackStack(null)
            }
        }
    }

    /**
     * Takes no activity, so it needs one recorded earlier, and it always uses fragment_container,
     * even in large landscape mode.
     */
    fun openSearchResult(query:String, enterAnimation: Boolean = true){
        if(lastActivityUsed == null){
            Crashlytics.log(1,"FragmentManager","No Activity provided")
            return
        }
        val _searchResultFragment = SearchResultFragment()
        _searchResultFragment.query = query
        lastActivityUsed!!.supportFragmentManager.inTransaction {
            setDefaultEnterExitAnimationOnTransaction(this, enterAnimation)
            replace(R.id.fragment_container, _searchResultFragment, "SEARCH_RESULT_FRAGMENT")
            addToBackStack(null)
        }
    }

    /**
     * Passes the HTML in "HELP_TEXT". fromActivity is not recorded, and when both it and the
     * recorded activity are absent the !! throws.
     */
    fun displayHelp(htmlText:String, fromActivity:AppCompatActivity? = null){
        val intentActivity = fromActivity ?: lastActivityUsed!!
        val intent = Intent(intentActivity, HelpActivity::class.java)
        intent.putExtra("HELP_TEXT", htmlText)
        intentActivity.startActivity(intent)
    }

    /**
     * The intent is built first, so a missing activity throws before the handoff field changes.
     * The field is set before startActivity, so it is already in place when the new activity is
     * launched.
     */
    fun openDistanceReminderDetail(reminder: BRBikeReminderDistance){
        val intent = Intent(lastActivityUsed!!, DistanceReminderActivity::class.java)
        distanceReminderActivityObj = reminder
        lastActivityUsed!!.startActivity(intent)
    }

    fun openDateReminderDetail(reminder: BRBikeReminderDate){
        val intent = Intent(lastActivityUsed!!, DateReminderActivity::class.java)
        dateReminderActivityObj = reminder
        lastActivityUsed!!.startActivity(intent)
    }

    fun openMaintenanceHistoryDetail(history: BRBikeMaintenanceHistory){
        val intent = Intent(lastActivityUsed!!, MaintenanceHistoryActivity::class.java)
        maintenanceHistoryActivityObj = history
        lastActivityUsed!!.startActivity(intent)
    }

    /**
     * Only ActivityNotFoundException, thrown when no app handles the VIEW intent, is caught and
     * logged. A missing activity still throws NullPointerException from the !! inside the try.
     */
    fun openWebPage(url:String){
        try{
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            ContextCompat.startActivity(lastActivityUsed!!, intent, null)
        }
        catch (e: ActivityNotFoundException){
            Crashlytics.logException(e)
        }
    }
}

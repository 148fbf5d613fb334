/*
 * Shows and edits one Realm-managed bike: its name, description and sort order, counts of
 * reminders, history and parts with due badges, the Strava link state, a horizontal list of
 * odometer readings and a snapping photo carousel. The caller must set `bike` to a managed object
 * before the view is created. With the default unmanaged `BRBike()`, onViewCreated returns early
 * and nothing is bound. Realm change listeners on the bike, its odometer readings and its photos
 * re-run loadDataFields or refresh the adapters, and onDestroyView removes them. Every edit is
 * written inside RealmService.executeInTransaction: text fields on focus loss and on pause,
 * readings from the odometer dialog, and picked images after resizing and compression.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import pelrelin.bikerepair.R
import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.BikeRepairApp
import pelrelin.bikerepair.Commom.PhotoZoomActivity
import pelrelin.bikerepair.Commom.StravaService
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Controls.LinePagerIndicatorDecoration
import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.Model.BRBikeOdometerReading
import pelrelin.bikerepair.Realm.Model.BRBikePhoto
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.UI.BaseActivity

import com.pelrelin.bikerepair.UI.BRFragmentManager
import com.crashlytics.android.Crashlytics

import io.realm.RealmChangeListener
import io.realm.RealmList

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

/**
 * Screen for a single bike. Every view lookup goes through `view!!`, so any method here that
 * touches widgets may only run while the fragment's view exists, between onCreateView and
 * onDestroyView.
 */
class MyBikeDetailFragment : Fragment() {

    // data
    var bike: BRBike = BRBike()

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. The
     * two values must stay distinct, or a camera result would be handled as a gallery pick.
     */
    private val GALLERY = 1
    private val CAMERA = 2

    /**
     * Only inflates the layout. All binding waits for onViewCreated, because the helpers reach
     * widgets through the fragment's `view`, which is set only after this method returns.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
                              ): View? {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_bike_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Realm objects
        if (!bike.isManaged()) {
            // An unmanaged bike has no Realm data and cannot take change listeners, so no field,
            // button or list is bound. onDestroyView checks the same condition, so teardown
            // matches setup.
            return
        }

        // Header settings
        view.findViewById<View>(R.id.headerLayout).findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title = getString(R.string.bikeDetail)
        view.findViewById<View>(R.id.headerLayout).findViewById<AppCompatImageButton>(R.id.btnMore).visibility = View.VISIBLE
        // The asset name is built from the bike type setting. For example, if shortBikeType()
        // returned "road", the header would load "road_bike_detail_header.jpg".
        view.findViewById<View>(R.id.headerLayout).findViewById<ImageView>(R.id.headerImage).setImageBitmap(Utils.getBitmapForHeaderImage(BRSettings.shared.shortBikeType() + "_bike_detail_header.jpg", context!!))
        view.findViewById<View>(R.id.headerLayout).findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left_24dp)
        view.findViewById<View>(R.id.headerLayout).findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(View.OnClickListener {
            // Back navigation goes through the activity recorded by BRFragmentManager, not through
            // this fragment's own activity. If none is recorded, the safe call does nothing.
            BRFragmentManager.lastActivityUsed?.onBackPressed()
        })

        // Data fields, get data from realm and load it to fields
        loadDataFields()

        // bind event for various views
        bindActionEvents()

        // Prepare and set the recycler view adapter and layout manager
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // A horizontal layout, so readings scroll sideways. The divider below takes its
        // orientation from this manager.
        view.findViewById<RecyclerView>(R.id.odometerRecyclerView).layoutManager = layoutManager

        // Recycler view item click event
        val odometerClickListener = View.OnClickListener { view ->

            Utils.vibrate(view.context)

            // The item view's tag is expected to hold its reading. A tag of any other type throws
            // ClassCastException here.
            val reading = view.tag as BRBikeOdometerReading
            // Passing an existing reading opens the dialog in edit mode, prefilled with that
            // reading's date and value.
            odometerEditDialog(reading)

        }

        // Set bike odometer list and add listener
        // RV divider
        val dividerItemDecoration = DividerItemDecoration(view.findViewById<RecyclerView>(R.id.odometerRecyclerView).context,
                layoutManager.orientation)
        // Because the layout is horizontal, the dividers are drawn as vertical lines between
        // readings.
        view.findViewById<RecyclerView>(R.id.odometerRecyclerView).addItemDecoration(dividerItemDecoration)

        // The sorted readings are handed to the adapter once. Later changes reach the screen only
        // through notifyDataSetChanged in the odometer listener below.
        view.findViewById<RecyclerView>(R.id.odometerRecyclerView).adapter = OdometerReadingsAdapter(bike.sortedOdometerReadings(), odometerClickListener)

        // Photos
        PagerSnapHelper().attachToRecyclerView(view.findViewById<RecyclerView>(R.id.photosRecyclerView))
        // The PagerSnapHelper attached above makes each swipe stop on a single photo, like a
        // pager.
        view.findViewById<RecyclerView>(R.id.photosRecyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // The adapter receives the bike's live photos RealmList, so items appended in
        // saveNewBitmap appear after notifyDataSetChanged.
        view.findViewById<RecyclerView>(R.id.photosRecyclerView).adapter = PhotosAdapter(bike!!.photos, photoOnClickListener)
        // Draws the line indicator that marks which photo the carousel is on.
        view.findViewById<RecyclerView>(R.id.photosRecyclerView).addItemDecoration(LinePagerIndicatorDecoration())

        // Realm change listener
        bike?.addChangeListener(RealmChangeListener<BRBike> { loadDataFields() })
        // Order matters in this listener. Reminder status is refreshed first, so the due badges
        // computed in loadDataFields already reflect the new or edited reading, and only then is
        // the list redrawn.
        bike?.odometerReadings?.addChangeListener(RealmChangeListener<RealmList<BRBikeOdometerReading>> {
            // The reminder state is recalculated from the current readings before anything reads
            // the due counts.
            bike!!.refreshRemindersStatus()
            // Reloads the labels and badges after the refresh above.
            loadDataFields()
            // Redraws the readings list so that added or edited readings appear.
            view.findViewById<RecyclerView>(R.id.odometerRecyclerView).adapter?.notifyDataSetChanged()
        })

        // Thumbnails for parts photos
        createPartsThumbnailIfNeeded()
    }

    /**
     * Opens the full-size photo in a zoom activity. The full bytes are decoded on tap, not the
     * thumbnail. Nothing happens when the fragment is detached (activity is null) or when the
     * photo has no stored data.
     */
    val photoOnClickListener = View.OnClickListener { view ->
        Utils.vibrate(view.context)

        activity?.let { it ->
            val photo = view.tag as BRBikePhoto
            if (photo.photoData != null) {
                // The whole stored byte array is decoded, from offset 0 for photoData's full size.
                val image = BitmapFactory.decodeByteArray(photo.photoData, 0, photo.photoData!!.size)
                val intent = PhotoZoomActivity.newIntentWithBitmap(it, image)
                startActivity(intent)
                // The zoom screen slides in from the bottom while the current screen holds still.
                it.overridePendingTransition(R.anim.slide_in_up, R.anim.hold)
            }
        }
    }

    /**
     * Creates thumbnails that are missing for part photos, for photos in each part's maintenance
     * history and for photos in the bike's own maintenance history. Each missing thumbnail gets
     * its own transaction, and the decoding and compression run on the calling thread. Only photos
     * with data and no thumbnail are touched. For example, a part photo gets its thumbnail the
     * first time this screen opens and is skipped on every later open.
     */
    private fun createPartsThumbnailIfNeeded() {

        for (part in bike!!.parts) {
            // A thumbnail is made only when there is data to derive it from and none exists yet,
            // so existing thumbnails are never regenerated.
            if (part.photoDataThumbnail == null && part.photoData != null) {
                RealmService.executeInTransaction {
                    part.photoDataThumbnail = BRBitmapUtil.getThumbnailBitmapData(
                            BitmapFactory.decodeByteArray(part.photoData, 0, part.photoData!!.size), Bitmap.CompressFormat.JPEG)
                }
            }
            // Photos that belong to the part's maintenance histories get the same treatment.
            for (history in part.maintenanceHistories) {
                for (photo in history.getPhotos()) {
                    if (photo.photoDataThumbnail == null && photo.photoData != null) {
                        RealmService.executeInTransaction {
                            photo.photoDataThumbnail = BRBitmapUtil.getThumbnailBitmapData(
                                    BitmapFactory.decodeByteArray(photo.photoData, 0, photo.photoData!!.size), Bitmap.CompressFormat.JPEG)
                        }
                    }
                }
            }
        }

        // Maintenance histories attached directly to the bike are walked separately from those of
        // its parts.
        for (history in bike!!.maintenanceHistories) {
            for (photo in history.getPhotos()) {
                if (photo.photoDataThumbnail == null && photo.photoData != null) {
                    RealmService.executeInTransaction {
                        photo.photoDataThumbnail = BRBitmapUtil.getThumbnailBitmapData(
                                BitmapFactory.decodeByteArray(photo.photoData, 0, photo.photoData!!.size), Bitmap.CompressFormat.JPEG)
                    }
                }
            }
        }
    }

    /**
     * Wires the buttons, the photo list listener and the focus listeners. It is called from
     * onViewCreated and relies on `view!!`, so it must not run before the view exists.
     */
    private fun bindActionEvents() {

        // Add Odometer reading
        view!!.findViewById<ImageButton>(R.id.btnAddOdometer).setOnClickListener(View.OnClickListener { view ->
            Utils.vibrate(view.context)
            // A null reading makes the dialog create a new reading instead of editing an existing
            // one.
            odometerEditDialog(null)
        })

        // Add photo
        view!!.findViewById<ImageButton>(R.id.btnAddPhoto).setOnClickListener(View.OnClickListener { view ->
            Utils.vibrate(view.context)
            // This goes straight to the gallery picker. The result comes back in onActivityResult
            // under the GALLERY code.
            showPictureDialog()
        })

        // Bike options `More` button: help and download
        view!!.findViewById<View>(R.id.headerLayout).findViewById<AppCompatImageButton>(R.id.btnMore).setOnClickListener(MoreButtonClickListener(this))

        // Refresh the photo list when the photos change
        bike?.photos?.addChangeListener(RealmChangeListener<RealmList<BRBikePhoto>> {
            // Keeps the carousel in step with the bike's photo list. This listener is removed in
            // onDestroyView together with the others.
            view!!.findViewById<RecyclerView>(R.id.photosRecyclerView).adapter?.notifyDataSetChanged()
        })

        // Save on lose focus
        view!!.findViewById<EditText>(R.id.txt_bike_name).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus)
                // Losing focus on either field saves both the name and the description, because
                // saveDataField writes the two together.
                saveDataField()
        }

        // Save on lose focus
        view!!.findViewById<EditText>(R.id.txt_description).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus)
                // Same save as for the name field. The bike change listener then reloads the
                // fields with the saved text.
                saveDataField()
        }

        // strava: pick the Strava bike to link, or unlink
        view!!.findViewById<ImageButton>(R.id.strava_image).setOnClickListener(StravaLinkClickListener(this))

        // change the sort order; it does not go below zero
        view!!.findViewById<Button>(R.id.btnMinusSort).setOnClickListener(SortDecrementClickListener(this))
        // The plus and minus buttons use separate listener classes that both get this fragment;
        // the sort order they change is shown in txtSortOrder.
        view!!.findViewById<Button>(R.id.btnPlusSort).setOnClickListener(SortIncrementClickListener(this))

        // bike parts
        view!!.findViewById<ImageButton>(R.id.parts_button).setOnClickListener(View.OnClickListener { view ->
            Utils.vibrate(view.context)
            // Each navigation target receives the same managed bike object that this screen shows.
            BRFragmentManager.openBikeParts(bike)
        })

        // View reminders
        view!!.findViewById<ImageButton>(R.id.reminder_button).setOnClickListener(View.OnClickListener { view ->
            Utils.vibrate(view.context)
            // Opens reminders for this bike. The due count shown on its badge comes from
            // reminderDueCountForBikeOnly.
            BRFragmentManager.openReminder(bike)
        })

        // Open maintenance history
        view!!.findViewById<ImageButton>(R.id.history_button).setOnClickListener(View.OnClickListener { view ->
            Utils.vibrate(view.context)
            // Opens the maintenance history. Its label shows the count only when the bike has at
            // least one entry.
            BRFragmentManager.openMaintenanceHistory(bike)
        })
    }

    /**
     * Builds a backup file for this bike off the main thread. The bike ID and the target path are
     * copied into plain local values first, so the background block receives a String ID and a
     * path, not the Realm object.
     */
    internal fun downloadBike() {

        // loading
        val activity = activity as BaseActivity
        // The loading dialog goes up before the work starts. The code that ends the loading state
        // belongs to downloadBikeBackup.
        Utils.showLoadingDialog(true, activity)

        // Realm objects are bound to the thread that loaded them, so only the ID goes into the
        // coroutine.
        val id = bike.ID
        // The backup always goes to the same file name in the app's external files "DATA" folder.
        val backupFile = context!!.getExternalFilesDir("DATA").path + "/BikeRepairDataBackup.br"

        // The backup runs on its own single-thread context so the main thread stays responsive
        // while the loading dialog is shown. A new context is created on each tap of the More
        // button and closed once the backup is done.
        val dispatcher = newFixedThreadPoolContext(1, "headerLayout.btnMore.setOnClickListener")
        // The coroutine runs on the single-thread dispatcher created just above.
        // invokeOnCompletion closes that dispatcher whether the backup finishes or fails.
        launch(dispatcher) {
            downloadBikeBackup(id, backupFile, activity)
        }.invokeOnCompletion { dispatcher.close() }

    }

    /**
     * Writes the current text of both fields in one transaction, even if only one changed. The
     * bike's change listener then runs loadDataFields, which sets the same text back.
     */
    private fun saveDataField() {
        RealmService.executeInTransaction {
            // save name and description
            view!!.findViewById<EditText>(R.id.txt_bike_name).let { it ->
                bike!!.name = it.text.toString()
            }

            // The description is written in the same transaction as the name, so the two are
            // always saved together.
            view!!.findViewById<EditText>(R.id.txt_description).let { it ->
                bike!!.bikeDescription = it.text.toString()
            }
        }
    }

    /**
     * Pushes the bike's data into every widget. It runs from onViewCreated and from the Realm
     * listeners, so it must stay free of writes, or each save would trigger itself again.
     */
    internal fun loadDataFields() {

        view!!.findViewById<EditText>(R.id.txt_bike_name).setText(bike!!.name)
        view!!.findViewById<EditText>(R.id.txt_description).setText(bike!!.bikeDescription)

        // The sort order is shown as a number. The plus and minus buttons change it.
        view!!.findViewById<TextView>(R.id.txtSortOrder).text = bike!!.sortOrder.toString()

        // Reminders
        // if there are reminders show them to the user
        val reminderCount = bike!!.dateBasedReminders.size + bike!!.distanceBasedReminders.size
        if (reminderCount > 0)
            // Date-based and distance-based reminders are added together. For example, 2
            // date-based and 1 distance-based reminders give the upper-cased Reminders string
            // followed by " (3)". With a count of 0 this line does not run, and the label keeps
            // its current text.
            view!!.findViewById<TextView>(R.id.lbl_reminder).text = getString(R.string.Reminders).toUpperCase() + " (" + reminderCount + ")"

        // History
        // if there is any history show the count
        if (bike!!.maintenanceHistories.size > 0) {
            // Like the reminder label, this is set only when at least one history entry exists.
            view!!.findViewById<TextView>(R.id.lbl_history).text = getString(R.string.History).toUpperCase() + " (" + bike!!.maintenanceHistories.size + ")"
        }

        // Parts
        view!!.findViewById<TextView>(R.id.lbl_parts).text = getString(R.string.PartDetails).toUpperCase() + " (" + bike!!.parts.size + ")"

        // check the total of reminder and if it is greater than zero show badge
        val partsDueCount = bike!!.reminderDueCountForPartsOnly()
        // The parts badge counts only reminders that are due on parts, and is hidden (GONE) when
        // none are due.
        if (partsDueCount > 0) {
            view!!.findViewById<TextView>(R.id.partsBadge).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.partsBadge).text = partsDueCount.toString()
        } else
            view!!.findViewById<TextView>(R.id.partsBadge).visibility = View.GONE

        // The reminder badge counts only reminders that are due on the bike itself, apart from its
        // parts.
        val bikeDueCount = bike!!.reminderDueCountForBikeOnly()
        if (bikeDueCount > 0) {
            // check the total of reminder and if it is greater than zero show badge
            view!!.findViewById<TextView>(R.id.reminderBadge).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.reminderBadge).text = bikeDueCount.toString()
        } else
            view!!.findViewById<TextView>(R.id.reminderBadge).visibility = View.GONE


        // no strava, hide icon
        if (!StravaService.connected) {

            // Without a Strava connection both the label and the icon are removed from the layout,
            // so no link action can be started.
            view!!.findViewById<TextView>(R.id.lblLinkStrava).visibility = View.GONE
            view!!.findViewById<ImageButton>(R.id.strava_image).visibility = View.GONE

        } else {

            view!!.findViewById<TextView>(R.id.lblLinkStrava).visibility = View.VISIBLE
            view!!.findViewById<ImageButton>(R.id.strava_image).visibility = View.VISIBLE

            // Both a null and an empty Strava ID count as not linked.
            if (bike!!.stravaId.isNullOrEmpty()) {
                view!!.findViewById<TextView>(R.id.lblLinkStrava).setText(R.string.Taptolinkwith)
                // An unlinked bike shows the icon tinted with the header text color in SRC_IN
                // mode, so only the icon's shape takes that color.
                view!!.findViewById<ImageButton>(R.id.strava_image).setColorFilter(ContextCompat.getColor(view!!.context, R.color.br_header_text), PorterDuff.Mode.SRC_IN)
            } else {
                view!!.findViewById<TextView>(R.id.lblLinkStrava).setText(R.string.Linkedwith)
                // A linked bike gets a fully transparent filter, so the icon is drawn in its own
                // colors.
                view!!.findViewById<ImageButton>(R.id.strava_image).setColorFilter(0)
            }
        }
    }

    private fun showPictureDialog() {
        // Only the gallery is offered here.
        choosePhotoFromGallary()
    }

    fun choosePhotoFromGallary() {
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // The picked image returns through onActivityResult with the GALLERY request code.
        startActivityForResult(galleryIntent, GALLERY)
    }

    private fun takePhotoFromCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Without an output URI the camera app returns a small bitmap in the "data" extra. That
        // bitmap is what onActivityResult stores.
        startActivityForResult(intent, CAMERA)
    }

    /**
     * resultCode is not checked. A result is ignored only when its Intent is null, or for the
     * camera when it has no extras. Both paths end in saveNewBitmap.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == GALLERY) {
            if (data != null) {
                val contentURI = data.data
                try {
                    // Reads the full image from the picked content URI.
                    val bitmap = MediaStore.Images.Media.getBitmap(activity?.getContentResolver(), contentURI)
                    saveNewBitmap(bitmap)

                } catch (e: IOException) {
                    // If the image cannot be read, the error is logged to Crashlytics and no photo
                    // is added.
                    Crashlytics.logException(e)

                }

            }

        } else if (requestCode == CAMERA) {

            if (data != null && data.extras != null) {
                // The camera puts its small preview bitmap under the "data" key of the extras.
                val thumbnail = data.extras!!.get("data") as Bitmap
                saveNewBitmap(thumbnail)
            }
        }
    }

    /**
     * Resizes the image for storage, compresses it to JPEG and stores both the full data and a
     * thumbnail as a new photo on the bike in one transaction. The thumbnail is made from the
     * resized bitmap, not from the original.
     */
    fun saveNewBitmap(bitmap: Bitmap) {
        val newBitmap = BRBitmapUtil.resizeBitmapForStorage(bitmap)

        val stream = ByteArrayOutputStream()
        // JPEG quality 100 is the highest setting, so the stored size comes mainly from the resize
        // above.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val photoData = stream.toByteArray()

        RealmService.executeInTransaction {
            // The photo is created inside the transaction, because Realm writes need an open
            // transaction.
            val photo = RealmService.Factory.createBikePhoto(photoData)
            photo.photoDataThumbnail = BRBitmapUtil.getThumbnailBitmapData(newBitmap, Bitmap.CompressFormat.JPEG)
            // Appending to the bike's photos list also fires the photos listener set up in
            // bindActionEvents.
            bike.photos.add(photo)
        }

        // Refreshes the carousel right away, in addition to the refresh the photos listener makes.
        view!!.findViewById<RecyclerView>(R.id.photosRecyclerView).adapter?.notifyDataSetChanged()
    }

    /**
     * Removes the listeners added in onViewCreated and bindActionEvents, because they reach the
     * view through `view!!`. The same isManaged check as in setup keeps unmanaged bikes out.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Realm teardown
        if (bike.isManaged()) {
            bike!!.odometerReadings?.removeAllChangeListeners()
            bike!!.photos?.removeAllChangeListeners()
            bike!!.removeAllChangeListeners()
        }
    }

    override fun onPause() {
        super.onPause()
        // Saving on pause keeps typed text even when a field never loses focus before the user
        // leaves. The view still exists at this point.
        saveDataField()
    }

    /**
     * One dialog serves both adding (reading is null) and editing a reading. A date chosen with
     * the picker is kept in the date label's tag. Without a pick, the reading's own date is used,
     * or the current date for a new reading.
     */
    private fun odometerEditDialog(reading: BRBikeOdometerReading?) {

        // Inflated with no parent because the view is handed to the dialog with setView.
        val dialogView = LayoutInflater.from(context!!).inflate(R.layout.bike_detail_edit_odo_reading, null)

        val txtDate = dialogView.findViewById<TextView>(R.id.txt_odometer_date)
        val dateButton = dialogView.findViewById<ImageButton>(R.id.btn_change_date)
        val edt = dialogView.findViewById<EditText>(R.id.txt_odometer_value)

        if (reading == null) {
            // A new reading starts with today's date and an empty value field.
            txtDate.text = Utils.longDateFormatAsString(Date())
            edt.setText("")
        } else {
            // A reading without a stored date falls back to today for display.
            txtDate.text = Utils.longDateFormatAsString(reading!!.getDate() ?: Date())
            edt.setText(reading.getOdometer().toString())
        }

        // The dialog is built on the activity recorded by BRFragmentManager, not on this
        // fragment's context.
        val builder = AlertDialog.Builder(BRFragmentManager.lastActivityUsed)

        builder.setPositiveButton(BikeRepairApp.getContext()!!.getString(R.string.dialogOk),
                DialogInterface.OnClickListener { _, _ ->
                    val odometer = edt.text.toString().toDoubleOrNull()
                    // Input that does not parse, such as an empty field or "abc", saves nothing.
                    // The dialog still closes, as OK does by default.
                    if (odometer != null) {
                        // the date picked in the dialog is kept in the tag of the date label
                        val date = txtDate.tag as? Date ?: reading?.getDate() ?: Date()
                        RealmService.executeInTransaction {
                            // New readings go through the bike, which credits the tracked parts
                            // and trims old readings; the odometer list listener then refreshes
                            // the reminders and the list.
                            if (reading == null) {
                                // The decimal input is cut to an integer, so "1234.9" is stored as
                                // 1234.
                                bike.addOdometerReading(odometer.toInt(), date, false, BRSettings.shared.autoRemovalOdometer)
                            } else {
                                // An existing reading is changed in place, with the same integer
                                // truncation as for a new one.
                                reading.setOdometer(odometer.toInt())
                                reading.setDate(date)
                            }
                        }
                    }
                })
        // Cancel closes the dialog without touching Realm.
        builder.setNegativeButton(BikeRepairApp.getContext()!!.getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() })

        val dialog = builder.create()
        dialog.setTitle(BikeRepairApp.getContext()!!.getString(R.string.Odometer))
        dialog.setMessage(BikeRepairApp.getContext()!!.getString(R.string.EnterOdometerReading))
        dialog.setView(dialogView)

        // Focus moves to the value field as soon as the dialog appears, ready for typing.
        dialog?.setOnShowListener(DialogInterface.OnShowListener { edt.requestFocus() })
        dateButton.setOnClickListener(View.OnClickListener {
            val calendar = Calendar.getInstance()
            // The picker starts on the same date that OK would save.
            calendar.time = txtDate.tag as? Date ?: reading?.getDate() ?: Date()
            // Calendar and DatePickerDialog both count months from zero, so the values pass
            // through unchanged.
            DatePickerDialog(context!!, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)
                // set(year, month, day) keeps the seed's time of day. For example, a reading at
                // 18:30 on 3 May moved to 10 May stays at 18:30. Storing the result in the tag is
                // what lets OK pick it up.
                txtDate.tag = calendar.time
                txtDate.text = Utils.longDateFormatAsString(calendar.time)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        })

        // The dialog is shown only after the date button's listener is wired.
        dialog.show()
    }

    /**
     * Returns the HTML help text for this screen. Spanish is checked first, then French, and any
     * other locale gets English. The three texts cover the same topics.
     */
    fun helpText(): String {
        if (BikeRepairApp.isSpanishLocal())
            // The help text for a Spanish locale.
            return "<p><strong>Icono de Strava</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Si autorizó la aplicación, hay un icono de Strava para vincular o desvincular la bicicleta de Strava.</li>\n" +
                    "<li>Cuando se inicie la aplicación, una bicicleta vinculada obtendrá una lectura del odómetro agregada con el último valor de Strava.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Lecturas de odómetro</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Debe ingresar lo que muestra su odómetro actualmente (no la distancia que realizó).</li>\n" +
                    "<li>La aplicación calculará la distancia que hiciste y activará cualquier recordatorio si es necesario.</li>\n" +
                    "<li><span style=\"color: #f04f23;\">La fecha naranja debajo de la distancia significa que el odómetro se descargó de Strava.</span> </li>\n" +
                    "<li>Toque una lectura para editarla.</li>\n" +
                    "<li>Mantenga pulsada una lectura para eliminarlo.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Fotos</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Puedes agregar tantas fotos como quieras.</li>\n" +
                    "<li>Añadir fotos de facturas, piezas, etc.</li>\n" +
                    "<li>Tenga en cuenta que las fotos se redimensionan a 1300px de ancho para reducir el espacio en el disco.</li>\n" +
                    "<li>Mantenga pulsado en una foto para eliminarla.</li>\n" +
                    "</ul>" +
                    "<p><strong>Descargar</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Esto creará un archivo de texto con los datos de su bicicleta (incluidas las fotos).</li>\n" +
                    "<li>Puede usar este archivo para enviar la bicicleta a otro dispositivo usando Reparación de bicicletas, digamos que vendió su bicicleta y el comprador quiere saber todo sobre la bicicleta.</li>\n" +
                    "</ul>"

        else if (BikeRepairApp.isFrenchLocal())
            // The help text for a French locale.
            return "<p><strong>Icône Strava</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Si vous avez autorisé l'application, il y a une icône Strava vous permettant de lier ou de dissocier le vélo de Strava.</li>\n" +
                    "<li>Lorsque l'application démarre, pour un vélo lié, un relevé d'odomètre sera ajouté automatiquement avec la dernière valeur dans Strava.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Relevés d'odomètre</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Vous devez entrer ce que votre d'odomètre affiche actuellement (et non la distance que vous avez parcourue).</li>\n" +
                    "<li>L'application calculera la distance que vous avez faite et déclenchera les rappels si ils sont dues.</li>\n" +
                    "<li><span style=\"color: #f04f23;\">La date orange en dessous de la distance signifie que l'odomètre a été téléchargé de Strava.</span> </li>\n" +
                    "<li>Appuyez sur une lecture pour la modifier.</li>\n" +
                    "<li>Appuyez longuement sur une lecture pour la supprimer.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Photos</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Vous pouvez ajouter autant de photos que vous le souhaitez.</li>\n" +
                    "<li>Ajoutez des photos de factures, de pièces, etc.</li>\n" +
                    "<li>N'oubliez pas que les photos sont redimensionnées à une largeur de 1300 pixels pour réduire l'espace sur le disque.</li>\n" +
                    "<li>Appuyez longuement sur une photo pour la supprimer.</li>\n" +
                    "</ul>" +
                    "<p><strong>Télécharger</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Cela créera un fichier texte avec les données de votre vélo (y compris les photos).</li>\n" +
                    "<li>Vous pouvez utiliser ce fichier pour envoyer le vélo sur un autre appareil utilisant Mécano Vélo, par exemple, vous avez vendu votre vélo et l'acheteur souhaite tout savoir sur le vélo.</li>\n" +
                    "</ul>"
        else
            return "<p><strong>Strava icon</strong></p>\n" +
                    "<ul>\n" +
                    "<li>If you authorized the app, there is a Strava icon to link or unlink the bike from Strava.</li>\n" +
                    "<li>When the app starts, a linked bike will get an odometer reading added with the latest Strava value.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Odometer Readings</strong></p>\n" +
                    "<ul>\n" +
                    "<li>You have to enter what your odometer is currently showing (not the distance you made).</li>\n" +
                    "<li>The app will calculate the distance you made and will trigger any reminder if they are due.</li>\n" +
                    "<li><span style=\"color: #f04f23;\">Orange date below distance means the odometer was downloaded from Strava.</span> </li>\n" +
                    "<li>Tap a reading to edit it.</li>\n" +
                    "<li>Long press a reading to delete it.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Photos</strong></p>\n" +
                    "<ul>\n" +
                    "<li>You can add as many pictures as you want.</li>\n" +
                    "<li>Add photos of invoices, parts, etc.</li>\n" +
                    "<li>Keep in mind that photos are resized to 1300px width to reduce space on disk.</li>\n" +
                    "<li>Long press on a photo to delete it.</li>\n" +
                    "</ul>" +
                    "<p><strong>Download</strong></p>\n" +
                    "<ul>\n" +
                    "<li>This will create a text file with your bike's data (including photos).</li>\n" +
                    "<li>You can use this file to send the bike to another device using Bike Repair, let's say you sold your bike and the buyer wants to know everything about the bike.</li>\n" +
                    "</ul>"
    }
}

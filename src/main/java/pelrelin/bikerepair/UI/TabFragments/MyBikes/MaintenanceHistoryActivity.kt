/*
 * Shows one bike maintenance record and lets the user edit it, change its date and attach photos.
 * onCreate takes the record from a static slot on BRFragmentManager and clears that slot, then
 * loadData fills the fields and the photo list. bindActionEvents wires the save, add-photo and
 * date buttons. A picked date is kept in lblHistoryDate's tag until save copies it and the text
 * fields into the record inside a Realm transaction. Photos from the gallery or camera come back
 * through onActivityResult and are resized, JPEG-encoded and appended to the record's photo list.
 * A change listener on that list rebuilds the adapter, and onDestroy removes it.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.Manifest
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.view.View

import pelrelin.bikerepair.R
import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.PhotoZoomActivity
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.asLongDateFormat
import pelrelin.bikerepair.Controls.LinePagerIndicatorDecoration
import pelrelin.bikerepair.Realm.Model.BRBikeMaintenanceHistory
import pelrelin.bikerepair.Realm.Model.BRBikePhoto
import pelrelin.bikerepair.Realm.RealmService

import com.pelrelin.bikerepair.UI.BRFragmentManager
import com.crashlytics.android.Crashlytics

import kotlinx.android.synthetic.main.activity_maintenance_history_detail.*

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Date

class MaintenanceHistoryActivity : AppCompatActivity() {
    /**
     * Set once in onCreate; later methods use !! on it, so it must be non-null once onCreate has
     * returned normally.
     */
    var history: BRBikeMaintenanceHistory? = null
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private val GALLERY = 1
    private val CAMERA = 2
    private val photoOnClickListener = View.OnClickListener { view ->
        val photo = view.tag as BRBikePhoto
        if (photo.photoData != null) {
            // Decodes the full-size photoData rather than the thumbnail; a photo with null data
            // ignores the tap.
            var bmp = BitmapFactory.decodeByteArray(photo.photoData, 0, photo.photoData!!.size)

            val intent = PhotoZoomActivity.newIntentWithBitmap(this@MaintenanceHistoryActivity, bmp)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_up, R.anim.hold)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the layout is inflated.
        if (Utils.screenIsNormal(this))
            setTheme(R.style.AppTheme)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance_history_detail)

        // On large screens the main layout is capped at 450dp, converted to pixels for the current
        // density.
        if (Utils.screenIsLargeOrPlus(this)) {
            val mainLayout = findViewById<View>(R.id.mainLayout)
            val params = mainLayout.layoutParams
            params.width = Utils.dpToPx(this, 450)
            mainLayout.layoutParams = params
        }

        var maintenanceHistoryActivityObj = BRFragmentManager.maintenanceHistoryActivityObj
        // The slot is consumed once. If the activity is recreated, for example after rotation, it
        // finds null and finishes.
        BRFragmentManager.maintenanceHistoryActivityObj = null
        if (maintenanceHistoryActivityObj == null) {
            finish()
            return
        }
        this.history = maintenanceHistoryActivityObj
        loadData()

        // Makes the horizontal photo list settle on one photo at a time.
        var snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(photosRecyclerView)

        var layoutManager =  LinearLayoutManager(this@MaintenanceHistoryActivity, LinearLayoutManager.HORIZONTAL, false)
        photosRecyclerView.layoutManager = layoutManager
        photosRecyclerView.addItemDecoration(LinePagerIndicatorDecoration())

        bindActionEvents()

        // A record with an empty title gets focus on the title field.
        if(this.history!!.getTitle().isNullOrEmpty()){
            txtTitle.requestFocus()
        }

        //Listen for changes on photo collection
        this.history!!.getPhotos().addChangeListener{ results ->
                photosRecyclerView.adapter = MaintenancePhotosAdapter(this.history!!.getPhotos(), photoOnClickListener)
        }
    }

    fun bindActionEvents(){
        btnSaveHistory.setOnClickListener {
            Utils.vibrate(it.context)
            // The save button copies the text fields into the record. The date comes from the
            // label's tag, set by loadData or the date picker. finish() runs inside the
            // transaction block.
            RealmService.executeInTransaction {
                if(history != null) {
                    history!!.setTitle(txtTitle.text.toString())
                    history!!.setDate(lblHistoryDate.tag as Date)
                    history!!.setOdometer(txtOdometer.text.toString())
                    history!!.setComment(txtComment.text.toString())
                }
                AnalysticsService.logCustomEventName("Bike Maintenance History saved", this)
                finish()
            }
        }

        btnAddPhoto.setOnClickListener {
            Utils.vibrate(it.context)
            showPictureDialog()
        }

        btnChangeDate.setOnClickListener{
            Utils.vibrate(it.context)
            Utils.hideKeyboard(this)

            // Defaults to today unless the record has a stored date. The picker starts from the
            // stored date, not from a date picked earlier.
            val cal = Calendar.getInstance()
            if(history?.getDate() != null){
                cal.time = history?.getDate()
            }

            val datePickerDialog = DatePickerDialog(this@MaintenanceHistoryActivity,
                    android.app.DatePickerDialog.OnDateSetListener { view, selectedYear, selectedMonth, selectedDay ->
                        var selectedDate = Utils.dateFrom(selectedYear, selectedMonth, selectedDay)
                        lblHistoryDate.text = selectedDate.asLongDateFormat()
                        // The tag carries the chosen Date until save writes it to the record.
                        lblHistoryDate.tag = selectedDate
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
            datePickerDialog.show()
        }
    }

    fun loadData(){

        // The adapter reads the record's live photo list.
        photosRecyclerView.adapter = MaintenancePhotosAdapter(this.history!!.getPhotos(), photoOnClickListener)

        txtTitle.setText(history?.getTitle())
        // The odometer value is turned into text with toString before it is shown.
        txtOdometer.setText(history?.getOdometer().toString())
        txtComment.setText(history?.getComment())
        lblDistanceType.text = BRSettings.shared.preferedDistanceUnitAsText()
        lblHistoryDate.text = history?.getDate()?.asLongDateFormat()
        lblHistoryDate.tag = history?.getDate()
    }

    private fun showPictureDialog() {
        val permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)

        // The two-item chooser appears only if a camera exists and CAMERA permission is already
        // granted. Otherwise it goes straight to the gallery, and this method never asks for the
        // permission.
        if(Utils.hasCamera() && permissionCheck == PackageManager.PERMISSION_GRANTED) {
            val pictureDialogItems = mutableListOf<CharSequence>(
                    getString(R.string.ChooseExistingPhoto))

            pictureDialogItems.add(getString(R.string.TakeNewPhoto))

            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.Photos))
            builder.setItems(pictureDialogItems.toTypedArray()) { _, which ->
                when (which) {
                    // The indices follow the list order: 0 is the gallery, 1 is the camera.
                    0 -> choosePhotoFromGallary()
                   1 -> takePhotoFromCamera()
                }
            }
            builder.show()
        }
        else {
            choosePhotoFromGallary()
        }
    }

    private fun choosePhotoFromGallary() {
        val galleryIntent = Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(galleryIntent, GALLERY)
    }

    private fun takePhotoFromCamera() {
        // With no EXTRA_OUTPUT, the camera returns only a small bitmap in the "data" extra, which
        // onActivityResult reads.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, CAMERA)
    }

    /**
     * resultCode is not consulted. Each branch proceeds only when a result Intent is present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        /* ====== New bitmap loaded ===== */
        if (requestCode == GALLERY) {
            if (data != null) {
                val contentURI = data!!.data
                try {
                    // Decodes the full picked image. On IOException the error is logged to
                    // Crashlytics and no photo is added.
                    val selectedImage = MediaStore.Images.Media.getBitmap(this.contentResolver, contentURI)
                    saveNewBitmap(selectedImage)
                } catch (e: IOException) {
                    Crashlytics.logException(e)
                }
            }
        } else if (requestCode == CAMERA) {
            if(data != null && data.extras != null) {
                val thumbnail = data.extras.get("data") as Bitmap
                saveNewBitmap(thumbnail)
            }
        }
    }

    /**
     * Resizes the image, encodes it as JPEG at quality 100, and stores both the full bytes and a
     * thumbnail in a new photo. The photo is appended to the record in one transaction.
     */
    private fun saveNewBitmap(originalBitmap: Bitmap){
        //Obtain resized bitmap
        var bitmap = BRBitmapUtil.resizeBitmapForStorage(originalBitmap)

        //Convert bitmap into byte array
        var stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        var byteArray = stream.toByteArray()

        RealmService.executeInTransaction {
            val photo = RealmService.Factory.createBikePhoto(byteArray)
            photo.photoDataThumbnail = BRBitmapUtil.getThumbnailBitmapData(bitmap, Bitmap.CompressFormat.JPEG)
            history!!.getPhotos().add(photo)
        }
        // Refreshes whichever adapter is current. The change listener also swaps in a new adapter
        // for the same change.
        photosRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes the listener added in onCreate. If onCreate finished early, history is null and
        // the ?. skips this.
        this.history?.getPhotos()?.removeAllChangeListeners()
    }
}

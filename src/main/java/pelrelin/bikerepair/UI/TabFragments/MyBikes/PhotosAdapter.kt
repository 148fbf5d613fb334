/*
 * Shows a bike's photos from a Realm list, decoding each photo's stored data into a bitmap
 * asynchronously. Each row's tag holds its bound photo. The decode callback checks that tag before
 * drawing, and the long-press popup reads it to delete that photo from Realm. Taps go to the
 * listener passed in by the caller.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBikePhoto
import pelrelin.bikerepair.Realm.RealmService

import io.realm.RealmList

class PhotosAdapter(
        private val values: RealmList<BRBikePhoto>,
        private val listener: View.OnClickListener) : RecyclerView.Adapter<PhotosAdapter.ViewHolder>() {


    private val _onClickListener: View.OnClickListener
    init {
        _onClickListener = listener;
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_view_image_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = values[position]!!

        holder.init(listener)


        if (item == null) {
            holder.bikeImage.setImageBitmap(null)
        } else {
            // Decoding runs asynchronously, and the callback sets the bitmap on this holder unless
            // it shows another photo by then. A photo without data clears the image.
            item.photoData?.let {
                BRBitmapUtil.loadPhotoDataAsBitmapAsync(it) { bitmap ->
                    if (holder.view.tag == item) holder.bikeImage.setImageBitmap(bitmap)
                }
            } ?: holder.bikeImage.setImageBitmap(null)
            // The decode callback compares against this tag, and onMenuItemClick casts it back to
            // BRBikePhoto.
            holder.view.tag = item
        }

    }

    override fun getItemCount(): Int {
        return values.size
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view),PopupMenu.OnMenuItemClickListener {
        val bikeImage = view.findViewById<ImageView>(R.id.imageView)

        /**
         * Listeners are set again on every bind. A long press vibrates, shows the delete popup
         * with this holder as its handler, and returns true so no click follows.
         */
        fun init(listener: View.OnClickListener) {
            view.setOnLongClickListener { view ->
                Utils.vibrate(view.context)
                val popup = PopupMenu(view.context, view)
                popup.menuInflater.inflate(R.menu.menu_long_delete, popup.menu)
                popup.setOnMenuItemClickListener(this)
                popup.show()
                true }

            view.setOnClickListener(listener)
        }

        override fun onMenuItemClick(item: MenuItem): Boolean {
            // Any chosen menu item deletes the photo in the tag, so the row must have been bound
            // with a photo first.
            view?.let {
                val photo = it.tag as BRBikePhoto
                RealmService.deleteObject(photo)
            }

            return true
        }

    }
}

/*
 * Shows each photo in a Realm list as a bitmap decoded from its stored bytes. Each bind calls the
 * holder's init, which replaces the view's listeners. A tap goes to the listener the caller
 * supplies. A long press opens a delete menu. The bind stores the photo in the view's tag, and the
 * menu handler reads it to know which photo to pass to RealmService for deletion.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.graphics.BitmapFactory
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBikePhoto
import pelrelin.bikerepair.Realm.RealmService

import io.realm.RealmList

class MaintenancePhotosAdapter(private val values: RealmList<BRBikePhoto>, private val listener: View.OnClickListener) : RecyclerView.Adapter<MaintenancePhotosAdapter.ViewHolder>()
{
    private val _onClickListener: View.OnClickListener

    init {
        _onClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaintenancePhotosAdapter.ViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.recycler_view_image_layout, parent,false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: MaintenancePhotosAdapter.ViewHolder, position: Int) {

        val image = values[position]!!

        // Listeners are wired before any early return, so a recycled view always gets listeners
        // for its current row.
        holder.init(listener)

        if (image == null)
        {
            holder.bikeImage.setImageBitmap(null)
            return
        }

        if (image.photoData != null)
        {
            // The full photoData is decoded synchronously on every bind, at its stored size.
            holder.bikeImage.setImageBitmap(BitmapFactory.decodeByteArray(image!!.photoData, 0, image.photoData!!.size))
        }

        // The menu handler uses this tag to find the photo, and the caller's click listener
        // receives the same view.
        holder.view.tag = image
    }

    override fun getItemCount(): Int {
        return values.size
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view), PopupMenu.OnMenuItemClickListener
    {
        val bikeImage = view.findViewById<ImageView>(R.id.imageView)

        // This runs on every bind and overwrites both listeners on the recycled view.
        fun init(listener: View.OnClickListener)
        {
            // Long press offers a delete menu for the photo
            view.setOnLongClickListener { v: View ->
                Utils.vibrate(v.context)
                // The popup is anchored to the pressed view.
                val popup = PopupMenu(v.context, v)
                popup.menuInflater.inflate(R.menu.menu_long_delete, popup.menu)
                popup.setOnMenuItemClickListener(this)
                popup.show()
                // Returning true consumes the long press, so the short-click listener does not
                // also fire.
                true
            }

            view.setOnClickListener(listener)
        }

        override fun onMenuItemClick(item: MenuItem): Boolean
        {
            // The cast depends on the bind having stored a photo in the tag.
            val image = view.tag as BRBikePhoto

            RealmService.deleteObject(image)

            return true
        }
    }
}

/*
 * Binds a list of bike-part attributes into editable rows, with one AttributeViewHolder per row
 * inflated from cell_part_attribute. Each bind fills the name and value fields and hides the
 * separator on the last row. It also attaches listeners that write edits or a deletion back to
 * Realm through RealmService.executeInTransaction. Edits are stored only when a field loses focus,
 * so typing alone never opens a transaction.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBikePartAttribute
import pelrelin.bikerepair.Realm.RealmService

class AttributeRecyclerViewAdapter(private val values: List<BRBikePartAttribute>) : RecyclerView.Adapter<AttributeViewHolder>() {

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttributeViewHolder {

        return AttributeViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_part_attribute, parent, false))

    }

    override fun onBindViewHolder(holder: AttributeViewHolder, position: Int) {

        val item = values[position]

        /*Seprator Cell*/
        if (position == (values.size - 1)) {
            // With 3 items, positions 0 and 1 show the separator and position 2 hides it;
            // INVISIBLE keeps the separator's space, so the last row is the same height as the
            // others.
            holder.separatorCell.visibility = View.INVISIBLE
        } else {
            holder.separatorCell.visibility = View.VISIBLE
        }

        holder.txtAttributeName.setText(item.name)
        holder.txtAttributeValue.setText(item.value)


        //Placeholders sample
        if (item.sample != null && !item.sample.isNullOrBlank()) {
            // The sample appears only as a hint, so it shows while the value is empty and is never
            // saved as the value.
            holder.txtAttributeValue.setHint(item.sample)
        }



        /**
         *
         * Delete Items
         */

        holder.deleteLayout.setOnClickListener { v ->
            val context = v.context
            // Deleting vibrates, removes the attribute from Realm inside a transaction, then logs
            // an analytics event; the adapter calls no notify method itself, so the list must
            // change on its own for the row to go away.
            Utils.vibrate(context)
            //now to delete:
            RealmService.executeInTransaction { item.deleteFromRealm() }
            AnalysticsService.logCustomEventName("Bike Part Attribute Deleted", holder.view.context)
        }



        //Listen for editing TxtFields

        holder.txtAttributeName.setOnFocusChangeListener { v, hasFocus ->

            if (!hasFocus && item.isValid && item.name != holder.txtAttributeName.text.toString()) {
                // The name is saved only when focus leaves the field and the text differs; the
                // isValid check comes first, so items already deleted from Realm are never read.
                RealmService.executeInTransaction {
                    item.name = holder.txtAttributeName.text.toString()
                }
            }
        }

        // Same rule as for the name: the value is written only on focus loss, only if it differs,
        // and only while the item is still valid.
        holder.txtAttributeValue.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && item.isValid && item.value != holder.txtAttributeValue.text.toString()) {
                RealmService.executeInTransaction {
                    item.value = holder.txtAttributeValue.text.toString()
                }

            }

        }
    }


    override fun getItemCount(): Int {
        return values.size
    }
}

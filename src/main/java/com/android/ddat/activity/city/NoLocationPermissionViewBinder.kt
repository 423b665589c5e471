/*
 * Binds a list row for a String item, inflated from its own layout, that invites the user to grant
 * location access. Tapping the row opens the XXPermissions settings screen, asking for both fine
 * and coarse location.
 */
package com.android.ddat.activity.city

import android.Manifest
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.drakeet.multitype.ItemViewBinder
import com.hjq.permissions.XXPermissions

class NoLocationPermissionViewBinder : ItemViewBinder<String, NoLocationPermissionViewBinder.ViewHolder>() {

    /**
     * The String item is ignored, so everything the row shows comes from the layout.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_no_location_permission, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The listener is set once when the holder is created, because it does not depend on the
         * bound item.
         */
        init {
            // Opens the screen where the user can grant the location permissions
            itemView.setOnClickListener {
                XXPermissions.startPermissionActivity(
                    itemView.context,
                    listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                )
            }
        }
    }
}

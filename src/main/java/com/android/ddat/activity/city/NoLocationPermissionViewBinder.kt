package com.android.ddat.activity.city

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.drakeet.multitype.ItemViewBinder
import app.device2.PermissionIntents
import app.device2.PermissionUtils
import screen.ScreenUtils
import locator.ServiceLocator
import address.AddressDataLoader
import java.util.ArrayList

/**
 * The String item is never read; the row's layout and click action are the same for every item.
 */
class NoLocationPermissionViewBinder : ItemViewBinder<String, NoLocationPermissionViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_no_location_permission, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Opens the screen where the user can grant the location permissions
            itemView.setOnClickListener {
                // One permission group with fine and coarse location; only this first group is
                // passed to the permission screen.
                val permissions = arrayOf(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
                val context: Context = itemView.context
                val handler: Handler = PermissionUtils.HANDLER
                val list = ArrayList<String>()
                list.addAll(PermissionUtils.asArrayList(permissions[0]))
                val activity: Activity? = PermissionUtils.findActivity(context)
                // With an Activity found, the screen starts for a result, so the result returns to
                // that Activity under request code 1025.
                if (activity != null) {
                    val intent = PermissionIntents.getPermissionIntent(activity, list)
                    ScreenUtils.startActivityForResult(ServiceLocator(activity), intent, 1025)
                } else {
                    // Without an Activity no result can come back, so the screen is only started.
                    val intent = PermissionIntents.getPermissionIntent(context, list)
                    // A non-Activity context needs a new task to start an activity
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ScreenUtils.startActivity(AddressDataLoader(context), intent)
                }
            }
        }
    }
}

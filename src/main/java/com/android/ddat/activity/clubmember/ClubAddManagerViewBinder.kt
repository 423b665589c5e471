/*
 * Binds the add-manager row in a multitype list. Binding only stores the entity in the holder.
 * Tapping the row routes through DRouter to the club user manager page with the stored club id,
 * user type and the fixed mode string "add".
 */
package com.android.ddat.activity.clubmember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class ClubAddManagerViewBinder :
    ItemViewBinder<ClubAddManagerEntity, ClubAddManagerViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val itemView =
            inflater.inflate(R.layout.activity_item_club_add_manager, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ClubAddManagerEntity
    ) {
        holder.bindData(item)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Assigned by bindData; a tap before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var mClubAddManager: ClubAddManagerEntity
        init {
            // Registered once per holder and reads the latest bound entity at click time, so
            // recycling needs no re-registration.
            itemView.setOnClickListener {
                DRouter.build(IFoundPageManager::class.java).getService().
                startClubUserManagerActivity(itemView.context,mClubAddManager.clubId,mClubAddManager.userType,"add")
            }
        }

        fun bindData(item: ClubAddManagerEntity) {
            mClubAddManager = item
        }
    }
}

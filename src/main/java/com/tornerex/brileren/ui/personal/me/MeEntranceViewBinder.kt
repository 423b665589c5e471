/*
 * Binds MeEntrance items as single entrance tiles in a multitype list and sends taps on to other
 * screens. onBindViewHolder stores the item in the holder before filling the icon, title and right
 * tag. The click listener, set once in the holder's init, reads that stored item, so a tap follows
 * the entrance most recently bound. Each destination service is looked up through DRouter by its
 * interface, chosen by the entrance type.
 */
package com.tornerex.brileren.ui.personal.me

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.map.IMapPageManager
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class MeEntranceViewBinder : ItemViewBinder<MeEntrance, MeEntranceViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflating with attachToRoot false leaves attaching to the RecyclerView while still
        // giving the view layout params from parent.
        val view = inflater.inflate(R.layout.me_item_entrance_single, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MeEntrance) {
        // Must happen before any tap is handled, since handleItemClick reads the lateinit field
        // and throws if the holder was never bound.
        holder.bindData(item)
        DRouter.build(IImageLoader::class.java).getService().loadResImage(item.icon, holder.ivEntranceIcon)
        holder.tvEntranceTitle.text =
            item.name
        // Passes true only for INVITE and CHALLENGE entrances.
        holder.tvRightTag.showOrHide(item.type == IEntrance.INVITE || item.type == IEntrance.CHALLENGE)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivEntranceIcon: ImageView = itemView.findViewById(R.id.ivEntranceIcon)
        val tvEntranceTitle: TextView = itemView.findViewById(R.id.tvEntranceTitle)
        val tvRightTag: TextView = itemView.findViewById(R.id.tvRightTag)
        private lateinit var mMeEntrance: MeEntrance
        fun bindData(meEntrance: MeEntrance) {
            mMeEntrance = meEntrance
        }

        init {
            // Attached once per holder and kept across rebinds; the entrance is read at tap time
            // rather than captured here.
            itemView.setOnClickListener { handleItemClick() }
        }

        private fun handleItemClick() {
            val context = itemView.context
            // A type with no branch here, such as an unknown string, falls through and the tap
            // does nothing.
            when (mMeEntrance.type) {
                IEntrance.GRAFFITI -> {
                    DRouter.build(IFoundPageManager::class.java).getService()
                        .startFoundActivity(context)
                }

                IEntrance.PARTNER -> {
                    // Without partner data the tap is ignored; a null partnerId, partnerName or
                    // type is sent as an empty string, while the ratio fields pass through
                    // unchanged.
                    val adPartnerUser = mMeEntrance.adPartnerUser ?: return
                    DRouter.build(ITaskPageManager::class.java).getService().startPartnerActivity(
                        context,
                        adPartnerUser.partnerId ?: "",
                        adPartnerUser.partnerName ?: "",
                        adPartnerUser.type ?: "",
                        adPartnerUser.twoRatio,
                        adPartnerUser.userRatio,
                        adPartnerUser.leaseTwoRatio,
                        adPartnerUser.leaseUserRatio,
                    )
                }

                IEntrance.CHALLENGE -> {
                    val adPartnerUser = mMeEntrance.adPartnerUser ?: return
                    DRouter.build(IUserPageManager::class.java).getService()
                        .startPartnerKpiChallengeActivity(context, adPartnerUser.partnerId ?: "")
                }

                IEntrance.INVITE -> {
                    DRouter.build(IUserPageManager::class.java).getService()
                        .startInviteUserActivity(context)
                }

                IEntrance.TASK_CENTER -> {
                    // The login user id is read at tap time, so it reflects the account active
                    // when the tile is clicked.
                    val loginUserId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
                    DRouter.build(IUserPageManager::class.java).getService().startTaskCenterActivity(
                        context,
                        loginUserId
                    )
                }

                IEntrance.DEVICE -> {
                    DRouter.build(IDevicePageManager::class.java).getService()
                        .startDeviceListActivity(context)
                }

                IEntrance.DEVICE_TASK_CENTER -> {
                    DRouter.build(IMapPageManager::class.java).getService()
                        .startDeviceAdTaskCenterActivity(context)
                }
            }
        }

        /**
         * Makes the tile a square of the given pixel size by writing width and height into the
         * existing layout params and reassigning them, which requests a new layout.
         */
        fun changeWidth(width: Int) {
            val layoutParams = itemView.layoutParams
            layoutParams.width = width
            layoutParams.height = width
            itemView.layoutParams = layoutParams
        }
    }
}

/*
 * Binds rows of a device-management list that show a device's name, its server auth state and,
 * once the device is authorized, its ad play duration. On each bind the binder hands the entity to
 * the holder and then sets the status text, its color, the arrow icon and the duration views
 * according to the state string. The holder keeps the last bound entity, so the click listeners it
 * sets once in init always act on whatever row it currently shows. Tapping the status of an
 * unauthorized device either asks the user to connect first or opens the photo step of auth.
 * Tapping the duration opens play-time statistics, and tapping its title is passed to the
 * listener.
 */
package com.tornerex.brileren.ui.device.auth

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.IV2DevicePageManager
import com.android.ddat.taskexport.ITaskPageManager
import com.tornerex.brileren.ui.device.entity.DeviceManageEntity
import com.tornerex.library.commondialog.HisignDialog
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class DeviceAuthEntityViewBinder(
    val listener: IOnDeviceAuthListener
) : ItemViewBinder<DeviceManageEntity, DeviceAuthEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: DeviceManageEntity) {
        val device = item.device
        // This must run before any click can reach the holder; because holders are recycled, it
        // replaces the entity of the row shown before.
        holder.bindData(item)
        // Name followed by ID in braces, e.g. N "Cam" and ID "12" gives "Cam{12}".
        holder.tvDeviceName.text = "${device.N}{${device.ID}}"
        // Any other state, including null, falls to the else branch, which shows the arrow as a
        // cue to start auth. Each branch sets the icon and duration visibility explicitly, because
        // a recycled holder keeps the previous row's settings.
        when (device.serverAuthState) {
            "pass_auth" -> {
                holder.tvDeviceAuthStatus.text = holder.itemView.context.getString(R.string.device_authed)
                holder.hideNextArrowIcon()
                holder.tvDeviceAuthStatus.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.c_999999))
                holder.showDuring()
                // Past 40 hours, fixed grey text replaces the formatted hour count.
                if (item.isOver40Hours()) {
                    holder.tvDeviceAdDuring.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.c_999999
                        )
                    )
                    holder.tvDeviceAdDuring.text = "已满40小时"
                } else {
                    holder.tvDeviceAdDuring.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.c_333333))
                    holder.tvDeviceAdDuring.text = item.formatToHour()
                }
            }
            "in_auth" -> {
                holder.tvDeviceAuthStatus.text = holder.itemView.context.getString(R.string.device_auth_inreview)
                holder.hideNextArrowIcon()
                holder.tvDeviceAuthStatus.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.c_fc7f01))
                holder.hideDuring()
            }
            else -> {
                holder.tvDeviceAuthStatus.text = holder.itemView.context.getString(R.string.device_auth_not_yet)
                holder.showNextArrowIcon()
                holder.tvDeviceAuthStatus.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.c_333333))
                holder.hideDuring()
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_device_auth, parent, false),listener)
    }

    class ViewHolder(itemView: View, listener: IOnDeviceAuthListener) :
        RecyclerView.ViewHolder(itemView){
        val tvDeviceName: TextView = itemView.findViewById(R.id.tvDeviceName)
        val tvDeviceAuthStatus: TextView = itemView.findViewById(R.id.tvDeviceAuthStatus)
        val bottomDivider: View = itemView.findViewById(R.id.bottomDivider)
        val tvDeviceAdDuringTitle: TextView = itemView.findViewById(R.id.tvDeviceAdDuringTitle)
        val tvDeviceAdDuring: TextView = itemView.findViewById(R.id.tvDeviceAdDuring)


        /**
         * Reading this before bindData throws UninitializedPropertyAccessException, so clicks rely
         * on the binder calling bindData first.
         */
        private lateinit var mDeviceEntity : DeviceManageEntity

        init {
            // The entity is read at click time, not here, so the listener follows rebinding. Taps
            // do nothing unless serverNoAuth() holds.
            tvDeviceAuthStatus.setOnClickListener {
                val device = mDeviceEntity.device
                if (device.serverNoAuth()) {
                    if (!DRouter.build(IV2DeviceManager::class.java).getService().isDeviceConnect(device.ID)) {
                        // The cancel action does nothing; the connect action sets TCP to 0 on the
                        // bound device object before opening its detail page for auth.
                        HisignDialog.MessageDialogBuilder(itemView.context)
                            .setMessage(R.string.device_need_connect_for_auth)
                            .addAction(R.string.cancel) { _, _ -> }
                            .addAction(R.string.device_to_connect) { _, _ ->
                                device.TCP = 0
                                DRouter.build(IV2DevicePageManager::class.java).getService()
                                    .startDeviceDetailActivityForAuth(itemView.context, device)
                            }
                            .show()
                    } else {
                        // A null ID is passed as an empty string.
                        DRouter.build(IV2DevicePageManager::class.java).getService()
                            .startTakePhotoForAuthActivity(itemView.context, device.ID ?: "", device)
                    }
                }
            }
            tvDeviceAdDuringTitle.setOnClickListener {
                listener.onClickUseDuringRules()
            }
            tvDeviceAdDuring.setOnClickListener {
                DRouter.build(ITaskPageManager::class.java).getService()
                    .startDevicePlayTimeStatisticListActivity(itemView.context, mDeviceEntity.device?.ID ?: "")
            }
        }

        fun bindData(item: DeviceManageEntity){
            mDeviceEntity = item
        }

        fun hideDuring(){
            bottomDivider.visibility = View.GONE
            tvDeviceAdDuringTitle.visibility = View.GONE
            tvDeviceAdDuring.visibility = View.GONE
        }

        fun hideNextArrowIcon(){
            // setCompoundDrawables uses the drawable's own bounds, which is why mNextArrowIcon
            // sets them when created.
            tvDeviceAuthStatus.setCompoundDrawables(null, null, null, null)
        }

        fun showDuring(){
            bottomDivider.visibility = View.VISIBLE
            tvDeviceAdDuringTitle.visibility = View.VISIBLE
            tvDeviceAdDuring.visibility = View.VISIBLE
        }

        fun showNextArrowIcon(){
            tvDeviceAuthStatus.setCompoundDrawables(null, null, mNextArrowIcon, null)
        }

        /**
         * Created once per holder on first use; if the drawable cannot be loaded it is null and no
         * arrow appears.
         */
        private val mNextArrowIcon: Drawable? by lazy {
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_arrow_right_black)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        }
    }

    /**
     * Receives only the tap on the duration title; the other taps are handled inside the holder.
     */
    interface IOnDeviceAuthListener{
        fun onClickUseDuringRules()
    }

}

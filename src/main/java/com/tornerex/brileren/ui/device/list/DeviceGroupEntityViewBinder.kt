/*
 * Binds device-group rows in a MultiType RecyclerView list, showing the group name, member device
 * names, a light toggle and a connection icon. onCreateViewHolder inflates the row and passes the
 * listener to a ViewHolder whose init wires every click handler once. onBindViewHolder stores the
 * current group in the holder before filling views, so later clicks act on the item bound most
 * recently. Light toggling and name editing go to IDeviceGroupActionClickListener, while row taps
 * open the group detail page through DRouter.
 */
package com.tornerex.brileren.ui.device.list

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.device.export.entity.DeviceGroupEntity
import com.android.ddat.toastexport.IToast
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper

class DeviceGroupEntityViewBinder(private val listener: IDeviceGroupActionClickListener) :
    ItemViewBinder<DeviceGroupEntity, DeviceGroupEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: DeviceGroupEntity) {
        holder.apply {
            // Must run before any click can be handled, because every handler reads the lateinit
            // mDeviceGroupEntity.
            bindData(item)
            tvDeviceName.text = item.deviceGroupEntity.name
            // Member device N values are joined with " | ", so devices A and B give "A | B" inside
            // the device_device_group string.
            tvDeviceId.text = itemView.context.getString(
                R.string.device_device_group,
                item.deviceList.map { it.N }.joinToString(
                    separator = " | "
                )
            )
            setLightState(item.isAllLightOn())
            // INVISIBLE keeps the toggle's layout space, so the row does not shift when a member
            // is disconnected.
            if (item.isAllConnect()) tvLight.show() else tvLight.visibility = View.INVISIBLE
            if (!item.isAllConnect()) {
                // T equal to 0 selects the ic_ble icons and any other value selects the ic_wifi
                // icons, in both the connected and disconnected branches.
                if (item.deviceGroupEntity.T == 0) {
                    ivIsConnect.setImageResource(R.mipmap.ic_ble_off)
                } else {
                    ivIsConnect.setImageResource(R.mipmap.ic_wifi_off)
                }
            } else {
                if (item.deviceGroupEntity.T == 0) {
                    ivIsConnect.setImageResource(R.mipmap.ic_ble_on)
                } else {
                    ivIsConnect.setImageResource(R.mipmap.ic_wifi_on)
                }
            }
            // Disabled groups hide the edit button and show vMask, whose click handler shows a
            // toast.
            ivEditDeviceName.showOrHide(item.isEnable)
            vMask.showOrHide(!item.isEnable)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val itemView =
            inflater.inflate(R.layout.device_item_device_group, parent, false)
        return ViewHolder(itemView, listener)
    }

    class ViewHolder(itemView: View, listener: IDeviceGroupActionClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val tvDeviceName: TextView = itemView.findViewById(R.id.tvDeviceName)
        val tvDeviceId: TextView = itemView.findViewById(R.id.tvDeviceId)
        val ivIsConnect: ImageView = itemView.findViewById(R.id.ivConnectState)
        val ivEditDeviceName: ImageView = itemView.findViewById(R.id.ivEditDeviceName)
        val tvLight: TextView = itemView.findViewById(R.id.tvDeviceLightState)
        val vMask: View = itemView.findViewById(R.id.vMask)
        /**
         * Loaded once per holder. Bounds are set because setCompoundDrawables, unlike its
         * WithIntrinsicBounds variant, draws nothing without them.
         */
        private val lightOnDrawable: Drawable? by lazy {
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.device_icon_click_to_turn_off
            )?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
        }
        private val lightOffDrawable: Drawable? by lazy {
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.device_icon_click_to_turn_on
            )?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        }
        /**
         * Holds the item passed to the latest bind. Recycled holders keep their listeners, and
         * those listeners read this field when a click happens.
         */
        private lateinit var mDeviceGroupEntity: DeviceGroupEntity
        fun bindData(item: DeviceGroupEntity) {
            mDeviceGroupEntity = item
        }

        /**
         * When lit, the row shows the turn-off icon, the resting_screen label and dark text. When
         * unlit, it shows the turn-on icon, the lighting_up label and white text.
         */
        fun setLightState(isLightOn: Boolean) {
            if (isLightOn) {
                tvLight.setCompoundDrawables(lightOnDrawable, null, null, null)
                tvLight.setBackgroundResource(R.drawable.shape_light_bg_off)
                tvLight.text = itemView.context.getString(R.string.resting_screen)
                ResponseHelper.setTextColorRes(itemView, R.color.c_333333, tvLight)
            } else {
                tvLight.setCompoundDrawables(lightOffDrawable, null, null, null)
                tvLight.setBackgroundResource(R.drawable.shape_light_bg_on)
                tvLight.text = itemView.context.getString(R.string.lighting_up)
                ResponseHelper.setTextColorRes(itemView, R.color.white, tvLight)
            }
        }

        init {
            vMask.setOnClickListener {
                if (!mDeviceGroupEntity.isEnable)
                    DRouter.build(IToast::class.java).getService().showToast("请连接信息互助设备")
            }
            itemView.setOnClickListener {
                // A null groupId is sent as 0L, together with REQUEST_CODE_DEVICE_GROUP_DETAIL
                // (100).
                DRouter.build(IDevicePageManager::class.java).getService().startDeviceGroupDetailActivity(
                    itemView.context,
                    mDeviceGroupEntity.deviceGroupEntity.groupId?:0L,
                    REQUEST_CODE_DEVICE_GROUP_DETAIL
                )
            }
            tvLight.setOnClickListener {
                // The first disconnected member blocks the toggle, and its name starts the toast.
                // The listener is called only when every member is connected, so an empty device
                // list goes straight to the listener.
                val notConnectAndHasName = mDeviceGroupEntity.deviceList.firstOrNull { !it.isConnect }
                if(notConnectAndHasName != null){
                    DRouter.build(IToast::class.java).getService().showToast(notConnectAndHasName.N + itemView.context.getString(R.string.device_please_connect_first))
                    return@setOnClickListener
                }
                listener.onClickTurnOnOffDeviceGroup(mDeviceGroupEntity)
            }
            ivEditDeviceName.setOnClickListener {
                listener.onClickEditName(mDeviceGroupEntity)
            }
        }

    }

    /**
     * Row action callbacks. Each receives the group currently bound to the holder.
     */
    interface IDeviceGroupActionClickListener {
        fun onClickEditName(deviceGroupEntity: DeviceGroupEntity)
        fun onClickTurnOnOffDeviceGroup(deviceGroupEntity: DeviceGroupEntity)
    }

    companion object {
        const val REQUEST_CODE_DEVICE_GROUP_DETAIL = 100
    }
}

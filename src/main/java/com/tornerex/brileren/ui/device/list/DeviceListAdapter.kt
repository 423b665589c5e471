/*
 * Binds each DeviceMapEntity row of a multi-type RecyclerView list to an item layout and turns
 * taps on that row into callbacks or navigation. onCreateViewHolder inflates the row, and the
 * holder sets its click handlers once when it is built. onBindViewHolder stores the current item
 * in the holder through bindData and then sets the name, serial text, connection icon, light
 * button, edit and selection widgets, disable mask and device image. The click handlers read the
 * stored item at tap time, so they act on the most recently bound entity. Light toggling and name
 * editing go to IDeviceActionClickListener, while a normal row tap opens the device detail page
 * through a DRouter service.
 */
package com.tornerex.brileren.ui.device.list

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.device.export.IV2DevicePageManager
import com.android.ddat.device.export.entity.DeviceMapEntity
import com.android.ddat.toastexport.IToast
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

/**
 * Every holder this binder creates gets the same listener, so all rows report to one receiver.
 */
class DeviceListAdapter(private val listener: IDeviceActionClickListener) :
    ItemViewBinder<DeviceMapEntity, DeviceListAdapter.ViewHolder>() {

    companion object {
        /**
         * Passed as the request code to startDeviceDetailActivity when a row in normal mode is
         * tapped.
         */
        const val REQUEST_CODE_DEVICE_DETAIL = 10010
    }

    override fun onBindViewHolder(holder: ViewHolder, deviceMapEntity: DeviceMapEntity) {
        val deviceEntity = deviceMapEntity.deviceEntity
        // This must run before any click on the row can be handled, because the holder's listeners
        // read the lateinit entity that this call sets.
        holder.bindData(deviceMapEntity)
        holder.tvDeviceName.text = deviceEntity?.N
        // Joins the localized sn label, ": " and the ID value into one string.
        holder.tvDeviceId.text =
            holder.itemView.context.getString(R.string.sn) + ": " + deviceEntity?.ID
        // 网络和蓝牙连接状态
        if (deviceEntity.isConnect) {
            val t: Int? = deviceEntity.T
            // Only a T value of exactly 0 selects the Bluetooth icon, and null or any other value
            // selects the Wi-Fi icon; the connected and disconnected branches use the same rule.
            if (t == null || t != 0) {
                holder.ivIsConnect.setImageResource(R.mipmap.ic_wifi_on)
            } else {
                holder.ivIsConnect.setImageResource(R.mipmap.ic_ble_on)
            }
        } else {
            val t: Int? = deviceEntity.T
            if (t == null || t != 0) {
                holder.ivIsConnect.setImageResource(R.mipmap.ic_wifi_off)
            } else {
                holder.ivIsConnect.setImageResource(R.mipmap.ic_ble_off)
            }
        }

        // This runs on every bind because holders are recycled, and otherwise a previous row's
        // light state would remain.
        holder.setLightState(deviceEntity, deviceEntity.isLightOn())

        // unableWithAd takes precedence over edit mode: when it is true, both the edit icon and
        // the selection mark are hidden even if isEdit is set, and a null value counts as false.
        if (deviceMapEntity.unableWithAd == true) {
            holder.ivEditDeviceName.hide()
            holder.tvDeviceSelectLabel.hide()
        } else if (deviceMapEntity.isEdit) {
            holder.ivEditDeviceName.hide()
            holder.tvDeviceSelectLabel.show()
            // For example, with isEdit true and isCheck false the unselected drawable shows; a tap
            // then calls onSelectDevice, and the icon changes only after a rebind because the
            // holder never changes isCheck itself.
            val res = if (deviceMapEntity.isCheck) R.drawable.device_icon_device_selected else R.drawable.device_icon_device_unselect
            holder.tvDeviceSelectLabel.setImageResource(res)
        } else {
            holder.ivEditDeviceName.show()
            holder.tvDeviceSelectLabel.hide()
        }

        val isDisabled = deviceMapEntity.isEnable.not()
        // When the item is disabled the mask covers the row, and its own click listener takes taps
        // on that area.
        holder.vMask.showOrHide(isDisabled)

        // INVISIBLE rather than GONE keeps the button's space in the layout, so the row's layout
        // stays the same when edit mode or connection state changes.
        if (deviceMapEntity.isEdit || deviceMapEntity.deviceEntity.isConnect.not()) {
            // 在编辑模式下或未连接时不显示打开屏幕按钮
            holder.tvLight.visibility = View.INVISIBLE
        } else {
            holder.tvLight.visibility = View.VISIBLE
        }

        if (deviceMapEntity.deviceEntity.isLamp()) {
            holder.ivDevice.setImageResource(R.drawable.device_icon_lamp_device)
        } else {
            holder.ivDevice.setImageResource(R.drawable.device_res_single_device)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_device_list, parent, false)
        // The holder sets its click listeners once, in its init block, and not on each bind.
        return ViewHolder(view, adapter, this.listener)
    }

    interface IDeviceActionClickListener {
        fun onClickTurnOnOff(deviceEntity: DeviceEntity)
        fun onClickEditName(deviceMapEntity: DeviceMapEntity)

        // 选中设备
        fun onSelectDevice(deviceMapEntity: DeviceMapEntity, absoluteAdapterPosition: Int)

        // 取消选择设备
        fun onUnSelectDevice(deviceMapEntity: DeviceMapEntity, absoluteAdapterPosition: Int)

    }

    /**
     * Finds the row's views once at construction and keeps the entity that was last bound, which
     * every click handler reads.
     */
    class ViewHolder(
        itemView: View,
        adapter: MultiTypeAdapter,
        listener: IDeviceActionClickListener
    ) : RecyclerView.ViewHolder(itemView) {
        val clDeviceItem: ConstraintLayout = itemView.findViewById(R.id.clDeviceItem)
        val tvDeviceName: TextView = itemView.findViewById(R.id.tvDeviceName)
        val tvDeviceId: TextView = itemView.findViewById(R.id.tvDeviceId)

        val ivDevice: ImageView = itemView.findViewById(R.id.ivDevice)
        val ivIsConnect: ImageView = itemView.findViewById(R.id.ivConnectState)
        val tvLight: TextView = itemView.findViewById(R.id.tvDeviceLightState)
        val tvDeviceSelectLabel: ImageView = itemView.findViewById(R.id.ivDeviceSelectLabel)
        val ivEditDeviceName: ImageView = itemView.findViewById(R.id.ivEditDeviceName)
        val vMask: View = itemView.findViewById(R.id.vMask)

        /**
         * Lazy, so the drawable loads on the first setLightState call and that holder reuses it
         * afterwards; the bounds are set because setCompoundDrawables draws with the drawable's
         * own bounds, which would otherwise be empty.
         */
        private val lightOnDrawable: Drawable? by lazy {
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.device_icon_click_to_turn_off
            )?.also {
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            }
        }

        private val lightOffDrawable: Drawable? by lazy {
            ContextCompat.getDrawable(itemView.context, R.drawable.device_icon_click_to_turn_on)
                ?.also {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }
        }

        /**
         * Set by bindData; a click before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var mDeviceMapEntity: DeviceMapEntity

        /**
         * Lamps get the lamp wording and every other device gets the screen wording, and
         * getTurnOnText makes the same split.
         */
        private fun getTurnOffText(device: DeviceEntity, context: Context): String {
            return if(device.isLamp()){
                context.getString(R.string.device_lamp_light_off)
            }else{
                context.getString(R.string.resting_screen)
            }
        }

        private fun getTurnOnText(device: DeviceEntity, context: Context): String {
            return if(device.isLamp()){
                context.getString(R.string.device_lamp_light_on)
            }else{
                context.getString(R.string.lighting_up)
            }
        }

        init {
            vMask.setOnClickListener {
                // Only a disabled row with unableWithAd true shows a toast; a disabled row without
                // it ignores the tap.
                if (!mDeviceMapEntity.isEnable) {
                    if (mDeviceMapEntity.unableWithAd == true) {
                        DRouter.build(IToast::class.java).getService().showToast("请连接信息互助设备")
                    }
                }
            }

            itemView.setOnClickListener {
                // The disabled check comes before edit mode, so a disabled row cannot be selected
                // even in edit mode.
                if (mDeviceMapEntity.isEnable.not()) {
                    if (mDeviceMapEntity.unableWithAd == true) {
                        DRouter.build(IToast::class.java).getService().showToast("请连接信息互助设备")
                    }

                } else if (mDeviceMapEntity.isEdit) {
                    // The position is read at click time from absoluteAdapterPosition, which can
                    // be NO_POSITION while the row is being removed.
                    if (mDeviceMapEntity.isCheck) {
                        listener.onUnSelectDevice(
                            mDeviceMapEntity,
                            absoluteAdapterPosition
                        )
                    } else {
                        listener.onSelectDevice(
                            mDeviceMapEntity,
                            absoluteAdapterPosition
                        )
                    }
                } else {
                    val deviceEntity = mDeviceMapEntity.deviceEntity
                    // The page manager is fetched from DRouter again on each tap.
                    val v2DevicePageManager = DRouter.build(IV2DevicePageManager::class.java).getService()
                    v2DevicePageManager.startDeviceDetailActivity(
                        itemView.context,
                        deviceEntity,
                        REQUEST_CODE_DEVICE_DETAIL
                    )
                }
            }

            // Reports the DeviceEntity and not its wrapper; taps arrive only while the button is
            // visible, which means outside edit mode and while the device is connected.
            tvLight.setOnClickListener {
                listener.onClickTurnOnOff(mDeviceMapEntity.deviceEntity)
            }
            ivEditDeviceName.setOnClickListener {
                listener.onClickEditName(mDeviceMapEntity)
            }
        }

        fun bindData(item: DeviceMapEntity) {
            mDeviceMapEntity = item
        }

        fun setLightState(item: DeviceEntity, isLightOn: Boolean) {
            // When isLightOn is true, the button shows the turn-off action with the off
            // background, dark text and turn-off label; when it is false, it shows the turn-on
            // set.
            if (isLightOn) {
                // 右边显示关屏，背景色调成关屏色
                tvLight.setCompoundDrawables(lightOnDrawable, null, null, null)
                tvLight.setBackgroundResource(R.drawable.shape_light_bg_off)
                tvLight.text = getTurnOffText(item, itemView.context)
                ResponseHelper.setTextColorRes(itemView, R.color.c_333333, tvLight)
            } else {
                // 右边显示开屏，背景色调成开屏背景色
                tvLight.setCompoundDrawables(lightOffDrawable, null, null, null)
                tvLight.setBackgroundResource(R.drawable.shape_light_bg_on)
                tvLight.text = getTurnOnText(item, itemView.context)
                ResponseHelper.setTextColorRes(itemView, R.color.white, tvLight)
            }
        }
    }
}

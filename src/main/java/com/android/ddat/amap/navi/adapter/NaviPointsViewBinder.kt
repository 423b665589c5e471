/*
 * Binds navigation route points to list rows in a MultiTypeAdapter, showing a type label, a POI
 * name or placeholder, and an optional action icon per row. Each ViewHolder wires its click
 * handlers once in init and reads the entity that bindData stores, so onBindViewHolder must call
 * bindData before any click is handled. Tapping a row that is not the start point resolves
 * IAMapNaviPageManager through DRouter and opens its location chooser for that row. Tapping the
 * icon on a pass point forwards the entity to the INaviPointsClickListener given to the binder.
 */
package com.android.ddat.amap.navi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.map.IAMapNaviPageManager
import com.android.ddat.map.amap.R
import com.android.ddat.navi.export.entity.NaviPointEntity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

/**
 * Point types: 0 = start point, 1 = pass point, 2 = end point.
 */
class NaviPointsViewBinder(val listener:INaviPointsClickListener):ItemViewBinder<NaviPointEntity, NaviPointsViewBinder.ViewHolder>() {

    companion object{
        /**
         * Request code handed to the location chooser; code that receives the chooser's result
         * must compare against this same value.
         */
        const val NAVI_CHOOSE_POINT_REQUEST_CODE=1000
    }

    class ViewHolder(itemView: View,adapter: MultiTypeAdapter,
                     listener:INaviPointsClickListener)
        :RecyclerView.ViewHolder(itemView){
        val tvPointType: TextView = itemView.findViewById(R.id.tvPointType)
        val tvPointName: TextView = itemView.findViewById(R.id.tvPointName)
        val ivDeletePath: ImageView = itemView.findViewById(R.id.ivDeletePath)
        /**
         * lateinit, assigned only by bindData; a click before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var naviPointEntity: NaviPointEntity

        init{
            itemView.setOnClickListener {
                // the start point cannot be changed
                if(naviPointEntity.pointType==0){
                    return@setOnClickListener
                }
                // The service is looked up again on every click rather than cached in the holder.
                val iAMapNaviPageManager=DRouter.build(IAMapNaviPageManager::class.java).getService()
                // adapterPosition identifies the edited row and is RecyclerView.NO_POSITION (-1)
                // if the holder is no longer bound; both coordinates are passed as 0.0.
                iAMapNaviPageManager.startChooseLocationActivity(
                    itemView.context,
                    naviPointEntity.pointType,
                    adapterPosition,
                    NAVI_CHOOSE_POINT_REQUEST_CODE,
                    0.0,
                    0.0
                )
            }

            ivDeletePath.setOnClickListener {
                // only pass points can be deleted
                if(naviPointEntity.pointType==1){
                    // End points also show this icon (as an arrow), but tapping it does nothing
                    // because only type 1 reaches the listener.
                    listener.onClickDeletePoint(naviPointEntity)
                }
            }


        }


        fun bindData(item: NaviPointEntity){
            naviPointEntity=item
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: NaviPointEntity) {
        holder.bindData(item)
        val context = holder.itemView.context
        // Any value other than 0 or 2, including unexpected ones, gets the pass label.
        holder.tvPointType.text = when (item.pointType) {
            0 -> context.getString(R.string.amap_from)
            2 -> context.getString(R.string.amap_to)
            else -> context.getString(R.string.amap_pass)
        }

        // A non-null POI name wins; only when it is missing does run pick a placeholder text.
        item.poiEntity?.name?.let {
            holder.tvPointName.text = item.poiEntity?.name
        } ?: run {
            val msg: String = when {
                // The self flag is checked before the type, so a start point with self == true and
                // no POI shows the my-location text, not the start-point prompt.
                item.self == true -> context.getString(R.string.amap_my_location)
                item.pointType == 0 -> context.getString(R.string.amap_input_start_point)
                item.pointType == 2 -> context.getString(R.string.amap_input_end_point)
                else -> context.getString(R.string.amap_input_pass_point)
            }
            holder.tvPointName.text = msg
        }

        // The end point gets the arrow image, the pass point gets the clear image, and start or
        // unknown types hide the icon.
        when (item.pointType) {
            2 -> {
                holder.ivDeletePath.setImageResource(R.drawable.map_icon_right_white)
                holder.ivDeletePath.show()
            }
            1 -> {
                holder.ivDeletePath.setImageResource(R.drawable.map_icon_clear)
                holder.ivDeletePath.show()
            }
            else -> holder.ivDeletePath.hide()
        }
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        val rootView = inflater.inflate(R.layout.navi_item_router_point, parent, false)
        return ViewHolder(rootView,adapter,listener)
    }

    interface INaviPointsClickListener{
        fun onClickDeletePoint(naviPointEntity: NaviPointEntity)
    }
}

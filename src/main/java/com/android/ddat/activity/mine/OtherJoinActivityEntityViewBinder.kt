/*
 * Shows one club activity as a card in a multi-type RecyclerView list and passes card clicks to an
 * optional listener. onCreateViewHolder inflates the item layout and builds a holder that attaches
 * the card's click handler once. onBindViewHolder then stores the entity in the holder and draws
 * it on the card. The click handler reads the stored entity, so bindData has to run before the
 * card can be clicked.
 */
package com.android.ddat.activity.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.widght.ActivityCardView
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class OtherJoinActivityEntityViewBinder(val listener: IMiniActivityCardClickListener? = null) : ItemViewBinder<ClubActivityEntity, OtherJoinActivityEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: ClubActivityEntity) {
        holder.bindData(item)
        holder.activityCard.setActivity(item,true)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView= inflater.inflate(R.layout.activity_item_other_user_activity,parent,false)
        return ViewHolder(itemView,this.listener,this.adapter)
    }
    class ViewHolder (itemView: View,listener: IMiniActivityCardClickListener?,val adapter: MultiTypeAdapter):RecyclerView.ViewHolder(itemView){
        val activityCard:ActivityCardView=itemView.findViewById(R.id.activityCard)

        init {
            // The handler is attached only once per holder and reads the entity when the click
            // happens, so a recycled holder reports the item it currently shows. With no listener,
            // clicks do nothing.
            activityCard.setOnClickListener {
                listener?.onClickViewActivity(it.context, mClubActivityEntity)
            }
        }

        /**
         * Reading this before bindData throws UninitializedPropertyAccessException.
         */
        private lateinit var mClubActivityEntity:ClubActivityEntity;

        fun bindData(item: ClubActivityEntity) {
            this.mClubActivityEntity = item
        }
    }

}

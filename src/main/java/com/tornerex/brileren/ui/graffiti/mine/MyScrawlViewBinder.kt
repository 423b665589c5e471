/*
 * Binds each ScrawlResponse in a multitype list to a row that draws it through GraffitiScrawlView
 * and reports taps to an IScrawlClickListener. The listener is handed to each ViewHolder once,
 * when the row is created. Each bind then stores the current item in the holder. A tap therefore
 * reports whichever item was bound last, together with the holder's adapter position.
 */
package com.tornerex.brileren.ui.graffiti.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.android.ddat.graffiti.export.widght.GraffitiScrawlView
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class MyScrawlViewBinder(val listener: IScrawlClickListener) :
    ItemViewBinder<ScrawlResponse, MyScrawlViewBinder.ViewHolder>() {


    /**
     * The item is stored first so clicks resolve to it. The login user id and app type are looked
     * up through DRouter on every bind and passed to the view with the item.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ScrawlResponse) {
        holder.bindData(item)

        val loginUserId =
            DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        holder.graffitiItemView.setGraffiti(
            item,
            loginUserId,
            DRouter.build(IEnvConfig::class.java).getService().appType
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.graffiti_item_scrawl_mine, parent, false)
        return ViewHolder(view, listener)
    }

    interface IScrawlClickListener {
        fun onClickScrawl(scrawlResponse: ScrawlResponse, position: Int)
    }

    class ViewHolder(itemView: View, listener: IScrawlClickListener) :
        RecyclerView.ViewHolder(itemView) {

        private lateinit var mScrawlResponse: ScrawlResponse
        val graffitiItemView = itemView.findViewById<GraffitiScrawlView>(R.id.graffitiItemView)

        init {
            // Registered once per holder. The item is read at click time, so a recycled holder
            // only needs bindData and not a new listener.
            itemView.setOnClickListener { dispatchClick(listener, this, it) }
        }

        companion object {
            @JvmStatic
            fun dispatchClick(
                listener: IScrawlClickListener,
                holder: ViewHolder,
                view: View,
            ) {
                // mScrawlResponse is lateinit, so a tap is only valid after bindData has run.
                // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) while the holder has no
                // adapter position.
                listener.onClickScrawl(holder.mScrawlResponse, holder.bindingAdapterPosition)
            }
        }

        fun bindData(item: ScrawlResponse) {
            mScrawlResponse = item
        }
    }

}

/*
 * Binds Team items to chat_item_choose_team rows in a multitype list. onCreateViewHolder inflates
 * the row and hands the listener to the holder. onBindViewHolder stores the team in the holder,
 * loads its round avatar through the IImageLoader service and sets its name. Clicking a row passes
 * the team the holder last received to ITeamClickListener.
 */
package com.android.ddat.custom.replace

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.chat.R
import com.android.ddat.image.IImageLoader
import com.drakeet.multitype.ItemViewBinder
import com.netease.nimlib.sdk.team.model.Team
import com.didi.drouter.api.DRouter

/**
 * 自定义群列表ViewBinder
 * Model -> Team
 * ViewHolder -> ViewHolder
 */
class TeamViewBinder(val listener: ITeamClickListener) :
    ItemViewBinder<Team, TeamViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Team) {
        // Must run before any click, because the click handler reads the lateinit mTeam; rebinding
        // a recycled holder changes which team a click reports.
        holder.bindData(item)
        //群头像用IImageLoader加载
        DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(
            item.icon ?: "", holder.ivTeamAvatar
        )
        holder.tvTeamName.text = item.name
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.chat_item_choose_team, parent, false)
        return ViewHolder(itemView, listener)
    }

    /**
     * 群点击监听
     */
    interface ITeamClickListener {
        fun onClickTeam(team: Team)
    }

    class ViewHolder(itemView: View, listener: ITeamClickListener) :
        RecyclerView.ViewHolder(itemView) {

        val ivTeamAvatar: ImageView = itemView.findViewById<ImageView>(R.id.ivTeamAvatar)!! //群头像view
        val tvTeamName: TextView = itemView.findViewById<TextView>(R.id.tvTeamName)!!  //群名称view
        private lateinit var mTeam: Team

        fun bindData(item: Team) {
            this.mTeam = item
        }

        init {
            // The handler is attached once per holder and reads mTeam only when a click happens,
            // so it always reports the team from the latest bindData.
            itemView.setOnClickListener {
                listener.onClickTeam(mTeam)
            }
        }
    }
}

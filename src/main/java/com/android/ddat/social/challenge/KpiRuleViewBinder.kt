/*
 * Renders each KpiRule as a list row for a MultiType adapter. onCreateViewHolder inflates the row
 * and wraps it in a ViewHolder that looks up its two text views once, and onBindViewHolder then
 * writes the rule's score and ratio into those views.
 */
package com.android.ddat.social.challenge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.social.response.KpiRule
import com.android.ddat.user.R
import com.drakeet.multitype.ItemViewBinder

class KpiRuleViewBinder :
    ItemViewBinder<KpiRule, KpiRuleViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: KpiRule) {
        holder.bindData(item)
        // Both values are shown through plain toString with no formatting or unit added.
        holder.tvChallengeValueLevel.text = item.score.toString()
        holder.tvChallengeValuePercentLevel.text = item.ratio.toString()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        val root: View = inflater.inflate(R.layout.user_item_kpi_rule, parent, false)
        return ViewHolder(root)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvChallengeValueLevel: TextView = itemView.findViewById(R.id.tvChallengeValueLevel)
        val tvChallengeValuePercentLevel: TextView =
            itemView.findViewById(R.id.tvChallengeValuePercentLevel)

        private lateinit var mKpiRule: KpiRule

        fun bindData(item: KpiRule) {
            mKpiRule = item
        }
    }
}

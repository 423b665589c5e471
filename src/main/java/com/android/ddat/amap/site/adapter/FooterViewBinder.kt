/*
 * Renders a Footer as a single list row whose TextView shows the footer's text, so it can be
 * registered next to other binders in a multitype list.
 */
package com.android.ddat.amap.site.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.amap.site.Footer
import com.android.ddat.map.amap.R
import com.drakeet.multitype.ItemViewBinder

class FooterViewBinder : ItemViewBinder<Footer, FooterViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.activity_item_footer, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, footer: Footer) {
        holder.bindData(footer)
        // The text is set on every bind, so a recycled holder always shows the footer it is
        // currently bound to.
        holder.tvFooter.text = footer.text
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private var mFooter: Footer? = null
        val tvFooter: TextView = view.findViewById(R.id.tvFooter)

        fun bindData(footer: Footer) {
            mFooter = footer
        }

    }
}

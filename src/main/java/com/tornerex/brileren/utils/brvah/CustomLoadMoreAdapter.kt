/*
 * onBindViewHolder maps each LoadState to spinner visibility and a string. The click listener, set
 * once in onCreateViewHolder, reads the adapter's state at click time before calling
 * invokeFailRetry.
 */
package com.tornerex.brileren.utils.brvah

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brileren.social.R
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter

/**
 * 列表底部的加载更多: 加载中、加载失败(点击重试)、没有更多
 */
class CustomLoadMoreAdapter : TrailingLoadStateAdapter<CustomLoadMoreAdapter.LoadMoreViewHolder>() {

    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pbLoading: ProgressBar = itemView.requireViewById(R.id.pbLoadMore)
        val tvLoadMore: TextView = itemView.requireViewById(R.id.tvLoadMore)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadMoreViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_load_more, parent, false)
        return LoadMoreViewHolder(view).apply {
            // Only a failed load is retried from here.
            itemView.setOnClickListener {
                // Qualified with the adapter, because the loadState parameter is the state at
                // creation time, while the property gives the state at the moment of the click.
                if (this@CustomLoadMoreAdapter.loadState is LoadState.Error) invokeFailRetry()
            }
        }
    }

    override fun onBindViewHolder(holder: LoadMoreViewHolder, loadState: LoadState) {
        holder.pbLoading.visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.GONE
        // Error shows the failure text. NotLoading shows the end text once endOfPaginationReached
        // is true and the loading text otherwise. Any other state, Loading included, shows the
        // loading text.
        holder.tvLoadMore.setText(
            when (loadState) {
                is LoadState.Error -> R.string.load_more_fail
                is LoadState.NotLoading -> if (loadState.endOfPaginationReached) R.string.load_more_end else R.string.ui_loading_data
                else -> R.string.ui_loading_data
            }
        )
    }
}

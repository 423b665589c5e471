/*
 * Sets spacing for a grid whose adapter is a MultiTypeAdapter, choosing offsets by the type of
 * item at each position: announcements get only a bottom gap, task cells get side gaps by column,
 * others get none.
 */
package com.android.ddat.amap.task

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.amap.task.entity.AdAnnouncementParent
import com.android.ddat.taskexport.entity.TaskEntity
import com.tornerex.library.utils.getDp
import com.drakeet.multitype.MultiTypeAdapter

class CustomGridItemDecoration(
    private val spanCount: Int,
    private val spacingBottom: Int = getDp(8), // 底部间距
    private val spacingLeft: Int = getDp(8),  // 左间距
    private val spacingRight: Int = getDp(8),  // 右间距
    private val spacingInner: Int = getDp(3)   // 列间间距
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)


        val adapter = parent.adapter as? MultiTypeAdapter ?: return
        // A view with no adapter position gives -1 here, so getOrNull returns null and the else
        // branch clears the offsets.
        val entity = adapter.items.getOrNull(position)

        when (entity) {
            is AdAnnouncementParent -> {
                // 公告分割线
                outRect.set(0, 0, 0, spacingBottom)
            }

            is TaskEntity -> {
                // 网格布局边距
                if (position % spanCount == 1) {
                    outRect.left = spacingLeft
                    outRect.right = spacingInner
                    outRect.bottom = getDp(6)
                } else {
                    outRect.left = spacingInner
                    outRect.right = spacingRight
                    outRect.bottom = getDp(6)
                }

            }

            else -> {
                outRect.set(0, 0, 0, 0)
            }
        }

    }
}

/*
 * Binds string entries into picture grid cells. The exact value "add" shows an add tile, strings
 * containing "video.png" show a thumbnail with a play icon, other non-empty strings show a plain
 * picture, and empty or null entries hide the picture. Images load through an IImageLoader service
 * looked up with DRouter on every bind. showDelete sets the delete icon for every cell except the
 * add tile.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.getDp
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R
import com.didi.drouter.api.DRouter

class PictureAdapter(
    val showDelete: Boolean = false,
    ) :
    BaseQuickAdapter<String, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        // The delete icon is set first so that the add-tile branch below can hide it again.
        if (showDelete){
            holder.setVisible(R.id.iv_delete,true)
        }else{
            holder.setGone(R.id.iv_delete,true)
        }
        val iv = holder.getView<ImageView>(R.id.iv_picture)
        if (!TextUtils.isEmpty(item)) {
            holder.setVisible(R.id.iv_picture, true)
            //添加图片icon
            if (item.equals("add")) {
                holder.setVisible(R.id.iv_add, true)
                holder.setGone(R.id.iv_video_play, true)
                holder.setGone(R.id.iv_delete,true)
                holder.setImageResource(R.id.iv_picture, R.drawable.shape_bg_round_gray_8dp)
                // getService() is force-unwrapped, so binding throws if no IImageLoader service
                // can be resolved.
                DRouter.build(IImageLoader::class.java).getService()!!.loadResImage(R.drawable.shape_bg_round_gray_8dp, iv)
            } else {
                //视频
                if (item!!.contains("video.png")) {
                    holder.setVisible(R.id.iv_video_play, true)
                    holder.setGone(R.id.iv_add, true)
                    // Video thumbnails use the same 8 dp value and crop call as plain pictures.
                    // Only the play icon differs.
                    DRouter.build(IImageLoader::class.java).getService()!!.loadImageCenterCorp(item,iv,getDp(8))
                } else {
                    holder.setGone(R.id.iv_add, true)
                    holder.setVisible(R.id.iv_picture, true)
                    holder.setGone(R.id.iv_video_play, true)
                    DRouter.build(IImageLoader::class.java).getService()!!.loadImageCenterCorp(item,iv,getDp(8))
                }
            }
        } else {
            // Empty or null entries hide the picture but leave the delete icon as showDelete set
            // it.
            holder.setGone(R.id.iv_add, true)
            holder.setVisible(R.id.iv_picture, false)
            holder.setGone(R.id.iv_video_play, true)
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_picture,parent)
    }
}

/*
 * Shows editable sticker previews in a list and loads each item's url in one of two ways. An http
 * url goes straight to Glide as a GIF. Any other non-empty string is treated as Base64 GIF data:
 * it is decoded into frames, the frames are re-encoded into a timestamped file under the app's
 * external Downloads directory, and Glide loads that file path. The item's isCheck flag picks one
 * of two backgrounds for the cell.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import com.tornerex.common.utils.encoder.Base64Utils
import com.tornerex.common.utils.gif.GifDecoder
import com.tornerex.common.utils.gif.GifEncoderUtils
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.dragswipe.listener.DragAndSwipeDataCallback
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R
import java.io.ByteArrayInputStream
import java.io.File
import java.util.ArrayList

class StickersEditAdapter :
    BaseQuickAdapter<AnimationImgsPreviewBean, QuickViewHolder>(),
    DragAndSwipeDataCallback {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: AnimationImgsPreviewBean?) {
        val imageView = holder.getView<ImageView>(R.id.iv_stickers)

        // A null or empty url skips image loading entirely, but the background is still set below.
        if (!TextUtils.isEmpty(item?.url)) {
            // The prefix check also matches https urls, since they start with "http".
            if (item?.url.toString().startsWith("http")) {
                Glide.with(imageView).asGif().load(item?.url).into(imageView)
            } else {
                // Base64 GIF data: decode the frames and write them to a cache file for Glide
                val byteArray = Base64Utils.decode(item?.url.toString())
                byteArray.size

                val decoder = GifDecoder()
                // The decoder reads every frame from an in-memory stream, so the whole Base64
                // payload is held in memory at once.
                decoder.read(ByteArrayInputStream(Base64Utils.decode(item?.url.toString())))
                val frameCount = decoder.frameCount
                val bitmaps = ArrayList<Bitmap>()
                for (i in 0 until frameCount) {
                    val frame = decoder.getFrame(i)
                    // The `!!` throws if the decoder returns no bitmap for a frame index inside
                    // frameCount.
                    bitmaps.add(frame!!)
                }
                val externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                // The name includes the current time in milliseconds, so each bind writes a new
                // file rather than reusing an earlier one.
                val outputPath = externalFilesDir?.absolutePath + File.separator +
                        "cache" + System.currentTimeMillis() +
                        ".gif"
                // The output size comes from the first frame, so data that decodes to zero frames
                // throws IndexOutOfBoundsException here.
                GifEncoderUtils.saveGif(outputPath, 100, bitmaps[0].width, bitmaps[0].height, bitmaps)
                Glide.with(imageView).load(outputPath).into(imageView)
            }
        }
        // A null item falls through to the plain gray background.
        if (item != null && item.isCheck) {
            holder.setBackgroundResource(R.id.cl_parent, R.drawable.shape_bg_round_gray_stroke_yellow_4dp)
        } else {
            holder.setBackgroundResource(R.id.cl_parent, R.drawable.shape_bg_round_gray4dp)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder =
        QuickViewHolder(R.layout.item_stickers, parent)

    override fun dataMove(fromPosition: Int, toPosition: Int) {

    }

    override fun dataRemoveAt(position: Int) {

    }

}

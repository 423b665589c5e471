/*
 * Pages through a list of pictures with a ViewPager2 whose inline adapter builds one full-size,
 * fit-centred ImageView per page and loads the original image into it on bind. A page-change
 * callback keeps the current/total counter in step, and the start page is set last, without
 * animation.
 */
package com.tornerex.brileren.ui.personal.account

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.android.ddat.image.IImageLoader
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityPreviewPhotoBinding
import com.didi.drouter.api.DRouter

/**
 * 图片预览：extras "urlList"（图片地址或本地路径）和 "position"（先显示第几张）。左右滑动翻页，点击图片关闭。
 */
class PreviewPhotoActivity : BaseActivity<ActivityPreviewPhotoBinding>() {

    /**
     * Empty when the extra is missing, which gives zero pages.
     */
    private val mUrls: List<String> by lazy { intent.getStringArrayListExtra("urlList") ?: arrayListOf() }

    override fun getViewBiding() = ActivityPreviewPhotoBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }
        mViewBiding.vpPhoto.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val imageView = ImageView(parent.context)
                imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { finish() }
                return object : RecyclerView.ViewHolder(imageView) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The cast holds because onCreateViewHolder builds only ImageViews.
                DRouter.build(IImageLoader::class.java).getService().loadOriginImage(mUrls[position], holder.itemView as ImageView)
            }

            override fun getItemCount() = mUrls.size
        }
        mViewBiding.vpPhoto.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Positions are zero-based, so the first of three pictures shows "1/3".
                mViewBiding.tvIndex.text = "${position + 1}/${mUrls.size}"
            }
        })
        // The callback is registered first so that a jump to a later start page updates the
        // counter; false skips the scroll animation.
        mViewBiding.vpPhoto.setCurrentItem(intent.getIntExtra("position", 0), false)
    }

    override fun initData() {
    }
}

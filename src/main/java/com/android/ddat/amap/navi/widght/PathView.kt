/*
 * Compound view for one route option, which inflates the navi path layout into itself and keeps a
 * view binding for its three text fields. Callers fill the title, travel time and distance, either
 * from preformatted strings or from a NaviPathEntity. They toggle selection by calling setChecked
 * or setUnCheck, which only recolor those same three fields.
 */
package com.android.ddat.amap.navi.widght

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.android.ddat.amap.navi.entity.NaviPathEntity
import com.android.ddat.map.amap.R
import com.android.ddat.map.amap.databinding.NaviItemNaviPathBinding

class PathView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init, but nullable, so every method reaches the views through safe calls.
     */
    private var mViewBinding: NaviItemNaviPathBinding? = null
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.navi_item_navi_path, this, false).also {
                addView(it)
                mViewBinding= NaviItemNaviPathBinding.bind(it)
                initView()
            }
    }

    private fun initView() {

    }


    fun setChecked(){
        // The checked state applies one accent color to all three fields; setUnCheck restores a
        // single dark gray on the same fields.
        mViewBinding?.tvTitle?.setTextColor(Color.parseColor("#4B70DB"))
        mViewBinding?.tvDuringTimes?.setTextColor(Color.parseColor("#4B70DB"))
        mViewBinding?.tvDistance?.setTextColor(Color.parseColor("#4B70DB"))
    }

    fun setUnCheck(){
        mViewBinding?.tvTitle?.setTextColor(Color.parseColor("#333333"))
        mViewBinding?.tvDuringTimes?.setTextColor(Color.parseColor("#333333"))
        mViewBinding?.tvDistance?.setTextColor(Color.parseColor("#333333"))
    }

    fun showPathInfo(title:String,time:String,distance:String){
        mViewBinding?.tvTitle?.text=title
        mViewBinding?.tvDuringTimes?.text=time
        mViewBinding?.tvDistance?.text = distance
    }

    /**
     *  显示导航路径信息
     */
    fun showPathInfo(naviPathEntity: NaviPathEntity){
        // If path or its labels is null, the title text is set to null and the TextView shows
        // empty.
        mViewBinding?.tvTitle?.text=naviPathEntity.path?.labels
        mViewBinding?.tvDuringTimes?.text=naviPathEntity.formatTime()
        mViewBinding?.tvDistance?.text = naviPathEntity.formatDistance()
    }

}

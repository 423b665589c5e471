/*
 * Shows medal category titles in a four-column grid and keeps exactly one category marked as
 * checked. showTitleList fills the list that the adapter reads. The view passes itself to the
 * binder as the click listener, so each tap first updates the check marks and redraws the grid.
 * Only then is the tap forwarded to the listener given to setOnClickListener.
 */
package com.android.ddat.social.medal.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.android.ddat.social.entity.MedalCategoryEntity
import com.android.ddat.user.R
import com.android.ddat.user.databinding.UserLayoutMedalCategoryBinding
import com.drakeet.multitype.MultiTypeAdapter

class MedalCategoryTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    IMedalCategoryTitleClickListener {

    private val mMedalCategoryTitleAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(MedalCategoryEntity::class.java, MedalCategoryTitleViewBinder(this@MedalCategoryTitleView))
            // The adapter holds this same list instance, so showTitleList changes the list in
            // place instead of replacing it.
            items = mMedalCategoryItems
        }
    }
    private var mViewBinding: UserLayoutMedalCategoryBinding? = null
    private val mMedalCategoryItems: ArrayList<MedalCategoryEntity> by lazy {
        arrayListOf()
    }
    private var mListener: IMedalCategoryTitleClickListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.user_layout_medal_category, this, false)
        addView(view)
        mViewBinding = UserLayoutMedalCategoryBinding.bind(view)
        mViewBinding?.rvMedalCategoryTitle?.layoutManager = GridLayoutManager(context, 4)
        mViewBinding?.rvMedalCategoryTitle?.adapter = mMedalCategoryTitleAdapter
    }

    fun showTitleList(titleList: List<MedalCategoryEntity>) {
        mMedalCategoryItems.clear()
        mMedalCategoryItems.addAll(titleList)
        mMedalCategoryTitleAdapter.notifyDataSetChanged()
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type. It stores only the
     * category callback and does not set a click listener on the view.
     */
    fun setOnClickListener(listener: IMedalCategoryTitleClickListener) {
        mListener = listener
    }

    override fun onClickMedalCategoryTitle(medalCategory: MedalCategoryEntity, position: Int) {
        mMedalCategoryItems.forEach {
            // Matching is by groupType, so every entry that shares the tapped groupType is checked
            // and all other entries are cleared.
            it.isCheck = it.groupType == medalCategory.groupType
        }
        mMedalCategoryTitleAdapter.notifyDataSetChanged()
        mListener?.onClickMedalCategoryTitle(medalCategory, position)
    }
}

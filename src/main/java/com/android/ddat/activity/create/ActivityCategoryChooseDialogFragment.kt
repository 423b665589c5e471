/*
 * Shows a bottom-anchored dialog that lists activity categories in a two-column grid and reports
 * the one the user taps. The factory stores an optional preselected category in the arguments and
 * keeps the callback on the instance. onViewCreated wires the grid, subscribes to the view model's
 * list data, then asks for a refresh while a loading state shows. Each emitted page marks the
 * preselected item as checked and either replaces the list or appends to it. A tap hands the
 * entity to the callback and closes the dialog.
 */
package com.android.ddat.activity.create

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.network.ResponseHelper
import com.android.ddat.activity.create.adapter.ActivityCategoryViewBinder
import com.android.ddat.activity.create.entity.ActivityCategoryEntity
import com.android.ddat.activity.databinding.ActivityDialogActivityCategoryBinding
import com.android.ddat.ui.rv.GridSpaceItemDecoration
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.getDp
import com.drakeet.multitype.MultiTypeAdapter
import android.view.WindowManager
import ui.WindowHelper

class ActivityCategoryChooseDialogFragment : BaseDialogFragment(),
    ActivityCategoryViewBinder.IClickListener {

    companion object {
        private const val TAG = "ActivityCategoryChooseDialogFragment"
        private const val ACTIVITY_CATEGORY = "ACTIVITY_CATEGORY"

        fun getInstance(
            activityCategory: ActivityCategoryEntity? = null,
            listener: IActivityCategoryChooseListener
        ): DialogFragment {
            return ActivityCategoryChooseDialogFragment().apply {
                val bundle = Bundle()
                // With no category the bundle stays empty, so mSelectActivityCategoryEntity reads
                // null and no item gets checked.
                if (activityCategory != null) {
                    bundle.putParcelable(ACTIVITY_CATEGORY, activityCategory)
                }
                arguments = bundle
                // The callback is kept on this instance only, not in the bundle, so it is lost
                // when the system recreates the fragment.
                this@apply.mListener = listener
            }
        }
    }

    interface IActivityCategoryChooseListener {
        fun onActivityCategoryChoose(activityCategory: ActivityCategoryEntity)
    }

    private var mListener: IActivityCategoryChooseListener? = null

    private var mViewBinding: ActivityDialogActivityCategoryBinding? = null

    /**
     * This same list object becomes the adapter's items, so every change here must be followed by
     * a notify call before the grid reflects it.
     */
    private val mActivityCategoryItems: ArrayList<ActivityCategoryEntity> by lazy {
        ArrayList()
    }

    private val mActivityCategoryAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                ActivityCategoryEntity::class.java,
                ActivityCategoryViewBinder(this@ActivityCategoryChooseDialogFragment)
            )
            items = mActivityCategoryItems
        }
    }

    private val mViewModel: ActivityCategoryChooseViewModel by lazy {
        ViewModelProvider(this)[ActivityCategoryChooseViewModel::class.java]
    }

    /**
     * Lazy, so the arguments are read once, on the first emitted page.
     */
    private val mSelectActivityCategoryEntity: ActivityCategoryEntity? by lazy {
        arguments?.getParcelable(ACTIVITY_CATEGORY)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ActivityDialogActivityCategoryBinding.inflate(inflater, container, false).apply {
            mViewBinding = this
        }.root
    }

    /**
     * Window sizing happens here, once the dialog has been built. The dialog spans the full width,
     * is only as tall as its content, has its background colour replaced and is pinned to the
     * bottom.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.let {
            WindowHelper.setBackgroundColor(0, it)
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt by the system (e.g. after rotation) without the listener: close rather than take
        // a category that a tap could hand to no one.
        if (mListener == null) return dismiss()
        initView()
        initObserver()
        initData()
    }

    private fun initData() {
        mViewModel.refreshActivityCategory()
        mViewBinding?.emptyView?.showLoading()
    }

    private fun initObserver() {
        mViewModel.activityCategoryListData.observe(this) {
            val activityCategory = mSelectActivityCategoryEntity
            val categoryId = activityCategory?.id ?: ""
            // The flag is rewritten on every item of each page, so only items whose id equals the
            // preselected one end up checked.
            it.list.forEach { item ->
                item.isCheck = item.id == categoryId
            }

            // An empty result wipes whatever was shown before, including earlier pages, and shows
            // the empty view instead of the grid.
            if (it.isEmpty()) {
                mActivityCategoryItems.clear()
                mActivityCategoryAdapter.notifyDataSetChanged()
                mViewBinding?.emptyView?.showNormal()
            } else {
                mViewBinding?.emptyView?.hideAll()
                // A refresh replaces the whole list. Any other page is appended and only the new
                // range is announced.
                if (it.refresh) {
                    mActivityCategoryItems.clear()
                    mActivityCategoryItems.addAll(it.list)
                    mActivityCategoryAdapter.notifyDataSetChanged()
                } else {
                    // Items are added before the notify call, since the count passed to
                    // ResponseHelper is computed from the already grown list size.
                    mActivityCategoryItems.addAll(it.list)
                    ResponseHelper.notifyItemsInserted(
                        it, mActivityCategoryAdapter,
                        ResponseHelper.remainingCount(it, mActivityCategoryItems.size)
                    )
                }
            }
        }
    }

    private fun initView() {
        // The column count here and the span count given to GridSpaceItemDecoration are both 2 and
        // must change together.
        mViewBinding?.rvActivityCategory?.layoutManager = GridLayoutManager(context, 2)
        mViewBinding?.rvActivityCategory?.adapter = mActivityCategoryAdapter
        mViewBinding?.rvActivityCategory?.addItemDecoration(
            GridSpaceItemDecoration(
                2,
                20.getDp(),
                16.getDp()
            )
        )
        mViewBinding?.ivActivityCategoryClose?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The callback runs before dismiss, so the listener gets the entity while the dialog is still
     * attached.
     */
    override fun onActivityCategoryClick(activityCategoryEntity: ActivityCategoryEntity) {
        mListener?.onActivityCategoryChoose(activityCategoryEntity)
        dismiss()
    }

}

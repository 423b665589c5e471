/*
 * Shows the labels in a three-column grid, lets the user select up to six, and sends the selected
 * ids to the view model to be saved. Taps reach this activity through LabelEntityViewBinder's
 * listener. The activity flips the tapped label's flag in mLabelItems, which is the list the
 * adapter displays, then redraws that row and the counter title. When labels arrive from the view
 * model, they replace the list's contents. When updateLabelsResult emits, the screen closes, and
 * it first opens the home page if the source extra is FROM_SOURCE_FILL_INFO.
 */
package com.android.ddat.social.label

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.databinding.UserActivityChooseLabelBinding
import com.android.ddat.user.export.entity.LabelEntity
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

class ChooseLabelActivity : BaseActivity<UserActivityChooseLabelBinding>(),
    LabelEntityViewBinder.ILabelChooseListener {

    companion object {
        const val USER_ID = "USER_ID"

        // 来源 - 编辑
        const val FROM_SOURCE_EDIT = "FROM_SOURCE_EDIT"
        // 来源 - 填写资料
        const val FROM_SOURCE_FILL_INFO = "FROM_SOURCE_FILL_INFO"
        // 来源
        const val FROM_SOURCE = "FROM_SOURCE"
    }

    private val mUserId: String by lazy {
        intent?.getStringExtra(USER_ID) ?: ""
    }

    /**
     * 来源
     */
    private val mFromSource: String by lazy {
        // When the extra is absent this is an empty string, which matches neither source constant,
        // so the screen takes the edit-style branches.
        intent?.getStringExtra(FROM_SOURCE) ?: ""
    }

    private val mViewModel: ChooseLabelViewModel by lazy {
        getViewModel(ChooseLabelViewModel::class.java)
    }

    /**
     * Changed in place by the observer and the click handler; the adapter is given this list as
     * its items, so changes appear only after a notify call.
     */
    private val mLabelItems: MutableList<LabelEntity> by lazy { arrayListOf() }
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(LabelEntity::class.java, LabelEntityViewBinder(this@ChooseLabelActivity))
            items = mLabelItems
        }
    }

    private fun initObserver() {
        mViewModel.labels.observe(this) {
            // Clearing and refilling keeps the same list instance the adapter was given; a full
            // refresh follows because every row may have changed.
            mLabelItems.clear()
            mLabelItems.addAll(it)
            mAdapter.notifyDataSetChanged()
            showSelectedLabelSize()
        }

        // Any emitted value counts as completion, and its payload is not read.
        mViewModel.updateLabelsResult.observe(this) {
            if (mFromSource == FROM_SOURCE_FILL_INFO) {
                DRouter.build(IMainPageManager::class.java).getService().startHomePageActivity(this)
            }
            finish()
        }
    }

    private fun showSelectedLabelSize() {
        // Recounted from the list on every call; for example, four selected labels show "(4/6)".
        val selectedLabelSize = mLabelItems.filter { it.isHaveYes() }.size
        mViewBiding.tvFillLabelTitle.text = "倾向社圈（$selectedLabelSize/6）"
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    override fun getViewBiding() = UserActivityChooseLabelBinding.inflate(layoutInflater)

    override fun onLabelChoose(label: LabelEntity, index: Int) {
        // Deselecting is always allowed, even at the cap.
        if (label.isHaveYes()) {//取消选中
            label.toggleHaveStatus()
            mAdapter.notifyItemChanged(index)
        } else {//选中
            val selectLabelSize = mLabelItems.filter { it.isHaveYes() }.size
            // With six labels already selected, tapping an unselected one returns early, so
            // nothing changes and the title is not refreshed.
            if (selectLabelSize >= 6) {
                return
            }
            label.toggleHaveStatus()
            mAdapter.notifyItemChanged(index)
        }
        showSelectedLabelSize()
    }

    override fun initData() {
        if (mFromSource == FROM_SOURCE_FILL_INFO) {
            mViewBiding.tvSkip.show()
            mViewBiding.tvFillInfoNext.text = "进入社圈"
        } else {
            // INVISIBLE still reserves the skip view's space in the layout, unlike GONE.
            mViewBiding.tvSkip.visibility = View.INVISIBLE
            mViewBiding.tvFillInfoNext.text = "保存"
        }

        initObserver()
        mViewModel.queryLabels("all")
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.tvFillInfoNext.setOnClickListener {
            // Selected ids are joined with commas, so ids 3 and 7 become "3,7"; if nothing is
            // selected, an empty string is sent.
            val chooseLabelIds = mLabelItems.filter { it.isHaveYes() }
                .joinToString(",") { it.id }
            mViewModel.updateChooseLabels(chooseLabelIds)
        }

        mViewBiding.tvSkip.setOnClickListener {
            // Skipping leaves without saving the current selection.
            DRouter.build(IMainPageManager::class.java).getService().startHomePageActivity(this)
            finish()
        }
        mViewBiding.rvFillLabels.layoutManager = GridLayoutManager(this, 3)
        mViewBiding.rvFillLabels.adapter = mAdapter
    }
}

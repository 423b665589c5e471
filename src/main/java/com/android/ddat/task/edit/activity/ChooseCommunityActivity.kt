/*
 * Lets the user pick one community from a list and returns it to the calling screen. initView sets
 * up the RecyclerView with an adapter that renders title rows and club rows, wires the back and
 * confirm buttons, and starts observing the view model before the load is requested. Each list the
 * view model emits replaces the shown rows. On confirm, the first checked club goes back to the
 * caller under CHOOSE_COMMUNITY with RESULT_OK.
 */
package com.android.ddat.task.edit.activity

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.android.ddat.app.export.entity.ClubResponse
import com.android.ddat.task.databinding.TaskActivityChooseCommunityBinding
import com.android.ddat.task.edit.ChooseCommunityViewModel
import com.android.ddat.task.edit.adapter.CommunityTitleViewBinder
import com.android.ddat.task.edit.adapter.CommunityViewBinder
import com.android.ddat.task.edit.entity.CommunityTitleEntity
import com.tornerex.common.base.view.BaseActivity
import com.drakeet.multitype.MultiTypeAdapter

import me.drakeet.multitype.Items

class ChooseCommunityActivity: BaseActivity<TaskActivityChooseCommunityBinding>() {

    companion object {
        /**
         * 返回的数据
         */
        const val CHOOSE_COMMUNITY = "CHOOSE_COMMUNITY"

        /**
         * Intent extra key read in initData. A missing extra becomes an empty id.
         */
        const val CHOOSE_COMMUNITY_ID = "CHOOSE_COMMUNITY_ID"
    }

    private val mItems: Items by lazy {
        Items()
    }

    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            // Every item type placed in mItems needs a binder registered here.
            register(CommunityTitleEntity::class.java, CommunityTitleViewBinder())
            register(ClubResponse::class.java, CommunityViewBinder())
            // The adapter shares this exact list instance, so changing mItems and then notifying
            // is enough to refresh the rows.
            items = mItems
        }
    }

    private val mViewModel: ChooseCommunityViewModel by lazy {
        getViewModel(ChooseCommunityViewModel::class.java)
    }

    override fun initData() {
        val communityId = intent.getStringExtra(CHOOSE_COMMUNITY_ID) ?: ""
        mViewModel.getCommunityList(communityId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvChooseCommunityList.layoutManager = LinearLayoutManager(this)
        // Turning off change animations makes a row rebound after a change redraw in place without
        // a cross-fade.
        mViewBiding.rvChooseCommunityList.itemAnimator.apply {
            (this as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        mViewBiding.rvChooseCommunityList.adapter = mAdapter

        /**
         * 返回
         */
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }

        /**
         * 确认选择社区
         */
        mViewBiding.tvConfirmChooseCommunity.setOnClickListener {
            // If no club has isCheck set, selectCommunity is null, and a null extra is still
            // returned with RESULT_OK.
            val selectCommunity = mItems.filterIsInstance<ClubResponse>().find {
                it.isCheck
            }
            val result = Intent()
            result.putExtra(CHOOSE_COMMUNITY, selectCommunity)
            setResult(RESULT_OK, result)
            finish()
        }

        initObserver()

        initData()
    }

    private fun initObserver() {
        mViewModel.communityList.observe(this) {
            // Clears and refills the shared list, then does a full refresh. For example, five old
            // rows followed by an emitted list of three leaves exactly three rows.
            mItems.clear()
            mItems.addAll(it)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun getViewBiding() = TaskActivityChooseCommunityBinding.inflate(layoutInflater)
}

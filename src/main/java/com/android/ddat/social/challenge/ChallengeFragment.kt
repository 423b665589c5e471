/*
 * Shows the challenge records of one partner for one record type as a scrollable list, with an
 * empty view when there are none. The activity-scoped ChallengeViewModel drives loading. Each
 * month choice triggers a refresh for that month, and each load-more signal that carries this
 * fragment's type fetches the next page. Results come back from ChallengeRecordViewModel into
 * updateInfo, which either rebuilds the list with a header row or appends to it. It then reports
 * the end state to the parent. The observers are registered in initData.
 */
package com.android.ddat.social.challenge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.user.databinding.UserFragmentChallengeBinding
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import me.drakeet.multitype.Items

class ChallengeFragment : BaseFragment<UserFragmentChallengeBinding>() {
    companion object {
        private const val TYPE = "TYPE"
        private const val PARTNER_ID = "PARTNER_ID"
        /**
         * The type string picks the header row in getTitle and decides which load-more signals
         * this instance acts on.
         */
        fun getInstance(type: String, partnerId: String): Fragment {
            return ChallengeFragment().apply {
                arguments = Bundle().apply {
                    putString(TYPE, type)
                    putString(PARTNER_ID, partnerId)
                }
            }
        }
    }

    /**
     * The adapter holds this same list, so every in-place change below must be followed by a
     * matching adapter notification.
     */
    private val mRecordItems by lazy {
        Items()
    }
    private val mRecordAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ChallengeRecordDouble::class.java, ChallengeRecordDoubleViewBinder())
            register(ChallengeRecordDoubleTitle::class.java, ChallengeRecordDoubleTitleViewBinder())
            register(ChallengeRecordTriple::class.java, ChallengeRecordTripleViewBinder())
            register(ChallengeRecordTripleTitle::class.java, ChallengeRecordTripleTitleViewBinder())
            items = mRecordItems
        }
    }
    private val mViewModel by lazy {
        getViewModel(ChallengeRecordViewModel::class.java)
    }
    /**
     * Scoped to the activity, so every fragment instance in it sees the same month choice and
     * load-more signal.
     */
    private val mParentViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ChallengeViewModel::class.java)
    }
    private val mPartnerId by lazy {
        arguments?.getString(PARTNER_ID, "") ?: ""
    }
    private val mType by lazy {
        arguments?.getString(TYPE, "") ?: ""
    }

    /**
     * An unknown type returns null, so no header row is added. For example, "sale_device" yields a
     * three-column header and "new_user" a two-column one.
     */
    private fun getTitle(): ChallengeCallback? {
        val title: ChallengeCallback?
        when (mType) {
            "new_user" -> {
                title = ChallengeRecordDoubleTitle("用户昵称", "邀请时间")
            }
            "sale_device" -> {
                title = ChallengeRecordTripleTitle("购买用户", "设备序列号", "激活时间")
            }
            "publish_activity" -> {
                title = ChallengeRecordDoubleTitle("活动名称", "活动时间")
            }
            else -> {
                title = null
            }
        }
        return title
    }

    private fun initObserver() {
        mParentViewModel.monthChoose.observe(this, Observer {
            mViewModel.refreshChallengeRecord(mPartnerId, it.month, mType)
        })
        mViewModel.challengeRecordList.observe(this, Observer {
            updateInfo(it)
        })
        mParentViewModel.loadMoreType.observe(this, Observer {
            // Several instances with different types may observe the same signal, and only the one
            // whose type matches loads more.
            if (it != mType) return@Observer
            (mParentViewModel.monthChoose.value?.month)?.let { month ->
                mViewModel.loadMoreChallengeRecord(mPartnerId, month, mType)
            }
        })
    }

    private fun updateInfo(challengeRecordList: ListCallback<ChallengeCallback>) {
        mViewBiding.clEmptyView.hide()
        // An empty result clears any rows already shown, whether this was a refresh or a next
        // page.
        if (challengeRecordList.isEmpty()) {
            mRecordItems.clear()
            mRecordAdapter.notifyDataSetChanged()
            mViewBiding.clEmptyView.show()
        } else {
            // On a refresh the list is rebuilt with the header first. A next page appends only, so
            // the header stays at index 0.
            if (challengeRecordList.refresh) {
                mRecordItems.clear()
                getTitle()?.let {
                    mRecordItems.add(it)
                }
                mRecordItems.addAll(challengeRecordList.list)
                mRecordAdapter.notifyDataSetChanged()
            } else {
                mRecordItems.addAll(challengeRecordList.list)
                // The inserted range starts at the old size. For example, 11 rows after adding 5
                // gives start 6 and count 5.
                mRecordAdapter.notifyItemRangeInserted(mRecordItems.size - challengeRecordList.list.size, challengeRecordList.list.size)
            }
            mViewBiding.clEmptyView.hide()
        }
        // Called for every result, including empty ones, so the parent always learns whether this
        // type has more pages.
        mParentViewModel.onLoadMoreEnd(mType, challengeRecordList.end)
    }

    override fun initData() {
        initObserver()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvChallengeRecord.layoutManager = LinearLayoutManager(context)
        mViewBiding.rvChallengeRecord.adapter = mRecordAdapter
    }

    override fun onResume() {
        super.onResume()
        mViewBiding.root.requestLayout()

    }

    override fun getViewBiding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): UserFragmentChallengeBinding {
        // Passes false whatever attachToRoot says, since the fragment framework attaches the
        // returned root itself.
        return UserFragmentChallengeBinding.inflate(inflater, container, false)
    }
}

/*
 * Lets the user search for a topic and returns the one they tap to the calling screen. The ids the
 * caller passes in are loaded into a set, and each page the view model publishes is checked
 * against that set to mark topics as already chosen. Each edit of the search box and each
 * pull-to-refresh requests a fresh first page for the current text, while load-more appends the
 * next page. Tapping an unchecked topic returns it under "topic" with RESULT_OK; tapping a checked
 * one just closes.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.response.DynamicTopicResponse
import com.tornerex.brileren.databinding.DynamicDialogChooseTopicBinding
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.MultiTypeAdapter

class ChooseTopicActivity : BaseActivity<DynamicDialogChooseTopicBinding>(),
    SearchResultTopicViewBinder.IChooseTopicClickListener {

    private val mViewModel: ChooseTopicViewModel by lazy { getViewModel(ChooseTopicViewModel::class.java) }
    /**
     * Null when the caller passed no list; initData treats that case as an empty selection.
     */
    private val mSelectTopicIdList: ArrayList<String>? by lazy {
        intent.getStringArrayListExtra(SELECT_TOPIC_ID_LIST)
    }
    /**
     * Ids already chosen by the caller; each incoming topic's isCheck is set by looking its id up
     * here.
     */
    private val mSelectTopicIdSet: MutableSet<String> = mutableSetOf()
    private val mTopicItems: ArrayList<DynamicTopicResponse> by lazy { arrayListOf() }
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().also {
            it.register(
                DynamicTopicResponse::class.java,
                SearchResultTopicViewBinder(this)
            )
            // The adapter shares this list, so rows change only by mutating mTopicItems and then
            // calling a notify method.
            it.items = mTopicItems
        }
    }

    /**
     * 清空输入框文本
     */
    private fun clearInputText() {
        // Setting the text to empty fires afterTextChanged, which requests the unfiltered list and
        // hides the clear button; the rows stay empty until that result arrives.
        mViewBiding?.edtSearchTopic?.setText("")
        mViewBiding?.tvEmptyTips?.show()
        mTopicItems.clear()
        mAdapter.notifyDataSetChanged()
    }

    override fun initData() {
        // Registered before the request at the end of this method, so the first result is
        // observed.
        initObserver()
        mSelectTopicIdSet.clear()
        mSelectTopicIdSet.addAll(mSelectTopicIdList ?: arrayListOf())

        // 需要延迟一点再显示输入法
        (mViewBiding as DynamicDialogChooseTopicBinding).edtSearchTopic.also {
            it.requestFocus()
            it.postDelayed(
                Runnable {
                    KeyboardUtils.showSoftInput(it)
                }, 200
            )
        }
        mViewModel.refreshTopicList("")
    }

    private fun initObserver() {
        mViewModel.topicListData.observe(this) { callback ->
            mViewBiding?.tvEmptyTips?.hide()
            // An empty result clears all rows, whether it answers a refresh or a load-more.
            if (callback.isEmpty()) {
                mTopicItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding?.tvEmptyTips?.show()
            } else {
                val topicItems = callback.list
                topicItems.forEach { topic: DynamicTopicResponse ->
                    topic.isCheck = mSelectTopicIdSet.contains(topic.id)
                }
                if (callback.refresh) {
                    mTopicItems.clear()
                    mTopicItems.addAll(topicItems)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mTopicItems.addAll(topicItems)
                    // Worked example: with 20 rows and a 10-topic page, the size becomes 30, so
                    // the insert starts at position 20 and covers 10 rows.
                    mAdapter.notifyItemRangeInserted(
                        mTopicItems.size - topicItems.size,
                        topicItems.size
                    )
                }
                mViewBiding?.tvEmptyTips?.hide()
            }

            mViewBiding?.refreshLayout?.finishRefresh()
            mViewBiding?.refreshLayout?.finishLoadMore()

            // Reaching the end turns load-more off, and only a later refresh turns it back on; a
            // non-final load-more page leaves the setting unchanged.
            if (callback.end) {
                mViewBiding?.refreshLayout?.setEnableLoadMore(false)
            } else if (callback.refresh) {
                mViewBiding?.refreshLayout?.setEnableLoadMore(true)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        (mViewBiding as DynamicDialogChooseTopicBinding).topEmptyView.setOnClickListener {
            finish()
        }

        mViewBiding?.rvSearchTopicList?.layoutManager = LinearLayoutManager(this)
        mViewBiding?.rvSearchTopicList?.adapter = mAdapter
        mViewBiding?.ivSearchTextClear?.setOnClickListener {
            clearInputText()
        }

        mViewBiding?.edtSearchTopic?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val topic = mViewBiding?.edtSearchTopic?.text.toString()
                mViewModel.refreshTopicList(topic)
                mViewBiding?.ivSearchTextClear?.showOrHide(topic.isNotEmpty())
            }
        })

        mViewBiding?.refreshLayout?.setOnRefreshListener {
            // A refresh repeats the search for the current text rather than for an empty query.
            val topic = mViewBiding?.edtSearchTopic?.text.toString()
            mViewModel.refreshTopicList(topic)
        }
        mViewBiding?.refreshLayout?.setOnLoadMoreListener {
            val topic = mViewBiding?.edtSearchTopic?.text.toString()
            mViewModel.loadMoreTopicList(topic)
        }
    }

    override fun onClickTopic(item: DynamicTopicResponse) {
        // A topic already in the caller's selection closes the screen without calling setResult,
        // so the caller gets the default cancelled result.
        if (item.isCheck) {
            finish()
        } else {
            val intent = Intent()
            intent.putExtra("topic", item)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    companion object {
        /**
         * Extra key under which the caller passes an ArrayList<String> of the topic ids already
         * selected.
         */
        const val SELECT_TOPIC_ID_LIST = "SELECT_TOPIC_ID_LIST"
    }

    override fun getViewBiding() = DynamicDialogChooseTopicBinding.inflate(layoutInflater)
}

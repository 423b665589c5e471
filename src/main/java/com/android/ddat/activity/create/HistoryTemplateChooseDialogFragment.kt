/*
 * Shows a full-width dialog, anchored to the bottom of the screen, that lists earlier templates
 * page by page from a view model. The chosen template goes back to a listener only after the user
 * confirms. onViewCreated first sets up the list and the refresh and load-more gestures, then
 * starts observing the view model's results, and only then asks for the first page. Each result
 * either replaces the rows (refresh) or appends them (load more), and it turns load-more on or off
 * depending on whether the last page has arrived. Tapping a row opens a confirm dialog, and
 * confirming passes that row's data to the listener.
 */
package com.android.ddat.activity.create

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.create.adapter.HistoryTemplateViewBinder
import com.android.ddat.activity.databinding.ActivityDialogTemplateHistoryBinding
import com.android.ddat.activity.response.ActivityDetailResponse
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.commondialog.HisignDialog
import com.drakeet.multitype.MultiTypeAdapter

/**
 *    Desc: 历史模板选择对话框
 */
class HistoryTemplateChooseDialogFragment : BaseDialogFragment(), HistoryTemplateViewBinder.IClickListener {
    interface IHistoryTemplateChooseListener {
        fun onHistoryTemplateChoose(activityDetailResponse: ActivityDetailResponse)
    }

    companion object {
        private const val TAG = "ActivityPayWayChooseDialogFragment"

        /**
         * The listener is stored in a field on the new instance. The return type is the plain
         * DialogFragment, so callers can only show or dismiss it.
         */
        fun getInstance(listener: IHistoryTemplateChooseListener): DialogFragment {
            return HistoryTemplateChooseDialogFragment().apply {
                mListener = listener
            }
        }
    }

    private var mViewBinding: ActivityDialogTemplateHistoryBinding? = null
    private var mListener: IHistoryTemplateChooseListener? = null


    /**
     * The adapter holds this same list as its items, so every change here must be followed by a
     * notify call on the adapter.
     */
    private val mHistoryTemplateItems: ArrayList<ActivityDetailResponse> by lazy {
        ArrayList()
    }

    private val mHistoryTemplateAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            // Passing this fragment as the binder's click listener sends row taps to
            // onTemplateClick.
            register(ActivityDetailResponse::class.java, HistoryTemplateViewBinder(this@HistoryTemplateChooseDialogFragment))
            items = mHistoryTemplateItems
        }
    }

    private val mViewModel: HistoryTemplateChooseViewModel by lazy {
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        ViewModelProvider(this@HistoryTemplateChooseDialogFragment)[HistoryTemplateChooseViewModel::class.java]
    }

    private fun initData() {
        // Runs after the observer is attached, so the first result reaches the list. The loading
        // view stays up until that result arrives.
        mViewModel.refreshTemplateHistory()
        mViewBinding?.emptyView?.showLoading()
    }

    private fun initObserver() {
        mViewModel.templateHistoryListData.observe(this@HistoryTemplateChooseDialogFragment) { callback ->
            when {
                // An empty refresh result clears every row and shows the empty text.
                callback.isEmpty() -> {
                    mHistoryTemplateItems?.clear()
                    mHistoryTemplateAdapter.apply {
                        notifyDataSetChanged()
                    }
                    mViewBinding?.emptyView?.showNormal("暂无模板")
                }

                else -> {
                    mViewBinding?.emptyView?.hideAll()
                    mHistoryTemplateItems?.apply {
                        if (callback.refresh) {
                            clear()
                            addAll(callback.list)
                            mHistoryTemplateAdapter.apply {
                                notifyDataSetChanged()
                            }
                        } else {
                            addAll(callback.list)
                            // New rows start at the old size. For example, with 10 rows and a page
                            // of 5, the list grows to 15 and the insert starts at 15 - 5 = 10 with
                            // a count of 5.
                            mHistoryTemplateAdapter.notifyItemRangeInserted(
                                mHistoryTemplateItems.size - callback.list.size,
                                callback.list.size
                            )
                        }
                    }
                }
            }

            mViewBinding?.freshLayout?.apply {
                // Both indicators are stopped on every result, because the code does not track
                // whether a refresh or a load-more asked for it.
                finishRefresh()
                finishLoadMore()
                // Load-more stays on while more pages remain; once the last page has arrived it is
                // switched off so no further page is asked for.
                setEnableLoadMore(!callback.end)
            }

        }
    }

    private fun initView() {
        mViewBinding?.rvTemplateHistory?.apply {
            layoutManager = LinearLayoutManager(this@HistoryTemplateChooseDialogFragment.context)
            adapter = mHistoryTemplateAdapter
        }

        mViewBinding?.freshLayout?.apply {
            // Load-more stays off until the first result shows that more pages remain.
            setEnableLoadMore(false)
            setOnRefreshListener {
                mViewModel.refreshTemplateHistory()
            }
            setOnLoadMoreListener {
                mViewModel.loadMoreTemplateHistory()
            }
        }

        mViewBinding?.ivTemplateHistoryClose?.setOnClickListener { dismiss() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = ActivityDialogTemplateHistoryBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, when the dialog's window exists. The width fills the screen, the height
        // wraps the content, and the transparent background lets the layout's own look show.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onTemplateClick(activityDetailResponse: ActivityDetailResponse) {
        showChangeTemplateConfirmDialog(activityDetailResponse)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The observer must be attached before initData asks for data.
        initObserver()
        initData()
    }

    private fun showChangeTemplateConfirmDialog(activityDetailResponse: ActivityDetailResponse) {
        HisignDialog.MessageDialogBuilder(requireContext())
            .setTitle("确定使用模板")
            .setMessage("确定使用后，当前编辑内容不会保存")
            .addAction("取消", ::onChangeTemplateCancelled)
            .addAction("确定") { _, _ ->
                mListener?.onHistoryTemplateChoose(activityDetailResponse)
                // Closes after the listener has received the template.
                dismiss()
            }
            .show()
    }

    /**
     * Cancelling takes no action here, so the template list stays open.
     */
    private fun onChangeTemplateCancelled(dialog: HisignDialog, index: Int) {

    }
}

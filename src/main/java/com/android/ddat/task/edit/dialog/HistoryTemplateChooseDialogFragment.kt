/*
 * Shows a bottom-anchored dialog with a two-column grid of earlier task templates and hands the
 * chosen TaskEntity to a caller-supplied listener after a confirmation prompt. getInstance puts
 * the width and height into the arguments and sets the listener field. The view model is asked for
 * the list with those two values. onViewCreated wires the views, subscribes to the view model's
 * list data, then requests the first page. Each emitted response either replaces the grid or
 * appends to it, and also drives the empty view and the refresh layout. A grid click goes through
 * onTemplateClick to the confirm dialog.
 */
package com.android.ddat.task.edit.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.network.ResponseHelper
import com.android.ddat.task.R
import com.android.ddat.task.databinding.TaskDialogHistoryTemplateChooseBinding
import com.android.ddat.task.edit.HistoryTemplateChooseViewModel
import com.android.ddat.task.edit.adapter.TaskHistoryTemplateEntityViewBinder
import com.android.ddat.taskexport.entity.TaskEntity
import com.android.ddat.ui.emptyview.EmptyView
import com.android.ddat.ui.refresh.DTRefreshLayout
import com.android.ddat.ui.rv.GridSpaceItemDecoration
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.dp
import com.drakeet.multitype.MultiTypeAdapter
import android.graphics.drawable.ColorDrawable

/**
 * Bundle keys for the two dimensions, read back lazily by mWidth and mHeight.
 */
private const val WIDTH = "width"
private const val HEIGHT = "height"

class HistoryTemplateChooseDialogFragment : BaseDialogFragment(),
    TaskHistoryTemplateEntityViewBinder.IClickListener {

    companion object {

        fun getInstance(
            width: Int,
            height: Int,
            listener: IHistoryTemplateChooseListener
        ): DialogFragment {
            val dialogFragment = HistoryTemplateChooseDialogFragment()
            val bundle = Bundle()
            bundle.putInt(WIDTH, width)
            bundle.putInt(HEIGHT, height)
            dialogFragment.arguments = bundle
            // The listener is kept in a plain field, not in the arguments bundle. A fragment the
            // system recreates from saved state therefore has a null listener, and confirming a
            // template then only dismisses.
            dialogFragment.mListener = listener
            return dialogFragment
        }

        private const val TAG = "HistoryTemplateChooseDialogFragment"
    }


    interface IHistoryTemplateChooseListener {
        fun onHistoryTemplateChoose(taskEntity: TaskEntity)
    }

    private var mListener: IHistoryTemplateChooseListener? = null

    private var mViewBinding: TaskDialogHistoryTemplateChooseBinding? = null

    /**
     * This same list instance becomes the adapter's items, so changing it and then calling a
     * notify method is what updates the grid.
     */
    private val mHistoryTemplateItems: ArrayList<TaskEntity> by lazy { arrayListOf() }
    private val mHistoryTemplateAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().run {
            register(TaskEntity::class.java, TaskHistoryTemplateEntityViewBinder(this@HistoryTemplateChooseDialogFragment))
            items = mHistoryTemplateItems
            this
        }
    }

    private val mViewModel: HistoryTemplateChooseViewModel by lazy { ViewModelProvider(this).get(HistoryTemplateChooseViewModel::class.java) }


    /**
     * Both getInt and the null-arguments fallback yield 0 when no value was passed.
     */
    private val mWidth: Int by lazy { arguments?.getInt(WIDTH) ?: 0 }
    private val mHeight: Int by lazy { arguments?.getInt(HEIGHT) ?: 0 }


    /**
     * Shows the loading state right after the first request. The observer registered just before
     * replaces that state when a response arrives.
     */
    private fun initData() {
        mViewModel.refreshTemplateHistory(mWidth, mHeight)
        mViewBinding?.emptyView?.showLoading()
    }

    private fun initObserver() {
        // The fragment itself is the lifecycle owner here, not its view lifecycle, so the binding
        // is always reached through null-safe calls.
        mViewModel.templateHistoryListData.observe(this) {
            // An empty refresh response clears the list, then shows the empty-state text; an empty
            // load-more page keeps the items already shown.
            if (it.isEmpty) {
                if (it.refresh) {
                    mHistoryTemplateItems.clear()
                    mHistoryTemplateAdapter.notifyDataSetChanged()
                    mViewBinding?.emptyView?.showNormal("暂无模板")
                }
            } else {
                mViewBinding?.emptyView?.hideAll()
                if (it.refresh) {
                    mHistoryTemplateItems.clear()
                    mHistoryTemplateItems.addAll(it.list)
                    mHistoryTemplateAdapter.notifyDataSetChanged()
                } else {
                    mHistoryTemplateItems.addAll(it.list)
                    // This runs after addAll, so the size passed in already counts the page just
                    // appended.
                    val offset = ResponseHelper.remainingCount(it, mHistoryTemplateItems.size)
                    ResponseHelper.notifyItemsInserted(it, mHistoryTemplateAdapter, offset)
                }
            }
            // Both finish calls run on every response, because the observer cannot tell whether a
            // refresh or a load-more started it.
            mViewBinding?.freshLayout?.finishRefresh()
            mViewBinding?.freshLayout?.finishLoadMore()
            // Load-more starts disabled in initView. It is enabled only while responses are not
            // marked end, so for example a first page with end false turns it on.
            mViewBinding?.freshLayout?.setEnableLoadMore(!it.end)
            if (it.end) {
            }
        }

    }

    private fun initView() {
        // The span count of 2 must match the 2 given to GridSpaceItemDecoration, or the spacing
        // falls on the wrong columns.
        mViewBinding?.rvTemplateHistory?.layoutManager = GridLayoutManager(context, 2)
        mViewBinding?.rvTemplateHistory?.adapter = mHistoryTemplateAdapter
        mViewBinding?.rvTemplateHistory?.addItemDecoration(GridSpaceItemDecoration(2, 6.dp, 6.dp))

        // A pull-to-refresh repeats the initial request with the same dimensions, so its response
        // takes the refresh branch of the observer.
        mViewBinding?.freshLayout?.setOnRefreshListener { mViewModel.refreshTemplateHistory(mWidth, mHeight) }

        mViewBinding?.freshLayout?.setEnableLoadMore(false)
        mViewBinding?.ivTemplateHistoryClose?.setOnClickListener { dismiss() }

    }

    /**
     * The cancel action has an empty handler. Only the confirm action notifies the listener and
     * then dismisses this fragment, in that order.
     */
    private fun showChangeTemplateConfirmDialog(taskEntity: TaskEntity) {
        HisignDialog.MessageDialogBuilder(requireContext()).apply {
            setTitle("确定使用模板")
            setMessage("确定使用后，当前编辑内容不会保存")
            addAction("取消") { _, _ ->
            }
            addAction("确定") { _, _ ->
                mListener?.onHistoryTemplateChoose(taskEntity)
                this@HistoryTemplateChooseDialogFragment.dismiss()
            }
            show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Binds views by hand: each required child is looked up in turn. The id variable tracks
        // the lookup under way, so the exception below names the first missing view. The title
        // TextView is checked but not passed into the binding.
        val view = inflater.inflate(R.layout.task_dialog_history_template_choose, container, false)
        var id = R.id.emptyView
        val emptyView: EmptyView? = ViewBindings.findChildViewById(view, id)
        if (emptyView != null) {
            id = R.id.freshLayout
            val freshLayout: DTRefreshLayout? = ViewBindings.findChildViewById(view, id)
            if (freshLayout != null) {
                id = R.id.ivTemplateHistoryClose
                val ivTemplateHistoryClose: ImageView? = ViewBindings.findChildViewById(view, id)
                if (ivTemplateHistoryClose != null) {
                    id = R.id.rvTemplateHistory
                    val rvTemplateHistory: RecyclerView? = ViewBindings.findChildViewById(view, id)
                    if (rvTemplateHistory != null) {
                        id = R.id.tvTemplateHistoryTitle
                        if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                            // The layout root must be a ConstraintLayout, or this cast throws
                            // ClassCastException.
                            val root = view as ConstraintLayout
                            mViewBinding = TaskDialogHistoryTemplateChooseBinding(
                                root,
                                emptyView,
                                freshLayout,
                                ivTemplateHistoryClose,
                                rvTemplateHistory
                            )
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
        // Views are wired and the observer registered before the first request is sent.
        initData()
    }


    /**
     * Window attributes are set here because the dialog window exists by onStart: full width,
     * content height, a transparent background and bottom gravity.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { it.setBackgroundDrawable(ColorDrawable(0)) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    /**
     * Callback from the item view binder, which gets this fragment as its click listener when the
     * adapter is built.
     */
    override fun onTemplateClick(taskEntity: TaskEntity) {
        showChangeTemplateConfirmDialog(taskEntity)
    }


}

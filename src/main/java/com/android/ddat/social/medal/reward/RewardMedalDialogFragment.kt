/*
 * Shows a centred, full-width dialog with a horizontally paged list of reward medals and runs an
 * optional callback whenever it is dismissed. getInstance copies the medals into the arguments
 * bundle and keeps the callback in a field. onCreateView inflates the binding, and onViewCreated
 * then sets up the pager. After that it fills the list backing the adapter from the arguments.
 * onStart sizes and centres the window once the dialog has one.
 */
package com.android.ddat.social.medal.reward

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.user.databinding.UserDialogRewardNewMedalBinding
import com.android.ddat.user.export.entity.MedalEntity
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.dp
import com.drakeet.multitype.MultiTypeAdapter
import ui.WindowHelper

class RewardMedalDialogFragment : BaseDialogFragment() {

    companion object {

        private const val MEDAL_LIST = "MEDAL_LIST"

        fun getInstance(
            medalList: List<MedalEntity>, dismissCallback: (() -> Unit)? = null
        ): RewardMedalDialogFragment {
            return RewardMedalDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(MEDAL_LIST, ArrayList<MedalEntity>().apply {
                        addAll(medalList)
                    })
                }
                // The callback is held in a field, not the bundle, so it exists only on the
                // instance built here.
                mDismissCallback = dismissCallback
            }
        }
    }

    private var mDismissCallback: (() -> Unit)? = null
    private var mViewBinding: UserDialogRewardNewMedalBinding? = null
    /**
     * The adapter is given this same list object, so items added to it later show up once the
     * adapter is notified.
     */
    private val medalListItems by lazy { ArrayList<MedalEntity>() }
    private val mMedalListAdapter by lazy {
        MultiTypeAdapter().also { adapter ->
            adapter.register(MedalEntity::class.java, RewardMedalEntityViewBinder())
            adapter.items = medalListItems
        }
    }

    private fun initData() {
        // If the arguments or the key are missing, the list stays empty and the pager shows no
        // pages.
        arguments?.getParcelableArrayList<MedalEntity>(MEDAL_LIST)?.let {
            medalListItems.addAll(it)
        }
        // The list was changed in place behind the adapter's back, so a full refresh is needed for
        // the pages to appear.
        mMedalListAdapter.notifyDataSetChanged()
    }

    private fun initView() {
        // The close icon and the receive button both just dismiss, so both lead to onDismiss and
        // the callback.
        mViewBinding?.ivClose?.setOnClickListener { dismiss() }
        mViewBinding?.tvReceiveMedal?.setOnClickListener {
            dismiss()
        }
        mViewBinding?.vpMedalList?.adapter = mMedalListAdapter
        mViewBinding?.vpMedalList?.clipToPadding = false
        // Keeping three pages laid out on each side means the neighbours peeking into the padding
        // are already drawn.
        mViewBinding?.vpMedalList?.offscreenPageLimit = 3
        // side padding on the pager's inner list lets neighbouring medals show at the edges
        (mViewBinding?.vpMedalList?.getChildAt(0) as? RecyclerView)?.apply {
            val padding = 55.dp
            setPadding(padding, 0, padding, 0)
            clipToPadding = false
            clipChildren = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding = UserDialogRewardNewMedalBinding.inflate(inflater, container, false)
        mViewBinding = binding
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback runs after the base dismissal, for every way the dialog is closed.
        mDismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // These are set in onStart because the dialog's window exists by then.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.CENTER)
        // A transparent window background leaves only the layout's own drawing visible.
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

}

/*
 * Shows one user's registration details in a full-screen dialog pinned to the bottom of the
 * window. The id and userId are passed in through the fragment arguments. Once the view exists,
 * the fragment attaches the list adapter, subscribes to the view model's form-detail LiveData,
 * then starts the request and shows a loading state. When a result arrives, the name and avatar
 * are filled in, the form entries shared with the adapter are replaced in place, and the loading
 * view is hidden.
 */
package com.android.ddat.activity.activitydetail.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.activitydetail.adapter.ImageFormDetailViewBinder
import com.android.ddat.activity.activitydetail.adapter.TextFormDetailViewBinder
import com.android.ddat.activity.databinding.ActivityDialogUserResissterInfoDetailBinding
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.image.IImageLoader
import com.tornerex.common.base.view.BaseDialogFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter
import ui.WindowHelper

class ActivityResisterInfoDetailDialogFragment() : BaseDialogFragment() {

    companion object {
        const val TAG = "ActivityResisterInfoDetailDialogFragment"

        private const val ID = "ID"

        private const val USER_ID = "USER_ID"

        /**
         * Stores both ids in the arguments Bundle rather than in constructor fields, so the
         * framework can restore them when it recreates the fragment.
         */
        fun getInstance(id: String, userId: String): DialogFragment {
            val instance = ActivityResisterInfoDetailDialogFragment()
            val args = Bundle()
            args.putString(ID, id)
            args.putString(USER_ID, userId)
            instance.arguments = args
            return instance
        }
    }

    private var mViewBinding: ActivityDialogUserResissterInfoDetailBinding? = null

    private val mViewModel: ActivityResisterInfoDetailViewModel by lazy {
        ViewModelProvider(this).get(ActivityResisterInfoDetailViewModel::class.java)
    }

    /**
     * This same list instance becomes the adapter's items, so the observer only mutates it in
     * place and then notifies the adapter; it never swaps in a new list.
     */
    private val mFormDetailItems: ArrayList<ServerFormEntity> by lazy {
        ArrayList()
    }

    private val mFormDetailAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            // All entries share one class, so the linker picks a binder per item. Text or radio
            // forms use the text binder and image forms use the image binder. Anything else also
            // falls back to the text binder, and an item flagged as both text and image goes to
            // the text binder because the first branch wins.
            register<ServerFormEntity>(ServerFormEntity::class.java)
                    .to(
                            TextFormDetailViewBinder(),
                            ImageFormDetailViewBinder()
                    ).withKotlinClassLinker { position, form ->
                        when {
                            form.isTextForm || form.isRadioForm -> {
                                TextFormDetailViewBinder::class
                            }
                            form.isImageForm -> {
                                ImageFormDetailViewBinder::class
                            }
                            else -> {
                                TextFormDetailViewBinder::class
                            }
                        }

                    }
            items = mFormDetailItems
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = ActivityDialogUserResissterInfoDetailBinding.inflate(
                inflater,
                container,
                false
        )
        // The binding was just inflated, so the super fallback only runs if it is somehow null.
        return mViewBinding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed views; later callbacks reach views through
        // safe calls and simply do nothing.
        mViewBinding = null
    }

    override fun onStart() {
        super.onStart()
        // Changing the window attributes in onStart applies them after the dialog's window exists,
        // stretching it to fill the screen.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.let {
            WindowHelper.setBackgroundColor(0, it)
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first so the RecyclerView already has its adapter before any data is
        // delivered.
        initView()
        initObserver()
        initData()
    }

    private fun initData() {
        // Missing arguments are passed on as empty strings rather than aborting the request.
        val id = arguments?.getString(ID) ?: ""
        val userId = arguments?.getString(USER_ID) ?: ""
        mViewModel.getResisterInfo(id, userId)

        mViewBinding?.let {
            it.emptyView.showLoading()
        }
    }

    private fun initObserver() {
        mViewModel.userResisterFormDetail.observe(this, Observer {
            mViewBinding?.tvResisterInfoDetailName?.text = it.nickname
            mViewBinding?.ivResisterInfoDetailAvatar?.let { imageView ->
                DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(it.avatar
                        ?: "", imageView)
            }
            mFormDetailItems.clear()
            // A null result from the parser becomes an empty list, so any earlier entries are
            // still cleared.
            mFormDetailItems.addAll(it.formatInformationJson() ?: emptyList())
            mFormDetailAdapter.notifyDataSetChanged()
            mViewBinding?.emptyView?.hideAll()
        })
    }

    private fun initView() {
        // Tapping the vEmpty area or the close icon both dismiss the dialog.
        mViewBinding?.vEmpty?.setOnClickListener { dismiss() }
        mViewBinding?.rvRegisterInfoDetail?.layoutManager = LinearLayoutManager(context)
        mViewBinding?.rvRegisterInfoDetail?.adapter = mFormDetailAdapter
        mViewBinding?.ivCloseRegisterInfoDetail?.setOnClickListener { dismiss() }
     }

}

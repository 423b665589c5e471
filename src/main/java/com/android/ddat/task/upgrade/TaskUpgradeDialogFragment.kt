/*
 * Shows a full-width, centred level-upgrade dialog that cannot be cancelled and is built from a
 * TaskUpgradeResponse that getInstance puts in the fragment arguments. onCreateView inflates the
 * binding, onStart sizes the window, and onViewCreated fills the level texts and a two-column grid
 * of purview items. The detail button opens the task center for the logged-in user, and the detail
 * and close buttons both dismiss. Each dismissal then runs the callback given to getInstance.
 */
package com.android.ddat.task.upgrade

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.android.ddat.api.response.TaskUpgradeResponse
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.entity.UserPurviewEntity
import com.android.ddat.task.UserPurviewEntityViewBinder
import com.android.ddat.user.databinding.UserLevelUpgradeBinding
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter

import com.didi.drouter.api.DRouter
import ui.WindowHelper

class TaskUpgradeDialogFragment : DialogFragment() {
    private var mViewBinding: UserLevelUpgradeBinding? = null
    /**
     * Held only as a field, not in the arguments, so a fragment the system recreates has no
     * callback and its dismissal runs nothing extra.
     */
    private var mDismissCallback: (() -> Unit)? = null
    private val mViewModel: TaskUpgradeViewModel by lazy {
        ViewModelProvider(this)[TaskUpgradeViewModel::class.java]
    }

    private val mUserPurviewItems: ArrayList<UserPurviewEntity> by lazy {
        ArrayList()
    }

    /**
     * The adapter wraps mUserPurviewItems itself, so onViewCreated refills that list in place and
     * then notifies the adapter instead of assigning new items.
     */
    private val mUserPurviewAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().also {
            it.register(UserPurviewEntity::class.java, UserPurviewEntityViewBinder())
            it.items = mUserPurviewItems
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return UserLevelUpgradeBinding.inflate(inflater, container, false).also {
            mViewBinding = it
        }.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        CLog.d("TaskUpgradeDialogFragment", "onDismiss")
        // The callback runs after the base dismissal, so any dialog it shows opens once this one
        // is already going away.
        super.onDismiss(dialog)
        mDismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.let {
            WindowHelper.setBackgroundColor(0, it)
        }
        // With cancelling off, back presses and outside taps do nothing, so only the buttons'
        // dismiss calls close the dialog.
        dialog?.setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.removePurview()
        val upgradeResponse: TaskUpgradeResponse? =
            arguments?.getParcelable(UPGRADE_RESPONSE)
        val viewBinding = mViewBinding

        // If the argument is missing, level is null and toString yields the text "null", so the
        // label reads "Lv.null".
        viewBinding?.tvUserLevelUpgrade?.text = "Lv." + upgradeResponse?.level.toString()
        viewBinding?.tvUserLevelUpgradeTitle?.text = "用户等级升至Lv." + upgradeResponse?.level.toString()
        viewBinding?.tvUserLevelUpgradeTips?.text = "尊享特权已get，快来看看吧～"
        viewBinding?.rvUserLevelRightsList?.layoutManager = GridLayoutManager(context, 2)
        viewBinding?.rvUserLevelRightsList?.adapter = mUserPurviewAdapter
        viewBinding?.tvUserLevelUpgradeDetail?.setOnClickListener {
            // The user id is looked up when the button is clicked, not when the view is built.
            val loginUserId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
            DRouter.build(IUserPageManager::class.java).getService()
                .startTaskCenterActivity(requireContext(), loginUserId)
            dismiss()
        }
        mUserPurviewItems.clear()
        // A missing response or a null purview list leaves the grid empty rather than failing.
        mUserPurviewItems.addAll(upgradeResponse?.userPurview ?: ArrayList())
        mUserPurviewAdapter.notifyDataSetChanged()
        viewBinding?.ivUserLevelUpgradeClose?.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        private const val UPGRADE_RESPONSE = "upgradeResponse"
        fun getInstance(
            upgradeResponse: TaskUpgradeResponse,
            dismissCallback: () -> Unit
        ): DialogFragment {
            return TaskUpgradeDialogFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable(UPGRADE_RESPONSE, upgradeResponse)
                }
                it.mDismissCallback = dismissCallback
            }
        }
    }
}

/*
 * Lets the user pick a friend from the contact list to share an activity with. getInstance stores
 * the activity's id, name, description and image in the arguments, and the lazy fields read them
 * back. Tapping a friend row opens a confirm dialog from the IActivityPageManager service for a
 * P2P session with that friend, and this fragment is passed as the share callback. On share
 * success the host activity finishes with RESULT_OK; the fragment also reshapes the index bar and
 * empty-state image and hides three entrances.
 */
package com.android.ddat.custom.replace

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.IActivityShareCallback
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.log.CLog
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.yunxin.kit.contactkit.ui.`fun`.contact.FunContactFragment
import com.netease.yunxin.kit.contactkit.ui.interfaces.ContactActions
import com.netease.yunxin.kit.contactkit.ui.model.BaseContactBean
import com.netease.yunxin.kit.contactkit.ui.model.ContactEntranceBean
import com.netease.yunxin.kit.contactkit.ui.model.ContactFriendBean
import com.netease.yunxin.kit.corekit.im.model.FriendInfo
import com.didi.drouter.api.DRouter

/**
 * FunContactFragment的子类
 */
class DTFunContactChooseFragment : FunContactFragment(), IActivityShareCallback {

    /**
     * Each value is read from the arguments on first access and then cached; it is null if the
     * fragment was not built through getInstance or the key is absent.
     */
    private val mActivityId: String? by lazy { arguments?.getString(ACTIVITY_ID) }
    private val mActivityName: String? by lazy { arguments?.getString(ACTIVITY_NAME) }
    private val mActivityDesc: String? by lazy { arguments?.getString(ACTIVITY_DESC) }
    private val mActivityImage: String? by lazy { arguments?.getString(ACTIVITY_IMAGE) }

    companion object {

        const val TAG = "DTFunContactChooseFragment"

        private const val ACTIVITY_ID = "ACTIVITY_ID"

        private const val ACTIVITY_NAME = "ACTIVITY_NAME"

        private const val ACTIVITY_DESC = "ACTIVITY_DESC"

        private const val ACTIVITY_IMAGE = "ACTIVITY_IMAGE"

        /**
         * Packs the four activity values under the private keys, so a fragment built here gives
         * the share dialog real values instead of empty strings.
         */
        fun getInstance(
            activityId: String,
            activityName: String,
            activityDesc: String,
            activityImage: String
        ): DTFunContactChooseFragment =
            DTFunContactChooseFragment().apply {
                val bundle = Bundle()
                bundle.putString(ACTIVITY_ID, activityId)
                bundle.putString(ACTIVITY_NAME, activityName)
                bundle.putString(ACTIVITY_DESC, activityDesc)
                bundle.putString(ACTIVITY_IMAGE, activityImage)
                arguments = bundle
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Detaches the index bar from the bottom constraint, clears its vertical margins and fixes
        // its height at 432.getDp(); the cast assumes the bar's parent is a ConstraintLayout.
        contactLayout.contactListView.binding.indexBar.apply {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            layoutParams.topMargin = 0
            layoutParams.bottomMargin = 0
            layoutParams.height = 432.getDp()
            // Reassigning layoutParams is what applies the edited values to the view.
            this@apply.layoutParams = layoutParams
        }
        // Sets the empty-state image 50.getDp() from the top of its FrameLayout.
        contactLayout.contactListView.binding.emptyStateIv.apply {
            val layoutParams = layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = 50.getDp()
            this@apply.layoutParams = layoutParams
        }
    }

    /**
     * Registers a single listener, for friend rows; actions must not be null, because the !!
     * throws otherwise.
     */
    override fun loadDefaultContactAction(actions: ContactActions?) {
        // 1 为好友条目的viewType
        actions!!.addContactListener(1, ::onFriendPicked)
    }

    private fun onFriendPicked(viewType: Int, data: BaseContactBean) {
        // The cast throws for any bean that is not a ContactFriendBean, so this handler only suits
        // the friend row type it is registered for.
        val friendInfo = (data as ContactFriendBean).data
        CLog.d(TAG, "addContactListener friendInfo = $friendInfo")
        showConfirmShareActivityDialog(friendInfo)
    }

    private fun showConfirmShareActivityDialog(friendInfo: FriendInfo) {
        // Missing argument values become empty strings. The friend's account serves as the session
        // id and their name as the display name.
        val confirmShareActivityDialog = DRouter.build(IActivityPageManager::class.java).getService()
            .getActivityShareConfirmDialog(
                mActivityId ?: "",
                mActivityName ?: "",
                mActivityDesc ?: "",
                mActivityImage ?: "",
                friendInfo.account,
                SessionTypeEnum.P2P.value,
                friendInfo.name,
                this
            )
        // Shown through the child fragment manager, so the dialog is tied to this fragment's
        // lifecycle.
        confirmShareActivityDialog.show(
            childFragmentManager,
            "ActivityShareToDialogFragment"
        )
    }

    override fun onActivityShareSuccess() {
        // Reports RESULT_OK to whatever started the host activity, then closes it; requireActivity
        // throws if the fragment is no longer attached.
        val activity = requireActivity()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun onActivityShareFail() {
    }

    //去掉通讯录页面黑名单、新的好友、群聊入口
    override fun getContactEntranceList(context: Context): List<ContactEntranceBean> {
        // Matches the blacklist, verify-list and team-list entrances by exact router string and
        // drops them, keeping the remaining entries in their order.
        val list = super.getContactEntranceList(context).filterNot {
            it.router == "imkit://contact/blackList.fun.page" || it.router == "imkit://contact/verifyList.fun.page" || it.router == "imkit://contact/teamList.fun.page"
        }.toMutableList()
        return list
    }
}

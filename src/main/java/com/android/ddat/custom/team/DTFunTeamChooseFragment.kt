/*
 * Lets the user pick one of their NIM teams to share an activity into. initData asks the team
 * service for the team list and copies the result into mTeamItems, which backs mAdapter; initView
 * puts that adapter into the RecyclerView, where TeamViewBinder draws each team. A tap on a team
 * comes back through onClickTeam, which opens a confirm dialog from the IActivityPageManager
 * service, filled with the activity fields read from the arguments. After a successful share the
 * host activity returns RESULT_OK and finishes. The fragment should be built with getInstance so
 * the four lazy fields find their values.
 */
package com.android.ddat.custom.team

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.IActivityShareCallback
import com.android.ddat.chat.databinding.ChatFragmentFunTeamChooseBinding
import com.android.ddat.custom.replace.TeamViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import com.didi.drouter.api.DRouter

class DTFunTeamChooseFragment : BaseFragment<ChatFragmentFunTeamChooseBinding>(), TeamViewBinder.ITeamClickListener, IActivityShareCallback {

    /**
     * Read from the arguments on first access and kept after that; null if the bundle or key is
     * absent.
     */
    private val mActivityId: String? by lazy {
        arguments?.getString(ACTIVITY_ID)
    }

    private val mActivityName: String? by lazy {
        arguments?.getString(ACTIVITY_NAME)
    }

    private val mActivityDesc: String? by lazy {
        arguments?.getString(ACTIVITY_DESC)
    }

    private val mActivityImage: String? by lazy {
        arguments?.getString(ACTIVITY_IMAGE)
    }

    /**********************************  team view binder   *********************************/
    private val mTeamItems: ArrayList<Team> by lazy { ArrayList() }
    /**
     * The adapter holds the same list object as mTeamItems, so changing that list and then calling
     * notifyDataSetChanged is how the view updates.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        val adapter = MultiTypeAdapter()
        adapter.register(Team::class.java, TeamViewBinder(this@DTFunTeamChooseFragment))
        adapter.items = mTeamItems
        adapter
    }

    /**
     * The team's id and name become the session id and session name for a team-type share.
     */
    override fun onClickTeam(team: Team) {
        val sessionId: String = team.id
        val sessionName: String = team.name
        showConfirmShareActivityDialog(sessionId, sessionName)
    }

    /**
     * Called by the share dialog, which receives this fragment as its callback.
     */
    override fun onActivityShareSuccess() {
        requireActivity().apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * On failure the page stays open, so another team can be chosen.
     */
    override fun onActivityShareFail() {}
    /**********************************  team view binder   *********************************/

    private fun showConfirmShareActivityDialog(sessionId: String, sessionName: String) {
        val activityManager = DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager
        // Missing activity fields are passed on as empty strings, not null.
        val dialogFragment = activityManager.getActivityShareConfirmDialog(
            mActivityId ?: "",
            mActivityName ?: "",
            mActivityDesc ?: "",
            mActivityImage ?: "",
            sessionId,
            SessionTypeEnum.Team.value,
            sessionName,
            this
        )
        // Shown through the child fragment manager, so the dialog is tied to this fragment.
        dialogFragment.show(childFragmentManager, "ActivityShareToDialogFragment")
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ChatFragmentFunTeamChooseBinding {
        return ChatFragmentFunTeamChooseBinding.inflate(inflater, container, attachToRoot)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvTeamList.layoutManager = LinearLayoutManager(context)
        mViewBiding.rvTeamList.adapter = mAdapter
    }

    override fun initData() {
        // The query is asynchronous, so the list stays empty until the callback runs.
        NIMClient.getService(TeamService::class.java).queryTeamList()
            .setCallback(object : RequestCallback<List<Team>> {
                override fun onSuccess(param: List<Team>?) {
                    // A null result leaves the current list untouched, while any non-null list,
                    // even an empty one, replaces it entirely.
                    if (param != null) {
                        mTeamItems.clear()
                        mTeamItems.addAll(param)
                        mAdapter.notifyDataSetChanged()
                    }
                }

                // Failures are ignored and leave whatever list was already shown.
                override fun onFailed(code: Int) {}

                override fun onException(exception: Throwable?) {}
            })
    }

    companion object {
        private const val ACTIVITY_ID = "ACTIVITY_ID"
        private const val ACTIVITY_NAME = "ACTIVITY_NAME"
        private const val ACTIVITY_DESC = "ACTIVITY_DESC"
        private const val ACTIVITY_IMAGE = "ACTIVITY_IMAGE"
        const val TAG = "DTFunContactChooseFragment"

        /**
         * Packs the four activity fields into the arguments bundle that the lazy fields above
         * read.
         */
        fun getInstance(
            activityId: String,
            activityName: String,
            activityDesc: String,
            activityImage: String
        ): DTFunTeamChooseFragment {
            val fragment = DTFunTeamChooseFragment()
            val bundle = Bundle()
            bundle.putString(ACTIVITY_ID, activityId)
            bundle.putString(ACTIVITY_NAME, activityName)
            bundle.putString(ACTIVITY_DESC, activityDesc)
            bundle.putString(ACTIVITY_IMAGE, activityImage)
            fragment.arguments = bundle
            return fragment
        }
    }
}

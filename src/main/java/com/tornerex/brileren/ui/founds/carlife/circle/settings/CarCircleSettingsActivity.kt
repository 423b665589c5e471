/*
 * Drives a club settings screen that shows the club's info, member preview, approval switch, admin
 * count and location, and lets the user act on them. Each onResume asks the view model for club
 * info, and the clubInfoResponse observer fills every view from the returned entity. Clicks go to
 * static companion handlers that take the activity as a parameter and read mClubId and the cached
 * club info from it. The userType "creator" decides whether the admin row shows and whether the
 * bottom action dissolves or leaves the club. A picked location comes back through
 * onActivityResult, and needRefresh skips one reload so the new location text stays on screen.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.entity.User
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.entity.PoiEntity
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.ClubEditRequestBody
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.databinding.ActivityCarcircleSettingsBinding
import com.tornerex.brileren.ui.founds.carlife.circle.join.CarCircleJoinApplyActivity
import com.tornerex.brileren.ui.founds.carlife.circle.users.admin.CarCircleAdminActivity
import com.tornerex.brileren.ui.founds.carlife.circle.users.manage.CarCircleUsersManageActivity
import com.tornerex.library.commondialog.HisignDialog
import com.chad.library.adapter4.BaseQuickAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

/**
 * 社圈设置
 */
class CarCircleSettingsActivity : BaseActivity<ActivityCarcircleSettingsBinding>() {
    /**
     * Read lazily from the "id" extra on first use. A missing extra gives an empty string, which
     * is still sent in every request and passed to every opened screen.
     */
    private val mClubId by lazy {
        intent.getStringExtra("id") ?: ""
    }

    /**
     * Assigned in initData. The observers and every companion handler reach the view model through
     * this field, and the handlers also read clubInfoResponse.value from it as the current club
     * state.
     */
    lateinit var mViewModel: CarCircleSettingsViewModel
    /**
     * Starts true so the first onResume loads club info. The club-info observer sets it back to
     * true after each load.
     */
    private var needRefresh = true
    /**
     * Assigned in initView and filled by the club-info observer, so the grid must be set up before
     * the first club info arrives.
     */
    private lateinit var userAdapter: CarCircleSettingsUserAdapter

    override fun initData() {
        mViewModel = getViewModel(CarCircleSettingsViewModel::class.java)

        // Runs on each club-info load. It rebuilds the member preview and sets every label,
        // visibility and the checkbox from the entity, so a reload overwrites any local edits
        // shown on screen.
        mViewModel.clubInfoResponse.observe(this) { clubEntity ->
            cancelLoadingDialog()
            // The header shows the full member count, for example "(12)", not the number of
            // preview cells.
            mViewBiding.tvUsers.text = resources.getString(R.string.car_circle_members) + "(" + clubEntity.userNum + ")"
            // A null userList counts as size 0. When the list is empty the adapter is not touched
            // and keeps its previous items.
            val size = clubEntity.userList?.size?:0
            val userList = clubEntity.userList?: arrayListOf()
            if (size > 0) {
                // With 3 users the grid gets those 3 plus the sentinel, 4 cells. With 8 users it
                // gets users 0 to 4 plus the sentinel, 6 cells across two rows.
                if (4 >= size) {
                    userAdapter.submitList(userList)
                    // The sentinel User whose userId is "remove" is the cell that
                    // onMemberItemClick treats as the member-management entry.
                    userAdapter.add(User(userId = "remove"))
                } else {
                    // Clears the adapter so the following adds start from an empty list.
                    userAdapter.submitList(arrayListOf())
                    for (i in 0..4) {
                        userAdapter.add(userList[i])
                    }
                    userAdapter.add(User(userId = "remove"))
                }
            }

            mViewBiding.tvClubName.text = clubEntity.clubName.toString()
            // 社圈图标
            DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(
                clubEntity.icon ?: "", mViewBiding.ivClubImage
            )
            // 介绍
            mViewBiding.tvClubIntro.text = clubEntity.introduce.toString()
            // 加入是否需要同意
            if (clubEntity.joinApprove == "1") {
                mViewBiding.cbPermission.isChecked = true
            } else {
                mViewBiding.cbPermission.isChecked = false
            }

            // Shows the admins in use against the allowed total, for example "2/5".
            mViewBiding.tvManagerNum.text = "${clubEntity.adminUserNum}/${clubEntity.adminNum}"
            // 自己是不是创建者
            if (clubEntity.userType == "creator") {
                mViewBiding.tvManagerTitle.visibility = View.VISIBLE
                mViewBiding.tvManagerNum.visibility = View.VISIBLE
                mViewBiding.tvDissolution.setText(R.string.dissolve_carcircle)
            } else {
                mViewBiding.tvManagerTitle.visibility = View.GONE
                mViewBiding.tvManagerNum.visibility = View.GONE
                mViewBiding.tvDissolution.setText(R.string.exit_the_car_circle)
            }

            // A null applyNum counts as 0, which hides the pending-application marker.
            if ((clubEntity.applyNum ?: 0) > 0) {
                mViewBiding.ivApply.visibility = View.VISIBLE
            } else {
                mViewBiding.ivApply.visibility = View.GONE
            }
            mViewBiding.tvClubLocation.text = "社圈地址：${clubEntity.coordinateName}"

            //更新
            needRefresh = true
        }

        mViewModel.successMessage.observe(this) { info ->
            toast(info)
        }

        // Result of leaving the club: shows the message, sets join to 0 on the cached entity, and
        // closes the screen.
        mViewModel.clubRemoveUserResult.observe(this) { message ->
            toast(message)
            mViewModel.clubInfoResponse.value?.join = 0
            finish()
        }

        // Result of dissolving the club: posts the club id on the "CLUB_REMOVE" bus key and
        // returns RESULT_OK with the id and quit=true before finishing.
        mViewModel.clubRemoveResult.observe(this) { message ->
            LiveEventBus.get<String>("CLUB_REMOVE").post(mClubId)
            toast("社圈已解散")
            val data = Intent()
            data.putExtra("id", mClubId)
            data.putExtra("quit", true)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { onBackClick(this, it) }
        mViewBiding.ivClubEdit.setOnClickListener { onEditClick(this, it) }
        mViewBiding.rvUsers.apply users@{
            // Five columns, so the capped preview of five members fills the first row and the
            // sentinel wraps onto the second.
            layoutManager = GridLayoutManager(this@CarCircleSettingsActivity, 5)
            userAdapter = CarCircleSettingsUserAdapter().apply {
                setOnItemClickListener { adapter, view, position ->
                    onMemberItemClick(this@CarCircleSettingsActivity, this@users, adapter, view, position)
                }
            }
            adapter = userAdapter
        }
        mViewBiding.cbPermission.setOnClickListener { onSaveJoinApproveClick(this, it) }
        mViewBiding.tvUsers.setOnClickListener { onMemberListClick(this, it) }
        mViewBiding.tvJionApply.setOnClickListener { onJoinApplyClick(this, it) }
        mViewBiding.tvManagerTitle.setOnClickListener { onAdminClick(this, it) }
        mViewBiding.tvClubLocation.setOnClickListener { onLocationClick(this, it) }
        mViewBiding.tvDissolution.setOnClickListener { onDissolveOrExitClick(this, it) }
    }

    override fun getViewBiding(): ActivityCarcircleSettingsBinding {
        return ActivityCarcircleSettingsBinding.inflate(layoutInflater)
    }

    companion object {
        /**
         * The same code is checked in onActivityResult to recognise the location chooser's reply.
         */
        const val REQUEST_CODE_CHOOSE_LOCATION = 100

        @JvmStatic
        fun onLocationClick(activity: CarCircleSettingsActivity, view: View) {
            DRouter.build(IMapPageManager::class.java).getService()
                .startLocationChooseActivityForResult(activity, false, false, REQUEST_CODE_CHOOSE_LOCATION)
        }

        @JvmStatic
        fun onBackClick(activity: CarCircleSettingsActivity, view: View) {
            activity.finish()
        }

        @JvmStatic
        fun onMemberItemClick(
            activity: CarCircleSettingsActivity,
            v: RecyclerView,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // A null item gives an empty userId to the profile page. It never equals "remove",
            // because equals on a null String? returns false.
            val user = adapter.getItem(position) as User?
            if (user?.userId.equals("remove")) {
                val intent = Intent(
                    activity, CarCircleUsersManageActivity::class.java
                ).putExtra("manage", "remove").putExtra("id", activity.mClubId)
                // 你自己的身份
                activity.startActivity(
                    intent.putExtra(
                        "userType",
                        activity.mViewModel.clubInfoResponse.value?.userType ?: ""
                    )
                )
            } else {
                DRouter.build(IFoundPageManager::class.java).getService()
                    .startOtherUserPageActivity(v.context, user?.userId ?: "")
            }
        }

        @JvmStatic
        fun onMemberListClick(activity: CarCircleSettingsActivity, view: View) {
            // 社圈成员列表
            DRouter.build(IActivityPageManager::class.java).getService().startClubMemberListActivity(
                activity, activity.mClubId, activity.mViewModel.clubInfoResponse.value?.userType ?: ""
            )
        }

        @JvmStatic
        fun onJoinApplyClick(activity: CarCircleSettingsActivity, view: View) {
            // 申请加入圈子
            activity.startActivity(
                Intent(
                    activity, CarCircleJoinApplyActivity::class.java
                ).putExtra(
                    "id",
                    activity.mClubId
                )
            )
        }

        @JvmStatic
        fun onAdminClick(activity: CarCircleSettingsActivity, view: View) {
            activity.startActivity(
                Intent(
                    activity, CarCircleAdminActivity::class.java
                ).putExtra(
                    "id",
                    activity.mClubId
                )
            )
        }

        @JvmStatic
        fun onDissolveOrExitClick(activity: CarCircleSettingsActivity, view: View) {
            // 社圈拥有者  退出时解散社圈
            if (activity.mViewModel.clubInfoResponse.value?.userType.equals("creator")) {
                HisignDialog.MessageDialogBuilder(activity)
                    .setMessage(R.string.dissolve_carcircle_tips)
                    .addAction(R.string.cancel) { dialog, _ -> }
                    .addAction(0, R.string.dissolve, 3) { dialog, _ ->
                        activity.mViewModel.removeClub(IdRequest(activity.mClubId))
                    }.show()
            } else {
                HisignDialog.MessageDialogBuilder(activity)
                    .setMessage(R.string.is_exit_carcircle)
                    .addAction(R.string.cancel) { dialog, _ -> }
                    .addAction(R.string.exit) { dialog, _ ->
                        activity.mViewModel.clubRemoveUser(IdRequest(activity.mClubId))
                    }.show()
            }
        }

        @JvmStatic
        fun onSaveJoinApproveClick(
            activity: CarCircleSettingsActivity,
            view: View
        ) {
            // A CheckBox toggles before its click listener runs, so this reads the new state. It
            // uses the same "1"/"0" encoding that the observer reads from joinApprove.
            val isChecked = if (activity.mViewBiding.cbPermission.isChecked) {
                "1"
            } else {
                "0"
            }
            activity.mViewModel.clubEdit(
                ClubEditRequestBody(
                    content = isChecked, id = activity.mClubId, type = "4"
                )
            )
        }

        @JvmStatic
        fun onEditClick(activity: CarCircleSettingsActivity, view: View) {
            DRouter.build(IFoundPageManager::class.java).getService()
                .startEditClubActivity(activity, activity.mClubId)
        }
    }

    /**
     * Handles only the location chooser's reply. Other request codes are left to the superclass.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE_LOCATION) {
            if (resultCode == Activity.RESULT_OK) {
                // onActivityResult runs before onResume, so clearing the flag here skips the
                // club-info reload that would overwrite the location text just set. onResume
                // sets it back to true after skipping once.
                needRefresh = false
                // 获取位置，修改社圈地址
                data?.getParcelableExtra<PoiEntity>("POI_ENTITY")?.let {
                    // The label is set locally because the reload in the following onResume is
                    // skipped. The view model then sends the chosen place for this club.
                    mViewBiding.tvClubLocation.text = "社圈地址：${it.name}"
                    mViewModel.updateClubLocation(mClubId, it)
                }
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        // Reloads on every resume, so changes made in the member, admin, apply or edit screens
        // show up on return.
        if (needRefresh) {
            mViewModel.clubInfo(IdRequest(mClubId))
        } else {
            needRefresh = true
        }
    }
}

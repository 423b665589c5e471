/*
 * Shows a user's level progress, level icons, privileges, daily tasks and newbie tasks, and routes
 * task actions to other pages. initData registers LiveData observers on the view model, and
 * initView sets up the layout managers, adapters and click listeners. onResume calls refresh, and
 * the view model's results come back through those observers. Each observer copies its data into a
 * backing list that a MultiTypeAdapter shares. The mExpendDaily flag is read by both the
 * daily-task observer and the expand toggle, so both cut the daily list to four items the same
 * way.
 */
package com.android.ddat.task

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.entity.UserPurviewEntity
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.R
import com.android.ddat.user.databinding.UserSocialActivityTaskCenterBinding
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.user.export.LevelTransform
import com.android.ddat.user.export.entity.TaskResponse
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.drakeet.multitype.MultiTypeAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zyyoona7.popup.EasyPopup

import com.didi.drouter.api.DRouter

import com.tornerex.library.utils.log.CLog

class SocialTaskCenterActivity : BaseActivity<UserSocialActivityTaskCenterBinding>(), TaskItemViewBinder.ITaskItemActionClickListener, UserPurviewEntityViewBinder.IUserPurviewClickListener {
    /**
     * Read lazily from the USER_ID extra; a missing extra becomes an empty string, which is passed
     * unchanged to every view-model request in refresh.
     */
    private val mUserId: String by lazy { intent.getStringExtra(USER_ID).orEmpty() }

    private val mViewModel: SocialTaskCenterViewModel by lazy { getViewModel(SocialTaskCenterViewModel::class.java) }

    /**
     * When false only the first four daily tasks are shown; because the observer reads it too, the
     * chosen state survives later refreshes.
     */
    private var mExpendDaily = false

    private val mLevelIconItems: ArrayList<LevelIconEntity> by lazy { ArrayList() }
    /**
     * The adapter keeps a reference to mLevelIconItems, so updates mutate that list in place and
     * then call notifyDataSetChanged rather than assigning a new list.
     */
    private val mLevelIconAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(LevelIconEntity::class.java, LevelIconEntityViewBinder())
            items = mLevelIconItems
        }
    }

    private val mUserDailyTaskItems: ArrayList<TaskResponse> by lazy { ArrayList() }
    /**
     * The daily and newbie adapters each get their own TaskItemViewBinder, both reporting item
     * actions to this activity through ITaskItemActionClickListener.
     */
    private val mUserDailyTaskAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(TaskResponse::class.java, TaskItemViewBinder(this@SocialTaskCenterActivity))
            items = mUserDailyTaskItems
        }
    }

    private val mUserNewUserTaskItems: ArrayList<TaskResponse> by lazy { ArrayList() }
    private val mUserNewUserTaskAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(TaskResponse::class.java, TaskItemViewBinder(this@SocialTaskCenterActivity))
            items = mUserNewUserTaskItems
        }
    }

    private val mUserPurviewItems: ArrayList<UserPurviewEntity> by lazy { ArrayList() }
    private val mUserPurviewAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(UserPurviewEntity::class.java, UserPurviewEntityViewBinder(this@SocialTaskCenterActivity))
            items = mUserPurviewItems
        }
    }

    private fun initObserver() {
        mViewModel.myUserInfo.observe(this) {
            mViewBiding.l.text = "LV${it.level}"
            // Multiplying before dividing keeps integer division from truncating to zero, e.g.
            // upgradeExp 30 and formatLevelExp() 120 give 3000 / 120 = 25.
            val progress = it.upgradeExp * 100 / it.formatLevelExp()
            CLog.d("UserInfoView", "progress: $progress")
            mViewBiding.f.progress = progress
            mViewBiding.m.text = "Lv.${it.level}"
            mViewBiding.n.text = "Lv.${it.level + 1}"
            // This text shows levelExp directly, whereas the bar above divides by
            // formatLevelExp().
            mViewBiding.o.text = "${it.upgradeExp}/${it.levelExp}"

            // Each icon name from LevelTransform.transformLevel becomes one cell in the
            // eight-column grid bound to j.
            val levelIconItems = LevelTransform.transformLevel(it.level).map { iconName -> LevelIconEntity(iconName) }
            mLevelIconItems.clear()
            mLevelIconItems.addAll(levelIconItems)
            mLevelIconAdapter.notifyDataSetChanged()

            mViewBiding.p.text = it.levelRanking

            // Longer ranking texts get a smaller font
            val fontSizeSp = when (it.levelRanking?.length) {
                in 1..4 -> 16f
                // A null or empty ranking falls through to else and gets 12sp, as do rankings of
                // six or more characters; a five-character ranking gets 14sp.
                5 -> 14f
                else -> 12f
            }
            mViewBiding.p.textSize = fontSizeSp
            val typeFace = Typeface.createFromAsset(assets, "font/DINPro-Black.otf")
            mViewBiding.p.typeface = typeFace

            mUserPurviewItems.clear()
            // A null privilege list empties the grid instead of keeping the previous user's
            // entries.
            mUserPurviewItems.addAll(it.userPurview ?: emptyList())
            mUserPurviewAdapter.notifyDataSetChanged()
        }

        mViewModel.dailyTaskList.observe(this) {
            // Applies the same four-item cut as the toggle, so a refresh while collapsed does not
            // show the full list.
            val taskList = if (mExpendDaily) it else it.take(4)
            mUserDailyTaskItems.clear()
            mUserDailyTaskItems.addAll(taskList)
            mUserDailyTaskAdapter.notifyDataSetChanged()
        }

        mViewModel.newbieTaskList.observe(this) {
            mUserNewUserTaskItems.clear()
            mUserNewUserTaskItems.addAll(it)
            mUserNewUserTaskAdapter.notifyDataSetChanged()
        }

        // A null or empty id means no activity is available for sign-in, so the dialog offers the
        // calendar instead; otherwise the detail page opens with that id.
        mViewModel.queryCanSignActivityResult.observe(this) {
            if (it.id.isNullOrEmpty()) {
                showActivityNotDialog("当前没有可以签到的活动，请先参与活动吧～")
            } else {
                (DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager)
                    .startActivityDetailActivity(this@SocialTaskCenterActivity, it.id.orEmpty())
            }
        }

        // Mirrors the sign-in case for the evaluate action, with its own message.
        mViewModel.queryCanEvaluateActivityResult.observe(this) {
            if (it.id.isNullOrEmpty()) {
                showActivityNotDialog("当前没有可以评论的活动，请先参与活动吧～")
            } else {
                (DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager)
                    .startActivityDetailActivity(this, it.id.orEmpty())
            }
        }
    }

    /**
     * Sends three separate requests; each result reaches the matching observer in initObserver
     * rather than being returned here.
     */
    private fun refresh() {
        mViewModel.getMyInfo(mUserId)
        mViewModel.getDailyTaskList(mUserId)
        mViewModel.getNewUserTaskList(mUserId)
    }

    override fun initData() {
        // Observers use the activity as lifecycle owner, so LiveData only delivers while the
        // activity is at least started.
        initObserver()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.c.setOnClickListener {
            (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager)
                .startTaskRulesActivity(this)
        }

        // Level icons use eight columns, and the privilege grid below uses four.
        mViewBiding.j.layoutManager = GridLayoutManager(this, 8)
        mViewBiding.j.adapter = mLevelIconAdapter

        mViewBiding.i.layoutManager = GridLayoutManager(this, 4)
        mViewBiding.i.adapter = mUserPurviewAdapter

        mViewBiding.g.layoutManager = LinearLayoutManager(this)
        mViewBiding.g.adapter = mUserDailyTaskAdapter

        mViewBiding.h.layoutManager = LinearLayoutManager(this)
        mViewBiding.h.adapter = mUserNewUserTaskAdapter

        // The list is rebuilt from the view model's last value because the collapsed list has lost
        // the other tasks, e.g. with ten tasks, collapsed shows 4 and expanded shows all 10; a
        // null value gives an empty list.
        mViewBiding.k.setOnClickListener {
            mExpendDaily = !mExpendDaily
            val taskList = if (mExpendDaily) {
                mViewModel.dailyTaskList.value ?: emptyList()
            } else {
                mViewModel.dailyTaskList.value?.take(4) ?: emptyList()
            }
            mUserDailyTaskItems.clear()
            mUserDailyTaskItems.addAll(taskList)
            mUserDailyTaskAdapter.notifyDataSetChanged()

            val drawable = if (mExpendDaily) {
                ContextCompat.getDrawable(this, R.drawable.user_icon_arrow_up)
            } else {
                ContextCompat.getDrawable(this, R.drawable.user_icon_arrow_down)
            }

            // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
            // drawable's minimum size first.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            mViewBiding.k.setCompoundDrawables(null, null, drawable, null)
            mViewBiding.k.text = if (mExpendDaily) "收起" else "更多"
        }

        mViewBiding.d.setOnClickListener {
            (DRouter.build(IUserPageManager::class.java).getService() as IUserPageManager)
                .startUserRankActivity(this)
        }
    }

    override fun getViewBiding(): UserSocialActivityTaskCenterBinding {
        return UserSocialActivityTaskCenterBinding.inflate(layoutInflater)
    }

    /**
     * The first action's handler is empty; the second opens the calendar page through
     * IActivityPageManager.
     */
    private fun showActivityNotDialog(message: String) {
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(message)
            .addAction("取消") { _: HisignDialog, _: Int ->
            }
            .addAction("去报名") { _: HisignDialog, _: Int ->
                (DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager)
                    .startCalendarActivity(this)
            }
            .show()
    }

    private fun showToast(s: String) {
        (DRouter.build(IToast::class.java).getService() as IToast).showToast(s)
    }

    /**
     * The outcome arrives through the queryCanEvaluateActivityResult observer, which opens the
     * detail page or shows the dialog.
     */
    override fun onClickToEvaluateActivity() {
        mViewModel.queryCanEvaluateActivity()
    }

    override fun onClickToHome() {
        // Any subscriber on the HOMEPAGE_TAB_CHANGE key receives the home-tab value, and this page
        // then closes.
        LiveEventBus.get<String>("HOMEPAGE_TAB_CHANGE").post("HOMEPAGE_TAB_HOME")
        finish()
    }

    /**
     * Opens the same calendar page as the dialog's second action.
     */
    override fun onClickToShare() {
        (DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager)
            .startCalendarActivity(this)
    }

    /**
     * The outcome arrives through the queryCanSignActivityResult observer.
     */
    override fun onClickToSignActivity() {
        mViewModel.queryCanSignActivity()
    }

    override fun onClickUserPurview(userPurviewEntity: UserPurviewEntity, itemView: View) {
        // Built from the privilege's required level, e.g. level 5 gives text starting with "Lv.5".
        val unlockTipTxt = "Lv.${userPurviewEntity.level}解锁该权限"
        // Inflated with no parent because the popup, not a view group, hosts this view.
        val popupView = LayoutInflater.from(this).inflate(R.layout.user_task_unlock_tips, null)
        popupView.findViewById<TextView>(R.id.tvUnlockTips).text = unlockTipTxt

        // Tip shown above the clicked item, aligned to its left edge
        EasyPopup.create()
            .setContentView(popupView)
            .setAnchorView(itemView)
            .setYGravity(1)
            .setXGravity(3)
            .setFocusAndOutsideEnable(true)
            .apply()
            .showAtAnchorView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the page reloads user info and both task lists whenever it
        // returns to the foreground.
        refresh()
    }

    companion object {
        /**
         * Intent extra key that callers must set for mUserId to be non-empty.
         */
        const val USER_ID = "userId"
    }

}

/*
 * Shows one task's details to the task's owner. Each onResume asks two view models to reload the
 * detail and the order users for the id from the intent. initObserver's observers turn those
 * results into views. The detail observer fills the header and rebuilds the info rows. It also
 * sets the order button and the status badge, and for an in-progress task with seconds left it
 * starts a ticking countdown. The order-user observer fills a six-column avatar grid. Each list
 * lives in a field that its adapter holds by reference.
 */
package com.android.ddat.task.detail

import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.ui.R.color
import com.android.ddat.task.R
import com.android.ddat.task.databinding.ActivityTaskDetailBinding
import com.android.ddat.task.detail.adapter.TaskDetailContentEntityViewBinder
import com.android.ddat.task.detail.adapter.TaskOrderUserAvatarViewBinder
import com.android.ddat.task.entity.TaskDetailContentEntity
import com.android.ddat.task.entity.TaskOrderUser
import com.android.ddat.task.pagemanager.TaskPageManager
import com.android.ddat.taskexport.entity.TaskEntity
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.TimeUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import com.didi.drouter.api.DRouter

class TaskDetailForOwnerActivity : BaseActivity<ActivityTaskDetailBinding>() {


    /**
     * The running countdown, if any. Kept so that a new countdown can cancel the old one first and
     * two jobs never write the same text view.
     */
    private var mCountDownJob: Job? = null

    companion object {
        const val TASK_ID = "taskId"
    }

    /**
     * The adapter below is handed this list itself. Observers must clear and refill this list, not
     * replace it, and then notify the adapter.
     */
    private val mTaskOrderUserItems by lazy {
        ArrayList<TaskOrderUser>()
    }
    private val mTaskOrderUserAdapter by lazy {
        MultiTypeAdapter().apply {
            register(TaskOrderUser::class.java, TaskOrderUserAvatarViewBinder())
            items = mTaskOrderUserItems
        }
    }
    private val mTaskDetailContentItems by lazy {
        ArrayList<TaskDetailContentEntity>()
    }
    private val mTaskDetailContentAdapter by lazy {
        MultiTypeAdapter().apply {
            register(TaskDetailContentEntity::class.java, TaskDetailContentEntityViewBinder())
            items = mTaskDetailContentItems
        }
    }

    private val mViewModel by lazy {
        getViewModel(TaskDetailViewModel::class.java)
    }
    private val mTaskOrderUserListViewModel by lazy {
        getViewModel(TaskOrderUserListViewModel::class.java)
    }

    /**
     * Falls back to an empty id when the extra is absent, so refresh still runs with "".
     */
    private val mTaskId by lazy {
        intent.getStringExtra(TASK_ID) ?: ""
    }


    /**
     * Only IN_PROGRESS enables the button. Every other status, including null, leaves it disabled
     * with the status text from formatAdStatus.
     */
    private fun changeButtonState(task: TaskEntity) {
        mViewBiding.btnTaskOrder.text = task.formatAdStatus()
        mViewBiding.btnTaskOrder.isEnabled = task.adStatus == "IN_PROGRESS"
        mViewBiding.btnTaskOrder.setBackgroundResource(getButtonBackground(task.adStatus))
    }

    /**
     * A null or unknown status falls to the else background, like any ended state.
     */
    private fun getButtonBackground(adStatus: String?): Int {
        return when (adStatus) {
            "IN_PROGRESS" -> R.drawable.shape_r8_ffd336
            "NOT_STARTED", "DAY_NOT_STARTED" -> R.drawable.shape_r8_80ffd336
            else -> R.drawable.shape_r8_f5f5f8
        }
    }

    private fun hideLeftMinute() {
        mViewBiding.tvTaskRemindTime.hide()
    }

    private fun initObserver() {
        mViewModel.run {
            // Runs on each new detail value, so every view here is overwritten on every refresh
            // rather than built once.
            taskDetail.observe(this@TaskDetailForOwnerActivity) {
                (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
                    .loadRoundAvatar(it.avatar ?: "", mViewBiding.ivTaskOwnerAvatar)
                mViewBiding.tvTaskOwnerNickname.text = it.nickname
                mViewBiding.tvTaskOwnerInfo.text = "发布者｜${it.ipBelong ?: ""}"
                mViewBiding.tvTaskDetailTitle.text = it.adTitle
                mViewBiding.tvTaskOwnerTotal.text = "已累计发布${it.userPublishNum}条"
                (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
                    .loadImage(it.adPic ?: "", mViewBiding.ivTaskDetailGif)
                // Formats the creation time for the stored "Language" value, passing "zh" as the
                // default argument.
                var time = TimeUtil.formatDynamicDate(
                    it.createTime,
                    DataStoreUtils.getSyncData("Language", "zh")
                )
                mViewBiding.tvTaskDetailCreateTime.text = "发布于$time"
                mViewBiding.tvTaskOrderBrief.text = "派单进度：${it.finishNum}/${it.adNum}"
                // Rows are built in a fresh list and then copied into the adapter's list, so the
                // display order is the order of these add calls.
                var list = arrayListOf<TaskDetailContentEntity>()
                list.add(
                    TaskDetailContentEntity("投放区域", it.formatLocation())
                )
                // The club row is added only when clubId is non-empty. Its row count is seven
                // without it and eight with it.
                if (!it.clubId.isNullOrEmpty()) {
                    list.add(
                        TaskDetailContentEntity(
                            "指定社圈",
                            it.clubName ?: "",
                            it.clubId
                        )
                    )
                }
                list.add(
                    TaskDetailContentEntity(
                        "信息奖励",
                        "${it.adIntegral}钻石/单"
                    )
                )
                list.add(
                    TaskDetailContentEntity(
                        "信息总单量",
                        "${it.adNum}单"
                    )
                )
                // Budget is order count times reward, with a null side counted as 0. For example,
                // 10 orders at 5 gives 50, and a null adNum gives 0.
                list.add(
                    TaskDetailContentEntity(
                        "信息总预算",
                        "${(it.adNum ?: 0) * (it.adIntegral ?: 0)}钻石"
                    )
                )
                list.add(
                    TaskDetailContentEntity(
                        "单条时长",
                        "60s"
                    )
                )
                list.add(TaskDetailContentEntity("播放时间", it.formatTime()))
                list.add(TaskDetailContentEntity("派单方式", it.formatDispatchNum()))
                mTaskDetailContentItems.run {
                    clear()
                    addAll(list)
                }
                mTaskDetailContentAdapter.notifyDataSetChanged()
                /* 设置按钮状态 */
                changeButtonState(it)
                // The badge and remaining-time views depend on status. IN_PROGRESS shows a badge
                // plus time, DAY_ENDED shows a grey badge and no time, and any other status hides
                // both.
                if (it.adStatus == "IN_PROGRESS") {
                    mViewBiding.tvTaskEnrollState.show()
                    mViewBiding.tvTaskRemindTime.show()
                    mViewBiding.tvTaskEnrollState.text = "进行中"
                    mViewBiding.tvTaskEnrollState.setTextColor(Color.WHITE)
                    mViewBiding.tvTaskEnrollState.setBackgroundResource(R.drawable.task_shape_r4_lt_lb_11b894)
                    // A positive server countdown drives a live timer. Otherwise the static
                    // showTime text is used when present, or the time view is hidden.
                    val second = it.countdown ?: 0
                    if (second > 0) {
                        mViewBiding.tvTaskRemindTime.show()
                        startCountDown(second)
                    } else {
                        if (it.showTime.isNullOrEmpty()) {
                            mViewBiding.tvTaskRemindTime.hide()
                        } else {
                            mViewBiding.tvTaskRemindTime.text = "距结束 ${it.showTime}"
                            mViewBiding.tvTaskRemindTime.show()
                        }
                    }
                } else if (it.adStatus == "DAY_ENDED") {
                    mViewBiding.tvTaskEnrollState.show()
                    mViewBiding.tvTaskRemindTime.hide()
                    mViewBiding.tvTaskEnrollState.text = "今日已结束"
                    mViewBiding.tvTaskEnrollState.setTextColor(
                        ContextCompat.getColor(this@TaskDetailForOwnerActivity, color.c_333333)
                    )
                    mViewBiding.tvTaskEnrollState.setBackgroundResource(R.drawable.task_shape_r4_d8d8d8)
                } else {
                    mViewBiding.tvTaskEnrollState.hide()
                    mViewBiding.tvTaskRemindTime.hide()
                }
            }
        }
        mTaskOrderUserListViewModel.run {
            taskOrderUserList.observe(this@TaskDetailForOwnerActivity) {
                // Hides the whole order section when there are no order users, but still refreshes
                // the grid below.
                if (it.isEmpty()) {
                    mViewBiding.clTaskOrderInfo.hide()
                } else {
                    mViewBiding.clTaskOrderInfo.show()
                }
                mTaskOrderUserItems.run {
                    clear()
                    addAll(it.list)
                }
                mTaskOrderUserAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Both loads are fired together with the same id. Their results arrive separately through the
     * two observers.
     */
    private fun refresh() {
        mViewModel.getTaskDetail(mTaskId)
        mTaskOrderUserListViewModel.getTaskOrderUsersForOwner(mTaskId)
    }


    /**
     * Only hours and minutes are shown. 3725 seconds arrives as 1, 2, 5 and displays "01:02".
     */
    private fun showLeftMinute(hour: Int, minute: Int, sec: Int) {
        val clock = String.format("%02d:%02d", hour, minute)
        mViewBiding.tvTaskRemindTime.text = "距结束 ${clock}"
        mViewBiding.tvTaskRemindTime.show()
    }

    /**
     * Restarts the timer from leftSecond. Calling it again replaces any earlier countdown.
     */
    private fun startCountDown(leftSecond: Int) {
        // Cancelling first also hides the time view. It reappears only when the new flow emits its
        // first value.
        stopCountDown()
        if (leftSecond <= 0) {
            hideLeftMinute()
        } else {
            // Launched in lifecycleScope, so the job is cancelled when the activity is destroyed.
            // onCompletion then hides the time view, whether the count ends or is cancelled.
            mCountDownJob = flow {
                // Emits leftSecond down to 0 inclusive, one value per second. So 3 gives 3, 2, 1,
                // 0 and ends about four seconds later.
                for (second in leftSecond downTo 0) {
                    emit(second)
                    delay(1000)
                }
            }.flowOn(Dispatchers.Main)
                .onCompletion { hideLeftMinute() }
                .onEach {
                    // Splits total seconds into hours, minutes within the hour, and seconds within
                    // the minute. For example, 7384 gives 2, 3 and 4.
                    val hour = it / 3600
                    val minute = it % 3600 / 60
                    val second = it % 60
                    showLeftMinute(hour, minute, second)
                }
                .launchIn(lifecycleScope)
        }
    }

    /**
     * Safe to call with no running job, because the null-safe cancel does nothing and only the
     * hide takes effect.
     */
    private fun stopCountDown() {
        mCountDownJob?.cancel()
        hideLeftMinute()
    }

    /**
     * Observers are registered here. The loads themselves are triggered from onResume.
     */
    override fun initData() {
        initObserver()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvTaskOrderList.apply {
            // Six avatars per row in the order-user grid.
            layoutManager = GridLayoutManager(this@TaskDetailForOwnerActivity, 6)
            adapter = mTaskOrderUserAdapter
        }
        mViewBiding.rvTaskDetailInfo.apply {
            layoutManager = LinearLayoutManager(this@TaskDetailForOwnerActivity)
            adapter = mTaskDetailContentAdapter
        }
        mViewBiding.tvTaskOrderBrief.setOnClickListener {
            TaskPageManager.startTaskOrderUserListActivity(this, mTaskId, 1)
        }
    }

    /**
     * Reloads on every resume, so returning from the order-user list page shows fresh progress and
     * status.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun getViewBiding(): ActivityTaskDetailBinding =
        ActivityTaskDetailBinding.inflate(layoutInflater)
}

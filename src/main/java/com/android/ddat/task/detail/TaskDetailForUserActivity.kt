/*
 * Shows one ad task's detail to a user and lets them enrol in it. The task id comes from the
 * launching intent, and two view models load the task detail and a short list of enrolled users.
 * LiveData observers bind both results to the layout. Each refresh first cancels any running
 * countdown and then reloads both sources; refreshes happen on every resume and after an ad play
 * completes. The detail observer picks the sign button's look from the user's status, and the
 * badge and remaining time from the task's status. It starts a per-second coroutine countdown when
 * the server sends a positive countdown.
 */
package com.android.ddat.task.detail

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.android.ddat.app.export.pagemanager.ICarCirclePageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.task.R
import com.android.ddat.task.databinding.ActivityTaskDetailForUserBinding
import com.android.ddat.task.detail.adapter.TaskOrderUserAvatarViewBinder
import com.android.ddat.task.enroll.BaseEnrollAdTaskActivity
import com.android.ddat.task.entity.TaskOrderUser
import com.android.ddat.task.pagemanager.TaskPageManager
import com.android.ddat.taskexport.entity.AdTaskGifPlayEntity
import com.tornerex.common.utils.TimeUtil
import com.tornerex.library.span.SpanBuilderHelper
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

/**
 * Overrides hooks declared by the enrol base activity; mViewBiding, getViewModel and
 * taskQueueManager are used here without being declared in this class.
 */
class TaskDetailForUserActivity : BaseEnrollAdTaskActivity<ActivityTaskDetailForUserBinding>() {

    companion object {
        /**
         * Intent extra key read by mTaskId, so callers must put the task id under this name.
         */
        const val TASK_ID = "taskId"
    }

    /**
     * The adapter is given this same list instance as its items, so the user-list observer refills
     * it in place instead of handing the adapter a new list.
     */
    private val mTaskOrderUserItems: ArrayList<TaskOrderUser> by lazy {
        arrayListOf()
    }

    /**
     * One binder is registered for TaskOrderUser, so every entry in the list is drawn as an avatar
     * cell.
     */
    private val mTaskOrderUserAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(TaskOrderUser::class.java, TaskOrderUserAvatarViewBinder())
            items = mTaskOrderUserItems
        }
    }

    /**
     * First touched in initObserver during initData, which creates the view model there.
     */
    internal val mViewModel: TaskDetailForUserViewModel by lazy {
        getViewModel(TaskDetailForUserViewModel::class.java)
    }

    internal val mTaskOrderUserListViewModel: TaskOrderUserListViewModel by lazy {
        getViewModel(TaskOrderUserListViewModel::class.java)
    }

    override fun getViewBiding(): ActivityTaskDetailForUserBinding {
        return ActivityTaskDetailForUserBinding.inflate(layoutInflater)
    }

    ///////// Lifecycle  /////////
    override fun initData() {
        super.initData()
        initObserver()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.actionBarLayoutView.setBackClickListener(View.OnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        })
        // Avatars are laid out six per row.
        mViewBiding.rvTaskOrderList.layoutManager = GridLayoutManager(this, 6)
        mViewBiding.rvTaskOrderList.adapter = mTaskOrderUserAdapter
        mViewBiding.tvTaskOrderBrief.setCompoundDrawables(null, null, null, null)
        // Opens the full enrolled-user list for this task; the literal 2 is passed through
        // unchanged.
        mViewBiding.tvTaskOrderBrief.setOnClickListener {
            TaskPageManager.startTaskOrderUserListActivity(
                this,
                mTaskId,
                2
            )
        }
        // Without a movement method, the clickable club-name span set in the detail observer would
        // not react to taps.
        mViewBiding.tvTaskDetailRequire.movementMethod = LinkMovementMethod.getInstance()
        mViewBiding.clSignButton.setOnClickListener {
            // The location is read at tap time. A missing adCode is sent as an empty string and
            // missing coordinates as 0.0.
            val location = DRouter.build(IDTLocationManager::class.java).getService().getLocation()
            val adCompressPic = mViewModel.taskDetail.value?.adCompressPic ?: ""
            val adMediaPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath ?: ""
            // If the detail has not loaded yet, the tap does nothing.
            mViewModel.taskDetail.value?.let {
                taskQueueManager.enrollAdTask(
                    it,
                    adCompressPic,
                    adMediaPath,
                    location.adCode ?: "",
                    location.longitude?.toDouble() ?: 0.0,
                    location.latitude?.toDouble() ?: 0.0
                )
            }
        }
        // Replaces the back listener set above: the action bar back only closes the page
        mViewBiding.actionBarLayoutView.setBackClickListener(View.OnClickListener {
            finish()
        })
        mViewBiding.ivTaskDetailOrderType.setOnClickListener {
            mViewBiding.clOrderTypeIntro.show()
        }
    }

    /**
     * Any touch-down anywhere hides the order-type intro if it is visible, and the event is then
     * dispatched as usual. A tap on the type icon hides the intro on down and shows it again on
     * the click.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev.apply {
            if (ev?.action == MotionEvent.ACTION_DOWN && mViewBiding.clOrderTypeIntro.isVisible) {
                mViewBiding.clOrderTypeIntro.hide()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Reloads on every resume, so returning from another page shows current counts and statuses.
     */
    override fun onResume() {
        super.onResume()
        refreshDetail()
    }

    override fun onTaskPlayComplete(adTaskGifPlayEntity: AdTaskGifPlayEntity) {
        super.onTaskPlayComplete(adTaskGifPlayEntity)
        refreshDetail()
    }

    /**
     * Stopping the countdown first keeps an old job from writing a remaining time for a detail
     * that is being replaced.
     */
    private fun refreshDetail() {
        stopCountDown()
        mViewModel.getTaskDetail(mTaskId)
        mTaskOrderUserListViewModel.getLimitTaskOrderUserList(mTaskId)
    }

    /**
     * Switches the button to the in-progress state at once, without waiting for a reload; that
     * branch also stops the countdown.
     */
    override fun onSignUpSuccess(taskId: String) {
        changeButtonState("IN_PROGRESS")
    }

    /**
     * Falls back to an empty string when the extra is missing, and that empty id is then sent to
     * both view models.
     */
    internal val mTaskId: String by lazy {
        intent.getStringExtra(TASK_ID) ?: ""
    }

    /**
     * Sets RESULT_OK before finishing, so the caller gets a result when the user presses back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }


    ///////// Controller  /////////

    private fun initObserver() {
        // Runs on every posted detail and redraws the whole page from it, including the button,
        // the badge and the remaining time.
        mViewModel.taskDetail.observe(this) {
            DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(
                it?.avatar ?: "", mViewBiding.ivTaskOwnerAvatar
            )

            mViewBiding.tvTaskOwnerNickname.text = it.nickname

            mViewBiding.tvTaskOwnerInfo.text = "发布者｜${it.ipBelong ?: ""}"
            mViewBiding.tvTaskDetailTitle.text = it.adTitle
            mViewBiding.tvTaskOwnerTotal.text = "已累计发布${it.userPublishNum}条"

            val imageLoader = DRouter.build(IImageLoader::class.java).getService()
            imageLoader.loadImage(it?.adPic ?: "", mViewBiding.ivTaskDetailGif)

            mViewBiding.tvTaskDetailCreateTime.text = "发布于${
                TimeUtil.formatDynamicDate(
                    it.createTime,
                    DataStoreUtils.getSyncData(
                        "Language",
                        "zh"
                    )
                )
            }"
            // A null signUpNum shows 0; any other value is converted with toInt.
            mViewBiding.tvTaskOrderBrief.text = "已报名：${it?.signUpNum?.toInt() ?: 0}人"
            // Builds a three-part line: a grey label, the integral amount in orange and a grey
            // unit.
            val redTextBuilder = SpannableStringBuilder()
            with(SpanBuilderHelper) {
                addSpan(redTextBuilder, "#666666", "信息奖励：")
                addSpan(redTextBuilder, "#fc7f01", "${it.adIntegral}")
                addSpan(redTextBuilder, "#666666", "钻石")

                mViewBiding.tvTaskDetailIncome.text = redTextBuilder

                // The requirement line appears only when clubId is set. Its middle part is the
                // club name, and tapping it opens the car circle page for that club.
                if (it.clubId.isNullOrEmpty()) {
                    mViewBiding.tvTaskDetailRequire.hide()
                } else {
                    val clubInfoSpanBuilder = SpannableStringBuilder()
                    addSpan(clubInfoSpanBuilder, "#666666", "接单条件：加入")
                    addClickSpan(
                        clubInfoSpanBuilder,
                        com.android.ddat.library.ui.R.color.c_fc7f01,
                        this@TaskDetailForUserActivity,
                        it?.clubName ?: ""
                    ) {
                        DRouter.build(ICarCirclePageManager::class.java).getService()
                            .startCarCircleActivity(this@TaskDetailForUserActivity, it.clubId ?: "")
                    }
                    addSpan(clubInfoSpanBuilder, "#666666", "社圈")
                    mViewBiding.tvTaskDetailRequire.text = clubInfoSpanBuilder
                    mViewBiding.tvTaskDetailRequire.show()
                }
            }

            mViewBiding.tvTaskDetailOrderType.text = "接单方式：${it.formatDispatchNum()}"
            mViewBiding.tvTaskDetailDuring.text = "信息时长：60s"
            mViewBiding.tvTaskDetailTime.text = "接单时间：${it.formatTime()}"

            // The button follows userAdStatus, while the badge below follows adStatus; the two are
            // set independently.
            changeButtonState(it.userAdStatus ?: "")

            if (it.adStatus == "IN_PROGRESS") {
                mViewBiding.tvTaskEnrollState.show()
                mViewBiding.tvTaskRemindTime.show()
                mViewBiding.tvTaskEnrollState.text = "进行中"
                mViewBiding.tvTaskEnrollState.setTextColor(Color.WHITE)
                mViewBiding.tvTaskEnrollState.setBackgroundResource(R.drawable.task_shape_r4_lt_lb_11b894)

                // A null countdown counts as 0. A value such as 5400 starts the live countdown.
                // Otherwise showTime is shown as static text when present, and the line is hidden
                // when it is absent.
                val countDownSecond: Int = it.countdown ?: 0
                if (countDownSecond > 0) {
                    mViewBiding.tvTaskRemindTime.show()
                    startCountDown(countDownSecond)
                } else {
                    if (!it?.showTime.isNullOrEmpty()) {
                        mViewBiding.tvTaskRemindTime.text = "距结束 ${it.showTime}"
                        mViewBiding.tvTaskRemindTime.show()
                    } else {
                        mViewBiding.tvTaskRemindTime.hide()
                    }
                }
            } else if (it.adStatus == "DAY_ENDED") {
                mViewBiding.tvTaskEnrollState.show()
                mViewBiding.tvTaskRemindTime.hide()

                mViewBiding.tvTaskEnrollState.text = "今日已结束"
                mViewBiding.tvTaskEnrollState.setTextColor(
                    ContextCompat.getColor(
                        this,
                        com.android.ddat.library.ui.R.color.c_333333
                    )
                )
                mViewBiding.tvTaskEnrollState.setBackgroundResource(R.drawable.task_shape_r4_d8d8d8)
            } else {
                mViewBiding.tvTaskEnrollState.hide()
                mViewBiding.tvTaskRemindTime.hide()
            }
        }

        // The enrolled-users panel is hidden whenever the returned list is empty.
        mTaskOrderUserListViewModel.taskOrderUserList.observe(this) {
            if (it.list.isEmpty()) {
                mViewBiding.clTaskOrderInfo.hide()
            } else {
                mViewBiding.clTaskOrderInfo.show()
            }

            mTaskOrderUserItems.clear()
            mTaskOrderUserItems.addAll(it.list ?: emptyList())
            mTaskOrderUserAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Handle of the running countdown; each start replaces it and stopCountDown cancels it.
     */
    private var mCountDownJob: Job? = null

    /**
     * For example, leftSecond 3 emits 3, 2, 1 and 0 about one second apart. A value of zero or
     * less only hides the remaining time.
     */
    private fun startCountDown(leftSecond: Int) {
        stopCountDown()
        if (leftSecond <= 0) {
            hideLeftMinute()
            return
        }
        // Emits the remaining seconds once per second, down to zero
        mCountDownJob =
            flow<Int> {
                // Emits leftSecond + 1 values, and waits one more second after emitting 0 before
                // the flow completes.
                var value = leftSecond
                while (value >= 0) {
                    emit(value)
                    delay(1 * 1000L)
                    value--
                }
            }.flowOn(
                Dispatchers.Main
            ).onCompletion {
                hideLeftMinute()
            }.onEach {
                // For example, 3725 seconds splits into 1 hour, 2 minutes and 5 seconds.
                val hours = it / 3600
                val minutes = it % 3600 / 60
                val seconds = it % 60
                showLeftMinute(hours, minutes, seconds)
            }.launchIn(lifecycleScope)
    }

    private fun stopCountDown() {
        mCountDownJob?.cancel()
        hideLeftMinute()
    }

    private fun showLeftMinute(hours: Int, minutes: Int, seconds: Int) {
        // Only hours and minutes are formatted, so 3725 seconds shows as 01:02.
        val timeText = String.format("%02d:%02d", hours, minutes)
        mViewBiding.tvTaskRemindTime.text = "距结束 ${timeText}"
        mViewBiding.tvTaskRemindTime.show()
    }

    private fun hideLeftMinute() {
        mViewBiding.tvTaskRemindTime.hide()
    }

    /**
     * A status that matches none of the branches leaves the button as it was.
     */
    private fun changeButtonState(userAdStatus: String) {
        when (userAdStatus) {
            "SIGN_UP" -> {
                mViewBiding.clSignButton.show()
                mViewBiding.tvSignText.text = "报名"
                mViewBiding.clSignButton.setBackgroundResource(R.drawable.shape_r8_ffd336)
                mViewBiding.clSignButton.isEnabled = true
                mViewBiding.tvSignText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        com.android.ddat.library.ui.R.color.c_333333
                    )
                )
            }
            "DAY_ENDED" -> {
                mViewBiding.clSignButton.show()
                mViewBiding.clSignButton.setBackgroundResource(R.drawable.shape_r8_f5f5f8)
                val taskDetail = mViewModel.taskDetail.value
                // Uses the server's startTimeText when it is present; otherwise the text is built
                // from formatStartTime.
                mViewBiding.tvSignText.text = taskDetail?.startTimeText ?: "明日(${taskDetail?.formatStartTime()})再来"
                mViewBiding.clSignButton.isEnabled = false
                mViewBiding.tvSignText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        com.android.ddat.library.ui.R.color.c_999999
                    )
                )
            }
            "IN_PROGRESS" -> {
                mViewBiding.clSignButton.show()
                mViewBiding.clSignButton.setBackgroundResource(R.drawable.shape_r8_f5f5f8)
                mViewBiding.tvSignText.text = "已报名，正在播放动画"
                mViewBiding.clSignButton.isEnabled = false
                mViewBiding.tvSignText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        com.android.ddat.library.ui.R.color.c_999999
                    )
                )
                // While the ad plays, the remaining-time countdown is stopped and hidden.
                stopCountDown()
            }
            "ENDED" -> {
                mViewBiding.clSignButton.show()
                mViewBiding.clSignButton.setBackgroundResource(R.drawable.shape_r8_f5f5f8)
                mViewBiding.tvSignText.text = "已结束"
                mViewBiding.clSignButton.isEnabled = false
                mViewBiding.tvSignText.setTextColor(
                    ContextCompat.getColor(
                        this,
                        com.android.ddat.library.ui.R.color.c_999999
                    )
                )
            }
            "FINISH" -> {
                // Hides the button and disables it, so it cannot be tapped.
                mViewBiding.clSignButton.hide()
                mViewBiding.clSignButton.isEnabled = false
            }
        }
    }

    private fun delayToRefresh(second: Int) {
        // launchWhenResumed holds the delay and the reload while the activity is not resumed, and
        // cancels them when the activity is destroyed.
        lifecycleScope.launchWhenResumed {
            delay(second * 1000L)
            mViewModel.getTaskDetail(mTaskId)
            mTaskOrderUserListViewModel.getLimitTaskOrderUserList(mTaskId)
        }
    }

}

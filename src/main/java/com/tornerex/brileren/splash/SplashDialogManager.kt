/*
 * Queues the shared dialogs (level up, new medal, sign-in, city change) and shows them one at a
 * time on the current FragmentActivity. start() launches the sign-in and purview queries on
 * main-thread coroutines; each one adds its results to loopTaskQueue and then calls loopQueue,
 * while onCityChange adds its task directly. loopQueue sorts the pending tasks by priority and
 * shows the first one. mIsShowing stays true while that dialog is open. Each dialog's dismiss
 * callback clears the flag and calls loopQueue again, and this chain empties the queue one dialog
 * at a time.
 */
package com.tornerex.brileren.splash

import androidx.fragment.app.FragmentActivity
import com.android.ddat.activity.homepage.CityChooseDialogFragment
import com.android.ddat.activityexport.entity.CityEntity
import com.android.ddat.api.UserRepository
import com.android.ddat.api.request.PurviewRequest
import com.android.ddat.api.response.TaskUpgradeResponse
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.splash.ISplashDialogManager
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.common.DTActivityManager
import com.tornerex.common.base.http.streamToString
import com.tornerex.brileren.data.bean.request.UserIdRequestBody
import com.tornerex.brileren.splash.entity.CityChangeEntity
import com.tornerex.brileren.splash.entity.SignInResponse
import com.tornerex.brileren.ui.personal.me.MeRepository
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

/**
 * 负责排队展示公共的Dialog（升级、点亮勋章、签到、修改所在城市）
 */
@Service(function = [ISplashDialogManager::class], cache = 2)
class SplashDialogManager : ISplashDialogManager {

    companion object {
        private const val TAG = "SplashDialogManager"
    }

    /**
     * Created on first use. mRepository is used only by signIn and userRepo only by levelUp.
     */
    private val mRepository: MeRepository by lazy { MeRepository() }
    private val userRepo: UserRepository by lazy { UserRepository() }


    /**
     * Pending tasks. levelUp, signIn and onCityChange append to it, and only loopQueue sorts it
     * and takes from it.
     */
    private val loopTaskQueue = mutableListOf<SplashTask>()
    /**
     * Set just before a dialog is shown and cleared in that dialog's dismiss callback. While it is
     * true, loopQueue does nothing.
     */
    private val mIsShowing = AtomicBoolean(false)

    /**
     * Dialogs are shown through supportFragmentManager, so any current activity that is not a
     * FragmentActivity is treated the same as having no activity.
     */
    private fun getCurrentActivity(): FragmentActivity? {
        val current = DTActivityManager.getInstance().currentActivity
        return if (current != null && current is FragmentActivity) current else null
    }


    /**
     * 查询靠谱等级升级
     */
    private fun levelUp(userId: String) {
        // Runs on the main dispatcher, so the queue update and the dialog display below happen on
        // the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val response = userRepo.queryPurview(PurviewRequest.readPurview())
            var levelUpResponse: TaskUpgradeResponse? = null
            if (response.isSuccessful) {
                levelUpResponse =
                    response.body()?.run {
                        // The HTTP call succeeded but the server reported failure. Its message is
                        // shown as a toast and no task is queued.
                        if (!success) {
                            (DRouter.build(IToast::class.java).getService() as IToast).showToast(message)
                            return@run null
                        }
                        return@run ResponseHelper.parseResultT(this, TaskUpgradeResponse::class.java)
                    }
            } else if (response.code() == 401) {
                (DRouter.build(IToast::class.java).getService() as IToast).showToast("请先登录")
            } else {
                // For other HTTP failures, the error body text is checked for "401" as a second
                // way to detect a missing login.
                response.errorBody()?.let {
                    val errorMessage = it.streamToString()
                    if (errorMessage.contains("401")) {
                        (DRouter.build(IToast::class.java).getService() as IToast).showToast("请先登录")
                    }
                }
            }
            // One response can produce two tasks, a level-up task when level is set and a medal
            // task when medal is set. Both carry the same response object.
            if (levelUpResponse?.level != null) {
                loopTaskQueue.add(SplashTask(SplashTask.LEVEL_UP, levelUpResponse))
            }
            if (levelUpResponse?.medal != null) {
                loopTaskQueue.add(SplashTask(SplashTask.NEW_MEDAL, levelUpResponse))
            }
            // Called even when nothing was queued, so tasks that are already waiting still get a
            // chance to show.
            loopQueue()
        }
    }


    /**
     * Shows at most one dialog per call. Later tasks are shown only when a dismiss callback calls
     * this method again.
     */
    private fun loopQueue() {
        if (mIsShowing.get()) {
            CLog.d(TAG, "loopQueue: 正在展示中")
            return
        }
        loopTaskQueue.apply {
            if (size > 1) {
                // sortBy is stable and ascending. For example, the queue [SIGN_IN(3), LEVEL_UP(1),
                // CITY_CHANGE(4)] becomes 1, 3, 4, so the level-up dialog is shown now and the
                // other two stay in arrival order among themselves.
                sortBy { it.property }
            }
            // The task leaves the queue before it is shown. If no FragmentActivity is current, the
            // task is not shown, is not put back, and mIsShowing stays false.
            removeFirstOrNull()?.let {
                when (it.property) {
                    SplashTask.LEVEL_UP -> {
                        // This bare cast smart-casts data for the call below and throws
                        // ClassCastException if another type was stored.
                        it.data as TaskUpgradeResponse
                        showLevelUpDialog(it.data)
                    }

                    SplashTask.NEW_MEDAL -> {
                        it.data as TaskUpgradeResponse
                        showNewMedalDialog(it.data)
                    }

                    SplashTask.SIGN_IN -> {
                        // A missing response or score shows "0", and a missing task text is
                        // replaced with an empty tips string.
                        val signInResponse = it.data as? SignInResponse
                        val score = signInResponse?.score?.toString() ?: "0"
                        val tips = signInResponse?.task ?: ""
                        showSignInDialog(score, tips)
                    }

                    SplashTask.CITY_CHANGE -> {
                        showCityChangeDialog(it.data as CityChangeEntity)
                    }
                }
            }
        }
    }

    private fun showCityChangeDialog(cityChangeEntity: CityChangeEntity) {
        // The dialog is built from the new city and the cached city name. Its dismiss callback
        // releases the showing flag and moves on to the next task.
        val dialog = CityChooseDialogFragment.getInstance(
            CityEntity(
                cityChangeEntity.cityCode,
                cityChangeEntity.city
            ), cityChangeEntity.cacheCityName
        ) {
            CLog.d("SplashDialogManager", "CityChooseDialogFragment: onDismiss")
            mIsShowing.set(false)
            loopQueue()
        }
        getCurrentActivity()?.supportFragmentManager?.apply {
            mIsShowing.set(true)
            CLog.d("SplashDialogManager", "CityChooseDialogFragment")
            dialog.show(this, "CityChooseDialogFragment")
            // The day passed to onCityChange is saved under "lastShowDay" only when the dialog was
            // actually shown.
            DataStoreUtils.putSyncData("lastShowDay", cityChangeEntity.day)
        }
    }

    /**
     * 升级弹窗
     */
    private fun showLevelUpDialog(taskUpgradeResponse: TaskUpgradeResponse) {
        // The returned dialog is nullable in this path, so show is called null-safely below.
        val dialog =
            (DRouter.build(IUserPageManager::class.java).getService() as IUserPageManager)
                .getUserTaskUpgradeDialog(taskUpgradeResponse) {
                    CLog.d("SplashDialogManager", "showLevelUpDialog: onDismiss")
                    mIsShowing.set(false)
                    loopQueue()
                }
        getCurrentActivity()?.supportFragmentManager?.apply {
            mIsShowing.set(true)
            CLog.d("SplashDialogManager", "showLevelUpDialog")
            dialog?.show(this, "TaskUpgradeDialogFragment")
        }

    }

    /**
     * 点亮新勋章
     */
    private fun showNewMedalDialog(taskUpgradeResponse: TaskUpgradeResponse) {
        // A task whose medal is null is skipped. The flag is cleared and the next task is pulled
        // right away, with no dialog shown.
        val medal = taskUpgradeResponse.medal ?: run {
            mIsShowing.set(false)
            loopQueue()
            return
        }
        val dialog =
            (DRouter.build(IUserPageManager::class.java).getService() as IUserPageManager)
                .getNewMedalDialogFragment(medal) {
                    CLog.d("SplashDialogManager", "NewMedalDialogFragment: onDismiss")
                    mIsShowing.set(false)
                    loopQueue()
                }
        getCurrentActivity()?.supportFragmentManager?.apply {
            mIsShowing.set(true)
            CLog.d("SplashDialogManager", "NewMedalDialogFragment")
            dialog.show(this, "NewMedalDialogFragment")
        }
    }

    private fun showSignInDialog(score: String, tips: String) {
        val dialog = (DRouter.build(IUserPageManager::class.java).getService() as IUserPageManager)
            .getSignInDialog(score, tips) {
                CLog.d("SplashDialogManager", "showSignInDialog: onDismiss")
                mIsShowing.set(false)
                loopQueue()
            }
        getCurrentActivity()?.supportFragmentManager?.apply {
            mIsShowing.set(true)
            CLog.d("SplashDialogManager", "showSignInDialog")
            dialog.show(this, "TaskUpgradeDialogFragment")
        }
    }

    /**
     * 查询自动签到
     */
    private fun signIn(userId: String) {
        // Follows the same response handling as levelUp, except that a body with success false is
        // dropped without a toast.
        GlobalScope.launch(Dispatchers.Main) {
            val response = mRepository.signIn(UserIdRequestBody(userId))
            var signInResponse: SignInResponse? = null
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.success) {
                        signInResponse = ResponseHelper.parseResultT(it, SignInResponse::class.java)
                    }
                }
            } else if (response.code() == 401) {
                (DRouter.build(IToast::class.java).getService() as IToast).showToast("请先登录")
            } else {
                response.errorBody()?.let {
                    val errorMessage = it.streamToString()
                    if (errorMessage.contains("401")) {
                        (DRouter.build(IToast::class.java).getService() as IToast).showToast("请先登录")
                    }
                }
            }
            // Only a parsed result queues a SIGN_IN task, but loopQueue runs in either case.
            if (signInResponse != null) {
                loopTaskQueue.add(SplashTask(SplashTask.SIGN_IN, signInResponse))
            }
            loopQueue()
        }
    }

    /**
     * Does nothing when there is no logged-in user ID. The two queries run in separate coroutines,
     * and whichever finishes first may show its dialog before the other's tasks arrive. So
     * priority only orders tasks that are waiting in the queue together.
     */
    override fun start() {
        val userId = (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
        if (userId.isEmpty()) return
        signIn(userId)
        levelUp(userId)
    }

    override fun onCityChange(city: String, cityCode: String, cacheCityName: String, today: String) {
        // Needs no network call. Priority 4 is the lowest, so this task waits behind any queued
        // level-up, medal or sign-in tasks.
        loopTaskQueue.add(SplashTask(SplashTask.CITY_CHANGE, CityChangeEntity(city, cityCode, cacheCityName, today)))
        loopQueue()
    }
}

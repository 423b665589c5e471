/*
 * Base activity for screens that enroll in ad tasks, reacting to callbacks from a task queue
 * manager service obtained through DRouter. It registers itself as the queue listener on every
 * resume and removes itself on destroy. Loading and error dialogs are shown only while the
 * activity is RESUMED. The loading dialog is created once and reused, and any event on the
 * LiveEventBus key closes it.
 */
package com.android.ddat.task.enroll

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding

import com.android.ddat.taskexport.EnrollLoadingDialogFragment
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.android.ddat.taskexport.ITaskQueueListener
import com.android.ddat.taskexport.entity.AdTaskGifPlayEntity
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.log.CLog
import com.jeremyliao.liveeventbus.LiveEventBus

import com.didi.drouter.api.DRouter

abstract class BaseEnrollAdTaskActivity<T : ViewBinding> : BaseActivity<T>(), ITaskQueueListener {

    /**
     * Created on the first showLoading call while resumed and reused afterwards; until then it is
     * null, so hideLoading does nothing.
     */
    private var mLoadingDialog: DialogFragment? = null

    /**
     * Resolved through DRouter on first access only; onResume and onDestroy look the service up
     * again instead of using this property.
     */
    val taskQueueManager: IAdTaskQueueManager by lazy {
        DRouter.build(IAdTaskQueueManager::class.java).getService() as IAdTaskQueueManager
    }

    override fun initData() {
    }

    override fun hideLoading() {
        mLoadingDialog?.dismiss()
    }

    override fun initDeviceServiceObserver() {
        // Any event on this key closes the loading dialog
        LiveEventBus.get<String>("oversize_loading_dialog")
            .observe(this) { hideLoading() }
    }

    /**
     * Unregisters from the queue manager so callbacks stop once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        (DRouter.build(IAdTaskQueueManager::class.java).getService() as IAdTaskQueueManager).removeListener(this)
    }

    /**
     * Registers again on each resume, so callbacks restart when the screen returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        (DRouter.build(IAdTaskQueueManager::class.java).getService() as IAdTaskQueueManager).setListener(this)
    }

    override fun onSignUpSuccess(taskId: String) {
    }

    /**
     * Loading is dismissed first; the error dialog appears only when RESUMED, otherwise the
     * message is dropped.
     */
    override fun onTaskAddFail(errorMsg: String) {
        mLoadingDialog?.dismiss()
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            EnrollErrorDialogFragment.getInstance(errorMsg)
                .show(supportFragmentManager, "EnrollErrorDialogFragment")
        }
    }

    override fun showLoading() {
        CLog.d("BaseEnrollAdTaskActivity", "showLoading ${this::class.java.name} lifecycle.currentState ${lifecycle.currentState}")
        // Outside RESUMED nothing is shown, which avoids committing a fragment after the state is
        // saved.
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            if (mLoadingDialog == null) {
                mLoadingDialog = EnrollLoadingDialogFragment()
            } else if (mLoadingDialog?.isAdded == true) {
                return
            }
            mLoadingDialog?.show(supportFragmentManager, "LoadingDialogFragment")
        }
    }

    override fun onTaskPlayComplete(adTaskGifPlayEntity: AdTaskGifPlayEntity) {
    }
}

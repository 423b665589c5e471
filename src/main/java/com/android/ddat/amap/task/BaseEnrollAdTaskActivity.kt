/*
 * Base activity for task screens that listens to the ad task queue while in front and turns its
 * callbacks into a loading dialog and an error dialog. On every resume it registers itself with
 * the queue service looked up through DRouter, and it removes itself in onDestroy. Loading is
 * hidden by the queue callbacks or by an "oversize_loading_dialog" event on LiveEventBus, and an
 * add failure swaps it for an error dialog.
 */
package com.android.ddat.amap.task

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
     * Created lazily by showLoading and kept for reuse, so showing and dismissing act on the same
     * instance.
     */
    private var mLoadingDialog: DialogFragment? = null
    /**
     * Looked up once, on first access; onResume and onDestroy do their own lookups instead of
     * using it.
     */
    val taskQueueManager: IAdTaskQueueManager by lazy {
         DRouter.build(IAdTaskQueueManager::class.java).getService()
    }
    override fun initData() {
    }

    override fun initDeviceServiceObserver() {
        LiveEventBus.get<String>("oversize_loading_dialog").observe(this) {
            hideLoading()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DRouter.build(IAdTaskQueueManager::class.java).getService().removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        DRouter.build(IAdTaskQueueManager::class.java).getService().setListener(this)
    }

    override fun showLoading() {
        CLog.d("BaseEnrollAdTaskActivity", "showLoading ${javaClass.name} lifecycle.currentState ${lifecycle.currentState}")
        // Fragment transactions are only attempted while RESUMED; in any other state the call does
        // nothing and no dialog is created.
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            if (mLoadingDialog == null) {
                mLoadingDialog = EnrollLoadingDialogFragment()
            }
            if (mLoadingDialog?.isAdded == true) {
                return
            }
            mLoadingDialog?.show(supportFragmentManager, "LoadingDialogFragment") //此处防止重复弹出异常
        }
    }

    override fun hideLoading() {
        mLoadingDialog?.dismissAllowingStateLoss()
    }

    override fun onSignUpSuccess(taskId: String) {
    }

    override fun onTaskPlayComplete(adTaskGifPlayEntity: AdTaskGifPlayEntity) {

    }

    override fun onTaskAddFail(errorMsg: String) {
        mLoadingDialog?.dismissAllowingStateLoss()
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            EnrollErrorDialogFragment.getInstance(errorMsg).show(supportFragmentManager, "EnrollErrorDialogFragment")
        }

    }
}

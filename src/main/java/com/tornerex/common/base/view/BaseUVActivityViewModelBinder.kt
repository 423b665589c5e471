/*
 * Connects a BaseViewModel's LiveData and several global LiveEventBus channels to a
 * BaseUVActivity's loading dialogs and error display. Every observer uses the activity as its
 * lifecycle owner, so observation follows the activity's lifecycle. Most bus handlers launch in
 * the activity's lifecycleScope and switch to the main dispatcher before touching dialogs.
 */
package com.tornerex.common.base.view

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.tornerex.common.DTActivityManager
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun bind(model: BaseViewModel, activity: BaseUVActivity) {
    model.apply {
        showDialog.observe(activity, LoadingStateObserver(activity))
        errorMessage.observe(activity, ErrorMessageObserver(activity))
        showContextDialog.observe(activity, LoadingTextObserver(activity))
    }
    // The payload is ignored, so any post to this key shows the default progress dialog.
    LiveEventBus.get<String>("show_loading_dialog")
        .observe(activity, Observer<String> {
            activity.lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    activity.showProgressDialog()
                }
            }
        })
    // The posted string becomes the progress dialog's text.
    LiveEventBus.get<String>("show_saving_progress")
        .observe(activity, Observer<String> { s ->
            activity.lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    activity.showProgressDialog(s)
                }
            }
        })
    LiveEventBus.get<String>("hide_loading_dialog")
        .observe(activity, Observer<String> {
            // Dismissal waits until the activity is resumed, but isSendingScreen below is cleared
            // at once, before the dialog closes.
            activity.lifecycleScope.launchWhenResumed {
                withContext(Dispatchers.Main) {
                    // Also stops the send-timeout countdown, so no overtime toast follows.
                    CancelLoadingState(activity).invoke()
                }
            }
            activity.isSendingScreen.set(false)
        })
    // The payload is a string resource id, and an id that does not exist makes getString throw.
    LiveEventBus.get<Int>("SHOW_DEVICE_LOADING_DIALOG")
        .observe(activity, Observer<Int> { id ->
            activity.lifecycleScope.launch {
                // Only the foreground activity shows the device loading dialog
                if (DTActivityManager.instance.currentActivity == activity) {
                    activity.showContextLoading(activity.getString(id))
                }
            }
        })
    // Closes the progress dialog and the context loading dialog together.
    LiveEventBus.get<String>("CANCEL_DEVICE_LOADING_DIALOG")
        .observe(activity, Observer<String> {
            activity.lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    activity.cancelLoadingDialogNow()
                    activity.cancelContextLoadingNow()
                }
            }
        })
}

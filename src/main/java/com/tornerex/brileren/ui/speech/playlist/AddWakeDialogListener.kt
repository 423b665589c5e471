/*
 * Applies a wake word typed in the speech dialog to the playlist item at activity.currentListItem,
 * saves that item through graffitiDao, then redraws its row.
 */
package com.tornerex.brileren.ui.speech.playlist

import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.module_graffiti.business.speech.view.dialog.SpeechAddWakeDialog

/**
 * 修改唤醒词：写入当前点击的动画并保存
 */
class AddWakeDialogListener(private val activity: PlayListActivity) :
    SpeechAddWakeDialog.OnWakeWordInputListener {
    override fun onWakeWordInput(wake: String) {
        // A position with no item means nothing is changed or saved.
        val item = activity.listAdapter.getItem(activity.currentListItem) ?: return
        item.wakeWord = wake
        AppDatabase.getInstance(activity).graffitiDao.insert(item)
        activity.listAdapter.notifyItemChanged(activity.currentListItem)
    }
}

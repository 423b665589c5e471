/*
 * A callable taking a message string that asks, after a failed publish, whether to save to the
 * gallery. Save calls activity.saveLocal(false), and Cancel runs no code of its own.
 */
package com.tornerex.brileren.ui.graffiti.release

import com.tornerex.library.commondialog.HisignDialog
import com.brileren.social.R

/**
 * 发布失败时询问是否保存到相册
 */
class ReleaseInitDataLambda (private val activity: ReleaseActivity): (String) -> Unit {
    override fun invoke(msg: String) {
        HisignDialog.MessageDialogBuilder(activity)
            .setTitle(R.string.publish_failed)
            .setMessage(R.string.save_galler_ornot)
            .addAction(R.string.cancel) { _,_ ->
            }
            .addAction(R.string.save) { _,_ ->
                activity.saveLocal(false)
            }
            .show()
    }
}

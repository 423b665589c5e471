/*
 * Shows a small popup menu beside an anchor view offering "evaluate" and "poster" entries for one
 * club activity. Each show call stores the listener, rebinds the entries to the given entity
 * through setData and then places the window on screen. A poster click routes to the share-record
 * page, and an evaluate click opens a dialog fragment on the current activity. After a successful
 * evaluation the stored listener is told the activity id. Either click dismisses the menu through
 * hide.
 */
package com.android.ddat.activity.mine

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.android.ddat.activity.activitydetail.dialog.ActivityEvaluateDialogFragment
import com.android.ddat.activity.databinding.ActivityPopupActivityActionBinding
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.tornerex.common.DTActivityManager
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.didi.drouter.api.DRouter

class ActivityPopMenu(context: Context?) {
    private var mListener: IActivityPopMenuListener? = null

    private val layoutBinding: ActivityPopupActivityActionBinding =
        ActivityPopupActivityActionBinding.inflate(LayoutInflater.from(context))

    /**
     * Focusable plus outside-touchable means a tap outside the content dismisses the window, and
     * the window sizes itself to the inflated layout.
     */
    private val popupWindow: PopupWindow? = PopupWindow(
        layoutBinding.root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        isTouchable = true
        isOutsideTouchable = true
        isFocusable = true
    }

    private val isShowing: Boolean
        get() {
            return popupWindow != null && popupWindow.isShowing
        }

    /**
     * Picks which entries are visible. If neither evaluate nor poster is allowed, all entries
     * are hidden.
     */
    private fun setData(clubActivityEntity: ClubActivityEntity) {
        // The divider only makes sense between two visible entries, so it is shown only in the
        // branch where both are allowed.
        if (clubActivityEntity.canShowEvaluate() && clubActivityEntity.canShowPoster()) {
            layoutBinding?.tvEvaluate?.show()
            layoutBinding?.tvEvaluateTips?.show()
            layoutBinding?.tvLineDivider?.show()
            layoutBinding?.tvPoster?.show()
        } else if (clubActivityEntity.canShowEvaluate()) {
            layoutBinding?.tvEvaluate?.show()
            layoutBinding?.tvEvaluateTips?.show()
            layoutBinding?.tvLineDivider?.hide()
            layoutBinding?.tvPoster?.hide()
        } else if (clubActivityEntity.canShowPoster()) {
            layoutBinding?.tvEvaluate?.hide()
            layoutBinding?.tvEvaluateTips?.hide()
            layoutBinding?.tvLineDivider?.hide()
            layoutBinding?.tvPoster?.show()
        } else {
            layoutBinding?.tvEvaluate?.hide()
            layoutBinding?.tvEvaluateTips?.hide()
            layoutBinding?.tvLineDivider?.hide()
            layoutBinding?.tvPoster?.hide()
        }
        // Listeners are rebound on every show, so they always capture the entity passed last. The
        // permission is checked again at click time, and a null id is sent as an empty string.
        layoutBinding?.tvPoster?.setOnClickListener {
            if (clubActivityEntity.canShowPoster()) {
                DRouter.build(IActivityPageManager::class.java).getService()
                    .startActivityShareRecordActivity(
                        it.context,
                        clubActivityEntity.id ?: ""
                    )
                hide()
            }
        }
        // The tips text acts as part of the evaluate entry
        layoutBinding?.tvEvaluateTips?.setOnClickListener {
            // Forwarding to the evaluate view keeps one code path, including its permission check
            // and the hide afterwards.
            layoutBinding?.tvEvaluate?.performClick()
        }
        layoutBinding?.tvEvaluate?.setOnClickListener {
            if (clubActivityEntity.canShowEvaluate()) {
                showEvaluateDialog(
                    clubActivityEntity.id ?: "",
                    clubActivityEntity.evaluateExp
                )
                hide()
            }
        }
    }

    /**
     * The dialog attaches to whichever activity DTActivityManager reports as current. If that
     * activity is not a FragmentActivity, nothing is shown and the listener is never called.
     */
    private fun showEvaluateDialog(activityId: String, evaluateExp: String? = null) {
        val activity = DTActivityManager.getInstance().currentActivity
        if (activity !is FragmentActivity) return
        ActivityEvaluateDialogFragment.getInstance(activityId, evaluateExp,
            object : ActivityEvaluateDialogFragment.IActivityEvaluateCallback {
                override fun onEvaluateSuccess() {
                    mListener?.onEvaluateActivitySuccess(activityId)
                }
            }).show(activity.supportFragmentManager, "ActivityEvaluateDialogFragment")
    }

    /**
     * Safe to call repeatedly, because it does nothing when the window is not showing.
     */
    fun hide() {
        if (popupWindow != null && isShowing) {
            popupWindow.dismiss()
        }
    }

    /**
     * Replaces any previous listener. setData runs before showAtLocation, so visibility is settled
     * before the window is laid out.
     */
    fun show(
        anchorView: View,
        clubActivityEntity: ClubActivityEntity,
        listener: IActivityPopMenuListener
    ) {
        mListener = listener
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        popupWindow?.apply {
            setData(clubActivityEntity)
            // Screen coordinates are offset from the anchor's top-left corner. If getDp(n) returns
            // n at density 1, an anchor at (300, 500) places the window at (284, 518): x − 16 and
            // y + 10 + 24 − 16.
            showAtLocation(
                anchorView,
                Gravity.NO_GRAVITY,
                location[0] - 16.getDp(),
                location[1] + 10.getDp() + 24.getDp() - 16.getDp()
            )
        }
    }

    companion object {
        private const val TAG = "ChatPopMenu"
    }

    /**
     * Receives only successful evaluations, with the id the dialog was opened for.
     */
    interface IActivityPopMenuListener {
        fun onEvaluateActivitySuccess(activityId: String)
    }
}

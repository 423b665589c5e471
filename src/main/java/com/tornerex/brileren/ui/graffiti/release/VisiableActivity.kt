/*
 * Screen that picks between two visibility options and returns the pick to the screen that opened
 * it. initData reads the starting value from the "currentVisiable" extra and shows the matching
 * check icon. Taps update the icons and currentVisiable through the companion functions.
 * finishWithResult sends the stored value back as RESULT_OK.
 */
package com.tornerex.brileren.ui.graffiti.release

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityVisiableBinding

class VisiableActivity : BaseActivity<ActivityVisiableBinding>() {

    /**
     * This is 1 or 2 after a choice. It stays 0 if the extra is missing and nothing is tapped, and
     * that 0 is then returned.
     */
    var currentVisiable = 0

    override fun initData() {
        currentVisiable = intent.getIntExtra("currentVisiable", 0)
        // Any value other than 1 or 2 leaves both icons as the layout inflates them.
        when (currentVisiable) {
            1 -> {
                mViewBiding.ivPublic.visibility = View.VISIBLE
                mViewBiding.ivPrivate.visibility = View.GONE
            }
            2 -> {
                mViewBiding.ivPublic.visibility = View.GONE
                mViewBiding.ivPrivate.visibility = View.VISIBLE
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener(VisiableActivityClickListener(this, 0))
        mViewBiding.vPublic.setOnClickListener(VisiableActivityClickListener(this, 1))
        mViewBiding.vPrivate.setOnClickListener(VisiableActivityClickListener(this, 2))
        mViewBiding.tvFinish.setOnClickListener(VisiableActivityClickListener(this, 3))
    }

    override fun getViewBiding(): ActivityVisiableBinding = ActivityVisiableBinding.inflate(layoutInflater)

    companion object {
        @JvmStatic
        fun close(activity: VisiableActivity, view: View) {
            activity.finish()
        }

        @JvmStatic
        fun selectPrivate(activity: VisiableActivity, view: View) {
            activity.mViewBiding.ivPublic.visibility = View.VISIBLE
            activity.mViewBiding.ivPrivate.visibility = View.GONE
            activity.currentVisiable = 1
        }

        @JvmStatic
        fun selectPublic(activity: VisiableActivity, view: View) {
            activity.mViewBiding.ivPublic.visibility = View.GONE
            activity.mViewBiding.ivPrivate.visibility = View.VISIBLE
            activity.currentVisiable = 2
        }

        @JvmStatic
        fun finishWithResult(activity: VisiableActivity, view: View) {
            val result = Intent()
            // The caller reads the choice from the "data" extra. Leaving through close finishes
            // without calling setResult, so the caller gets RESULT_CANCELED and no data.
            result.putExtra("data", activity.currentVisiable)
            activity.setResult(Activity.RESULT_OK, result)
            activity.finish()
        }
    }

}

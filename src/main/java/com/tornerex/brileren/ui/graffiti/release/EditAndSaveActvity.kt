/*
 * Lets the user choose between an edit mode and a save mode and returns that choice to the caller.
 * The incoming currentSaveAndEdit extra sets the first selection. Tapping vEdit or vSave moves the
 * check mark and updates currentSaveAndEdit. Finish sends that value back under "data" with
 * RESULT_OK, while Back closes without setting a result.
 */
package com.tornerex.brileren.ui.graffiti.release

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityEditAndSaveBinding

/**
 * 编辑保存选择activity
 *
 * @constructor Create empty Edit and save actvity
 */
class EditAndSaveActvity : BaseActivity<ActivityEditAndSaveBinding>() {
    /**
     * 默认是编辑
     */
    var currentSaveAndEdit: Int = 1

    /**
     * A missing extra reads as 0. Any value other than 1 or 2 shows the edit mark but keeps the
     * raw value, so pressing Finish with no tap returns, for example, 0.
     */
    override fun initData() {
        val intExtra = intent.getIntExtra("currentSaveAndEdit", 0)
        currentSaveAndEdit = intExtra
        when (intExtra) {
            1 -> {
                mViewBiding.ivEdit.visibility = View.VISIBLE
                mViewBiding.ivSave.visibility = View.GONE
            }
            2 -> {
                mViewBiding.ivEdit.visibility = View.GONE
                mViewBiding.ivSave.visibility = View.VISIBLE
            }
            else -> {
                mViewBiding.ivEdit.visibility = View.VISIBLE
                mViewBiding.ivSave.visibility = View.GONE
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }

        mViewBiding.vEdit.setOnClickListener {
            mViewBiding.ivEdit.visibility = View.VISIBLE
            mViewBiding.ivSave.visibility = View.GONE
            // 1 means edit and 2 means save, the same codes initData reads and Finish returns.
            this.currentSaveAndEdit = 1
        }

        mViewBiding.vSave.setOnClickListener {
            mViewBiding.ivEdit.visibility = View.GONE
            mViewBiding.ivSave.visibility = View.VISIBLE
            this.currentSaveAndEdit = 2
        }

        mViewBiding.tvFinish.setOnClickListener {
            val intent = Intent()
            intent.putExtra("data", currentSaveAndEdit)
            setResult(RESULT_OK, intent)
            finish()
        }

    }

    override fun getViewBiding() = ActivityEditAndSaveBinding.inflate(layoutInflater)


}

/*
 * Invisible host activity that shows a gallery dialog over the previous screen and closes itself
 * when the dialog reports back. Callers build the launch intent with getIntent, which cuts the
 * list down to a window around the chosen image and rebases the position. initView reads the same
 * two extras back and passes them to LocalDialog.
 */
package com.tornerex.brileren.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.ActivityTransparentBinding
import com.tornerex.brileren.ui.personal.gallery.LocalDialog

class TransparentActivity : BaseActivity<ActivityTransparentBinding>(),
    LocalDialog.IOnLocalDialogListener {

    override fun getViewBiding(): ActivityTransparentBinding {
        return ActivityTransparentBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 读取图片列表
        val graffitiList = intent.getParcelableArrayListExtra<GraffitiEntity>(GRAFFITI_LIST) ?: emptyList()

        val localDialog =
            LocalDialog(this)
        localDialog.setOnLocalDialogListener(this)
        val position = intent.getIntExtra(POSITION, 0)
        // toList gives the dialog a read-only list separate from the intent's ArrayList.
        localDialog.showDialog(graffitiList.toList(), position)
    }

    override fun initData() {
    }

    override fun onLocalDialogListener() {
        // Finishing here ties the activity's lifetime to the dialog, so no empty transparent
        // screen is left behind.
        finish()
    }

    companion object {
        private const val GRAFFITI_LIST = "GRAFFITI_LIST"
        private const val POSITION = "POSITION"

        fun getIntent(context: Context, graffitiList: List<GraffitiEntity>, position: Int): Intent {
            return Intent(context, TransparentActivity::class.java).apply {
                val subList = ArrayList<GraffitiEntity>()
                // At most 30 items are passed on, always including the selected one; for 45 items and position 40, indices 11 to 40 are sent.
                val startIndex = maxOf(0, minOf(position - 29, graffitiList.size - 30))
                val endIndex = minOf(startIndex + 30, graffitiList.size)
                // subList is only a view, so it is copied into an ArrayList, which putExtra
                // accepts for Parcelable items.
                subList.addAll(graffitiList.subList(startIndex, endIndex))
                putExtra(GRAFFITI_LIST, subList)
                // The position is shifted to index into the window; with 10 items and position 3,
                // startIndex is max(0, min(-26, -20)) = 0, so 3 is sent unchanged.
                putExtra(POSITION, position - startIndex)
            }
        }
    }
}

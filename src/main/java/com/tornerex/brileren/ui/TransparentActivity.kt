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
        // Falls back to the first image when the extra is missing.
        val position = intent.getIntExtra(POSITION, 0)
        localDialog.showDialog(graffitiList.toList(), position)
    }

    override fun initData() {
    }

    /**
     * The activity only hosts the dialog, so closing the dialog finishes it.
     */
    override fun onLocalDialogListener() {
        finish()
    }

    companion object {
        private const val GRAFFITI_LIST = "GRAFFITI_LIST"
        private const val POSITION = "POSITION"

        fun getIntent(context: Context, graffitiList: List<GraffitiEntity>, position: Int): Intent {
            return Intent(context, TransparentActivity::class.java).apply {
                val subList = ArrayList<GraffitiEntity>()
                // Only the first 30 items are passed on; for 45 items, indices 0 to 29 are sent.
                val endIndex = minOf(30, graffitiList.size)
                subList.addAll(graffitiList.subList(0, endIndex))
                putExtra(GRAFFITI_LIST, subList)
                putExtra(POSITION, position)
            }
        }
    }
}

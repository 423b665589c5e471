package com.tornerex.brileren.ui.graffiti.animation

import android.os.Environment
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.entity.DraftCheckCallback
import com.tornerex.brileren.ui.graffiti.entity.TxtSaveSuccessCallback
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GraffitiAnimationActivity :
    BaseActivity<ActivityAnimationBinding>(),
    MultiEditFrameView.IMultiEditFrameClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    LayerSizeChooseDialogFragment.ILayerSizeChooseListener,
    GraffitiImageImportDialogFragment.IGraffitiImageImportCallback {
    private lateinit var mViewModel: GraffitiAnimationViewModel

    private fun restoreEditContent(editContent: DraftCheckCallback) {
        // scrawlResponse wins when both are set; with neither, nothing is restored.
        when {
            editContent.scrawlResponse != null -> {
                // scrawlId is taken only when the draft's owner matches the stored user id;
                // otherwise it keeps its current value.
                if (editContent.scrawlResponse.userId == DataStoreUtils.readStringData("user_id")) {
                    mViewModel.scrawlId = editContent.scrawlResponse.optScrawlId
                }
                // A missing detail path is passed on as an empty string.
                loadTxt(editContent.detailTxtPath ?: "")
            }

            editContent.oldGraffitiEntity != null -> {
                mViewModel.oldGraffitiEntity = editContent.oldGraffitiEntity
                getMViewBiding().e.setText(editContent.oldGraffitiEntity.name.toString())
                loadTxt(editContent.detailTxtPath ?: "")
            }
        }
    }

    //撤销
    private fun revoke() {
        // Revoking happens only after confirmation; cancel just dismisses.
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(R.string.revoke_the_layer)
            .addAction(R.string.cancel,
                object : HisignDialogAction.ActionListener {
                    override fun onClick(dialog: HisignDialog?, index: Int) {
                        dialog?.dismiss()
                    }

                }).addAction(
                R.string.recover_immediately,
                object : HisignDialogAction.ActionListener {
                    override fun onClick(dialog: HisignDialog?, index: Int) {
                        mViewModel.revoke()
                    }

                }).show()
    }

    private fun saveDraft() {
        lifecycleScope.launch {
            // A draft is written only in edit-again mode; otherwise the coroutine does nothing.
            if (mViewModel.isEditAgain()) {
                mGraffitiPublishTxtImageViewModel.saveDraftTxt(
                    mViewModel.scrawlId,
                    mViewModel.arrayWidthSize,
                    mViewModel.arrayHeightSize,
                    getMAnimationFrameItems(),
                    mViewModel.speed,
                    mViewModel.textData,
                    mViewModel.templatePreviewList,
                    mViewModel.lotties,
                    mViewModel.stickersPreviewList,
                    mViewModel.stickersBase64Map,
                    cacheDir.absolutePath,
                    mViewModel.templateList.value ?: emptyList(),
                    mViewModel.lottieIdAndKeyFrameMap
                )
            }
        }
    }

    private fun saveGallery() {
        mGraffitiPublishTxtImageViewModel.saveToGallery(this,
            mViewModel.finalList,
            mViewModel.arrayWidthSize,
            mViewModel.arrayHeightSize,
            mViewModel.speed,
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath ?: ""
        )
    }

    private fun saveLocal(isSaveGallery: Boolean = false, isTemplate: Boolean = false) {
        getMViewBiding().i.visibility = View.GONE
        getMViewBiding().d.visibility = View.VISIBLE
        getMViewBiding().x.setOnClickListener { hideSaveViews(this, it) }
        getMViewBiding().y.setOnClickListener {
            // Saving waits for a click on y; this call only switches visibility and installs the
            // listeners, replacing any set by an earlier call.
            val str = getMViewBiding().e.text.toString().trim().replace("\n", "")
            // The name is trimmed, then newlines are removed, so " a\nb " becomes "ab" and a blank
            // or whitespace-only name is refused.
            if (TextUtils.isEmpty(str)) {
                showToast(resources.getString(R.string.name_cannot_empty))
            } else {
                getMViewBiding().E.visibility = View.GONE
                getMViewBiding().i.visibility = View.GONE
                getMViewBiding().d.visibility = View.GONE
                // When editing an existing work, the user chooses: "cover" reuses the old entity,
                // while "not covered" saves into a fresh GraffitiEntity().
                if (mViewModel.oldGraffitiEntity != null) {
                    HisignDialog.MessageDialogBuilder(this)
                        .setMessage(R.string.cover_work)
                        .addAction(R.string.not_covered,
                            object : HisignDialogAction.ActionListener {
                                override fun onClick(dialog: HisignDialog?, index: Int) {
                                    dialog?.dismiss()
                                    saveLocalOrRelease(isSaveGallery,
                                        false,
                                        str,
                                        GraffitiEntity(),
                                        isTemplate)
                                }
                            }).addAction(
                            R.string.cover,
                            object : HisignDialogAction.ActionListener {
                                override fun onClick(dialog: HisignDialog?, index: Int) {
                                    dialog?.dismiss()
                                    saveLocalOrRelease(isSaveGallery,
                                        false,
                                        str,
                                        mViewModel.oldGraffitiEntity ?: GraffitiEntity(),
                                        isTemplate)
                                }
                            }).show()
                } else {
                    saveLocalOrRelease(isSaveGallery,
                        false,
                        str,
                        GraffitiEntity(),
                        isTemplate)
                }
            }
        }
    }

    fun sendDevice() {
        // Nothing is sent when the screen parameters fail the check.
        if (!checkScreenParam()) return
        lifecycleScope.launch {
            // The send runs on the main thread inside lifecycleScope, so it is cancelled with the
            // activity.
            withContext(Dispatchers.Main) { sendDeviceInner(this@GraffitiAnimationActivity) }
        }
    }

    companion object {
        /**
         * Companion members have no instance, so the activity is passed in explicitly.
         */
        private fun hideSaveViews(activity: GraffitiAnimationActivity, view: View) {
            activity.apply {
                getMViewBiding().E.visibility = View.GONE
                getMViewBiding().i.visibility = View.GONE
                getMViewBiding().d.visibility = View.GONE
            }
        }

        private fun releaseToWorkShopAction(
            callback: TxtSaveSuccessCallback,
            activity: GraffitiAnimationActivity,
            dialog: HisignDialog,
            state: Int,
        ) {
            // Null paths are stored as empty strings.
            val txtPath = callback.txtPath ?: ""
            val compressPath = callback.compressPath ?: ""
            val entity = GraffitiEntity(name = callback.scrawlName.toString(),
                minPicturePath = callback.picturePath.toString(),
                preViewPath = compressPath,
                releaseTxtPath = txtPath,
                templateWidth = activity.mViewModel.arrayWidthSize,
                templateHeight = activity.mViewModel.arrayHeightSize
            )
            // 保存到本地数据库
            AppDatabase.getInstance(activity).graffitiDao.insert(entity)
            // Listeners are told to reload only after the insert; if the insert throws, neither
            // this nor the draft deletion runs.
            LiveEventBus.get("refresh_local").post("refresh_local")
            activity.showToast(activity.resources.getString(com.brileren.social.R.string.successfully_saved))
            activity.mViewModel.deleteDraft(activity.cacheDir.absolutePath)
        }
    }
}

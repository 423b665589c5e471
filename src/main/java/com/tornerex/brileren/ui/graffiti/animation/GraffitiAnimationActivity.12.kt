package com.tornerex.brileren.ui.graffiti.animation

import android.os.Environment
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiFragment
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView

/**
 * This activity is itself the callback for frame-view clicks, animation-frame list clicks, the
 * layer size dialog and the image import dialog.
 */
class GraffitiAnimationActivity : BaseActivity<ActivityAnimationBinding>(), MultiEditFrameView.IMultiEditFrameClickListener, GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener, LayerSizeChooseDialogFragment.ILayerSizeChooseListener, GraffitiImageImportDialogFragment.IGraffitiImageImportCallback {
    var animDuration: Long = 1000
}

package com.tornerex.brileren.ui.graffiti.animation

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import com.android.ddat.device.IDeviceManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.databinding.ActivityAnimationBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.view.MultiEditFrameView
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.chad.library.adapter4.dragswipe.QuickDragAndSwipe
import com.drakeet.multitype.MultiTypeAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch
import com.didi.drouter.api.DRouter

class GraffitiAnimationActivity: BaseActivity<ActivityAnimationBinding>(),
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    MultiEditFrameView.IMultiEditFrameClickListener,
    GraffitiImageImportDialogFragment.IGraffitiImageImportCallback,
    LayerSizeChooseDialogFragment.ILayerSizeChooseListener {
    private val mAnimationFrameItems by lazy { arrayListOf<GraffitiAnimationEntity>() }

    private val mAnimationFrameAdapter by lazy { MultiTypeAdapter() }

    /**
     * Frames can be dragged in any direction after a long press, and swipe-to-remove is off.
     */
    private val quickDragAndSwipe: QuickDragAndSwipe by lazy {
        QuickDragAndSwipe()
            .setDataCallback(GraffitiAnimationQuickDragAndSwipeCallback(mAnimationFrameItems))
            .setDragMoveFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            )
            .setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
            .setLongPressDragEnabled(true)
            .setSwipeEnabled(false)
            .setDragWithSelectOnly(true)
    }

    val mGraffitiPublishTxtImageViewModel: PublishViewModel by lazy { PublishViewModel(PublishHybridRepository()) }
}

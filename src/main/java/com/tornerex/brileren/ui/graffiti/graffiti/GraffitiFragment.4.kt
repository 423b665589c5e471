package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.Color
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.data.bean.getHorizontalFlip
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationViewModel
import com.tornerex.brileren.ui.graffiti.animation.GraffitiFragmentViewModel
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.log.CLog
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.dragswipe.listener.OnItemDragListener
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.noober.background.drawable.DrawableCreator
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
        GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
        GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
        TextTemplateViewBinder.ITextTemplateListener, IGraffitiTextEditCallback {
    internal val mPreviewAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter(mPreviewItems).apply {
            register(GraffitiPreviewBean::class.java, GraffitiPreviewBeanViewBinder(this@GraffitiFragment))
        }
    }

    private val mTextTemplateAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter(mTextTemplateItems).apply {
            register(
                TextTemplateEntity::class.java, TextTemplateViewBinder(
                    this@GraffitiFragment
                )
            )
        }
    }

    private val mGraffitiFragmentViewModel by lazy {
        activityViewModels<GraffitiFragmentViewModel>().value
    }

    internal val mViewModel: GraffitiAnimationViewModel by lazy {
        activityViewModels<GraffitiAnimationViewModel>().value
    }
}

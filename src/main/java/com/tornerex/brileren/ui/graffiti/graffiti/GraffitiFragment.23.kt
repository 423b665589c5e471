package com.tornerex.brileren.ui.graffiti.graffiti

import android.content.Intent
import androidx.core.view.GravityCompat
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import com.tornerex.brileren.data.bean.request.TemplateListRequest
import com.tornerex.brileren.data.bean.response.StickersResponse
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.databinding.FragmentGraffitiBinding
import com.tornerex.brileren.databinding.IncludeGraffitiMaterialBinding
import com.tornerex.brileren.databinding.IncludeGraffitiTextTemplateBinding
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiAnimationFrameViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationViewModel
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.IGraffitiTextEditCallback
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.chad.library.adapter4.QuickAdapterHelper
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brileren.social.R
import app.network.ResponseHelper

/***
 * 涂鸦主界面
 */
class GraffitiFragment : BaseFragment<FragmentGraffitiBinding>(),
    GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener,
    GraffitiAnimationFrameViewBinder.IGraffitiAnimationClickListener,
    TextTemplateViewBinder.ITextTemplateListener,
    IGraffitiTextEditCallback {
    private val mViewModel: GraffitiAnimationViewModel = GraffitiAnimationViewModel()

    //region 模板相关
    private val cacheDirAbsolutePath: String
        get() = requireContext().getTemplateDir().absolutePath

    private fun useStickers(result: String) {
        val item: StickersResponse = mViewModel.currentStickers
        // Read permission on the file URI is granted to this package before the drawable is
        // decoded from it.
        requireContext().grantUriPermission(
            requireContext().packageName,
            result.toFileUri(),
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        val drawable = result.toFileUri().toDrawable(requireContext())
        mViewBiding.pixelGraffitiView.addSticker(drawable, item.id)
        mViewBiding.drawerLayout.openDrawer(GravityCompat.START)
        (mViewBiding.quickRecyclerViewPreview.adapter as StickersEditAdapter).selectItem(item.id)
        // The current sticker is cleared once it has been placed on the canvas and selected in the
        // preview list.
        mViewModel.setCurrentStickers(null)
    }
}

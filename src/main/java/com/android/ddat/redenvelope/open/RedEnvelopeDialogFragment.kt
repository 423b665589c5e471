/*
 * Shows a full-screen, transparent dialog for one red envelope whose id and message id arrive as
 * fragment arguments. When the view is created, it wires the click handlers, subscribes to the
 * view model's detail LiveData and only then requests the detail. Each non-null detail shows the
 * header and picks one of four content states from receiveStatus and status. It then reports the
 * formatted state back to the chat message list through a routed service. A null detail closes the
 * dialog.
 */
package com.android.ddat.redenvelope.open

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.IRedEnvelopePageManager
import com.android.ddat.chat.export.IImBusinessManager
import com.android.ddat.export.redenvelope.entity.RedEnvelopeEntity
import com.android.ddat.image.IImageLoader
import com.android.ddat.redenvelope.databinding.RedEnvelopeDialogDetailBinding
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.tornerex.library.utils.subStringAndAppendMore
import com.didi.drouter.api.DRouter
import ui.WindowHelper

class RedEnvelopeDialogFragment : DialogFragment() {
    companion object {
        /**
         * The argument keys written here must match the ones read by mId and mMessageId.
         */
        fun getInstance(id: String, messageId: String): DialogFragment {
            return RedEnvelopeDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("RED_ENVELOPE_ID", id)
                    putString("RED_ENVELOPE_MESSAGE_ID", messageId)
                }
            }
        }
    }

    /**
     * Constructed directly rather than obtained from a ViewModelProvider, so it belongs to this
     * fragment instance alone.
     */
    private val mViewModel: RedEnvelopeViewModel by lazy {
        RedEnvelopeViewModel()
    }

    //红包Id
    private val mId: String by lazy {
        // Missing arguments yield an empty string instead of null, so the view model and router
        // calls always receive a non-null id.
        arguments?.getString("RED_ENVELOPE_ID") ?: ""
    }

    private val mMessageId: String by lazy {
        arguments?.getString("RED_ENVELOPE_MESSAGE_ID") ?: ""
    }

    /**
     * Assigned in onCreateView, which runs before onViewCreated, so initView and initObserver can
     * use it safely; touching it earlier throws.
     */
    private lateinit var mViewBinding: RedEnvelopeDialogDetailBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE,
            com.tornerex.libraray.utils.R.style.base_full_screen_dialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return RedEnvelopeDialogDetailBinding.inflate(inflater, container, false).apply {
            mViewBinding = this
        }.root
    }

    /**
     * Window attributes are set here because the dialog window exists by onStart; zero dim amount
     * plus a zero background color leave the screen behind fully visible.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.dimAmount = 0f
            WindowHelper.setBackgroundColor(0, this)
            setGravity(Gravity.CENTER)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()

        // The request is issued after the observer is registered, so the observer is already in
        // place when the result is posted.
        mViewModel.detailRedEnvelope(mId)
    }

    private fun initObserver() {
        // Bound to viewLifecycleOwner, so emissions stop once the view is destroyed and the
        // binding is never touched after that.
        mViewModel.redEnvelopeDetail.observe(viewLifecycleOwner) {
            if (it == null) {
                dismissAllowingStateLoss()
                return@observe
            }
            //加载基本信息
            mViewBinding.defaultGroup.show()
            // 加载头像并显示
            DRouter
                .build(IImageLoader::class.java)
                .getService()
                .loadAvatarImage(it.avatar ?: "", mViewBinding.ivRedSenderAvatar, 4.getDp())
            // The nickname is cut by subStringAndAppendMore(5), and a null nickname leaves only
            // the suffix text.
            mViewBinding.tvRedSenderInfo.text = "${it.nickname?.subStringAndAppendMore(5) ?: ""}发出的红包"
            //处理中间部分,需要注意的是，用户领取了，就不展示红包已领取完成了
            if (it.receiveStatus == "has_receive") {
                showReceivedState(it)
            } else if (it.receiveStatus == "no_receive") {
                // For example, no_receive with status "finish" shows the done text, "overdue"
                // shows the expired text, and any other status shows the open button.
                when (it.status) {
                    "finish" -> {
                        showDoneState(it)
                    }

                    "overdue" -> {
                        showExpiredState(it)
                    }
                    else -> {
                        showUnReceivedState(it)
                    }
                }
            }
            // 更新消息列表状态
            DRouter.build(IImBusinessManager::class.java).getService().updateRedEnvelopeMessageState(
                mMessageId,
                it.formatState()
            )
        }
    }

    private fun initView() {
        mViewBinding.ivRedEnvelopeClose.setOnClickListener {
            dismiss()
        }
        // The dialog closes right after launching the detail page, so returning from that page
        // does not show it again.
        mViewBinding.tvRedEnvelopeDetail.setOnClickListener {
            // 跳转详情页
            DRouter.build(IRedEnvelopePageManager::class.java).getService().startRedEnvelopeDetailActivity(
                requireContext(),
                mId
            )
            dismiss()
        }
        mViewBinding.ivRedEnvelopeIcon.setOnClickListener {
            // The button is only visible in the unreceived state.
            mViewModel.openRedEnvelope(mId)
        }
    }

    /**
     * 显示红包手慢了，红包派完了的状态
     */
    private fun showDoneState(redEnvelopeEntity: RedEnvelopeEntity) {
        //显示文案
        mViewBinding.tvRedEnvelopeMessage.show()
        mViewBinding.tvRedEnvelopeMessage.text = "手慢了，红包派完了"
        //按钮消失
        mViewBinding.ivRedEnvelopeIcon.hide()
        //红币数量消失
        mViewBinding.tvRedEnvelopeDiamondCount.hide()
        //群红包才显示查看明细
        mViewBinding.tvRedEnvelopeDetail.showOrHide(redEnvelopeEntity.isGroupRedEnvelope())
        //红币单位消失
        mViewBinding.ivRedEnvelopeDiamondUnit.hide()
    }

    /**
     * 显示红包已过期的状态
     */
    private fun showExpiredState(redEnvelopeEntity: RedEnvelopeEntity) {
        //显示文案
        mViewBinding.tvRedEnvelopeMessage.show()
        mViewBinding.tvRedEnvelopeMessage.text = "该红包已过期，无法领取"
        //按钮消失
        mViewBinding.ivRedEnvelopeIcon.hide()
        //红币数量消失
        mViewBinding.tvRedEnvelopeDiamondCount.hide()
        //群红包才显示查看明细
        mViewBinding.tvRedEnvelopeDetail.showOrHide(redEnvelopeEntity.isGroupRedEnvelope())
        //红币单位消失
        mViewBinding.ivRedEnvelopeDiamondUnit.hide()
    }

    /**
     * 显示红包已领取的状态,不管什么状态，都显示已领取
     */
    private fun showReceivedState(redEnvelopeEntity: RedEnvelopeEntity) {
        //隐藏文案
        mViewBinding.tvRedEnvelopeMessage.hide()
        //按钮消失
        mViewBinding.ivRedEnvelopeIcon.hide()
        //显示查看明细
        mViewBinding.tvRedEnvelopeDetail.show()
        // The received amount is shown as plain text, with no formatting.
        mViewBinding.tvRedEnvelopeDiamondCount.text = redEnvelopeEntity.userIntegral.toString()
        //红币数量显示
        mViewBinding.tvRedEnvelopeDiamondCount.show()
        //红币单位显示
        mViewBinding.ivRedEnvelopeDiamondUnit.show()
    }

    /**
     * 显示未领取的状态
     */
    private fun showUnReceivedState(redEnvelopeEntity: RedEnvelopeEntity) {
        //显示文案
        mViewBinding.tvRedEnvelopeMessage.text = redEnvelopeEntity.packetContent
        // The text is set before the view is shown, so the envelope's own message is what appears,
        // not text left from an earlier state.
        mViewBinding.tvRedEnvelopeMessage.show()
        //按钮显示
        mViewBinding.ivRedEnvelopeIcon.show()
        //红币数量消失
        mViewBinding.tvRedEnvelopeDiamondCount.hide()
        //群红包才显示查看明细
        mViewBinding.tvRedEnvelopeDetail.showOrHide(redEnvelopeEntity.isGroupRedEnvelope())
        //红币单位消失
        mViewBinding.ivRedEnvelopeDiamondUnit.hide()
    }
}

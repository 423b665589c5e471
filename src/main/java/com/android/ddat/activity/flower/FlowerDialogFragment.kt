/*
 * Shows a full-width, bottom-aligned dialog for sending a gift to one dynamic, whose id comes from
 * the fragment arguments. FlowerDialogViewModel supplies the gift list, the user balance,
 * shortfall and send results, and error messages through observers set up in onViewCreated.
 * Tapping the reward button sends the first checked gift. When a send result arrives, the dialog
 * posts the dynamic id on an event bus, plays a fade, scale and hold animation, and then dismisses
 * itself.
 */
package com.android.ddat.activity.flower

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.databinding.DynamicDialogFlowerSendGiftBinding
import com.android.ddat.activityexport.entity.GiftEntity
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.payexport.IPayPageManager
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.jeremyliao.liveeventbus.LiveEventBus

import com.didi.drouter.api.DRouter

import ui.WindowHelper

class FlowerDialogFragment : BaseDialogFragment() {

    companion object {

        private const val OBJECT_ID = "OBJECT_ID"

        /**
         * Stores the dynamic id in the arguments bundle, so mDynamicId can read it back even after
         * the fragment is recreated.
         */
        fun getInstance(objectId: String): FlowerDialogFragment {
            return FlowerDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(OBJECT_ID, objectId)
                }
            }
        }
    }


    /**
     * Assigned in onCreateView; every use goes through a safe call, so UI code that runs with no
     * binding does nothing.
     */
    private var mViewBinding: DynamicDialogFlowerSendGiftBinding? = null


    private val mFlowerDialogViewModel: FlowerDialogViewModel by lazy {
        ViewModelProvider(this)[FlowerDialogViewModel::class.java]
    }

    /**
     * The adapter holds this same list by reference; the gift-list observer edits it in place and
     * then notifies the adapter.
     */
    private val mGiftItems: ArrayList<GiftEntity> by lazy {
        arrayListOf()
    }
    private val mGiftAdapter by lazy {
        MultiTypeAdapter().apply {
            register(GiftEntity::class.java,GiftEntityViewBinder())
            items = mGiftItems
        }
    }

    /**
     * A missing argument becomes an empty string, which is passed unchanged to sendGift and the
     * event bus.
     */
    private val mDynamicId by lazy {
        arguments?.getString(OBJECT_ID) ?: ""
    }
    private fun initData(){
        mFlowerDialogViewModel.getGiftList()
    }

    private fun initObserver(){
        // Each new list replaces the old items and checks the first gift as the default. An empty
        // list leaves nothing checked, so a reward tap only shows a toast.
        mFlowerDialogViewModel.giftList.observe(this){
            mGiftItems.clear()
            mGiftItems.addAll(it)
            mGiftItems.firstOrNull()?.isCheck = true
            mGiftAdapter.notifyDataSetChanged()
        }
        mFlowerDialogViewModel.userBalanceInfo.observe(this){
            // A balance that failed to load is posted as null and leaves the numbers as they were.
            if (it == null) return@observe
            mViewBinding?.tvCoinNumber?.text = it.integral.toString()
            mViewBinding?.tvFlowerNumber?.text = it.flowerNum.toString()
        }
        mFlowerDialogViewModel.balanceNotEnough.observe(this){
            // Unlike the tvCharge button, this charge dialog is opened with needIntegral, the
            // amount the send requires.
            val chargeDialog = DRouter.build(IPayPageManager::class.java).getService().getChargeDialog(requireContext(),it.needIntegral)
            chargeDialog?.show(childFragmentManager,"chargeDialog")
        }
        // The posted value is the gift that was sent, and its icon is shown in the success
        // animation.
        mFlowerDialogViewModel.sendGiftResult.observe(this){
            playSendSuccessAnim(it)
        }

        mFlowerDialogViewModel.errorMessage.observe(this){
            showToast(it)
        }
    }

    private fun initView(){
        mViewBinding?.rvGiftList?.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        mViewBinding?.rvGiftList?.adapter = mGiftAdapter

        mViewBinding?.tvCharge?.setOnClickListener {
            val chargeDialog = DRouter.build(IPayPageManager::class.java).getService().getChargeDialog(requireContext())
            chargeDialog?.show(childFragmentManager,"chargeDialog")
        }

        // the button stays disabled for 200 ms after a tap to ignore repeated taps
        mViewBinding?.tvReward?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                v.isClickable = false
                // Takes the first gift whose isCheck is true; both false and null count as
                // unchecked.
                val giftEntity = mGiftItems.firstOrNull {
                    it.isCheck == true
                }
                if (giftEntity == null) showToast("\u8bf7\u9009\u62e9\u793c\u7269")
                else {
                    mFlowerDialogViewModel.sendGift(mDynamicId,giftEntity)
                }
                v.postDelayed({v.isClickable = true},200)
            }
        })
    }



    private fun playSendSuccessAnim(giftEntity: GiftEntity) {
        // Announces the rewarded dynamic id on DYNAMIC_REWARD_ADD before any animation runs.
        LiveEventBus.get<String>("DYNAMIC_REWARD_ADD").post(mDynamicId)
        mViewBinding?.ivScaleImage?.let {
            // A null icon is passed as an empty string.
            DRouter.build(IImageLoader::class.java).getService().loadImage(giftEntity.icon?:"",it)
        }

        // The panel is set to zero scale before it is shown, so the scale-up starts from nothing
        // instead of flashing at full size.
        mViewBinding?.clFlowerSendGift?.scaleX = 0f
        mViewBinding?.clFlowerSendGift?.scaleY = 0f

        mViewBinding?.clFlowerSendGift?.show()

        // The first stage fades out the gift list, the tips and the reward button together over
        // 100 ms.
        val vAlpha1 = ObjectAnimator.ofFloat(mViewBinding?.rvGiftList, View.ALPHA, 1f, 0f)
        val vAlpha2 = ObjectAnimator.ofFloat(mViewBinding?.tvRewardTips, View.ALPHA, 1f, 0f)
        val vAlpha3 = ObjectAnimator.ofFloat(mViewBinding?.tvReward, View.ALPHA, 1f, 0f)

        vAlpha1.duration = 100L
        vAlpha2.duration = 100L
        vAlpha3.duration = 100L

        val playTogether1 = AnimatorSet().apply {
            playTogether(vAlpha1,vAlpha2,vAlpha3)
        }

        // The keyframes 0, 0.5 and 1 with a linear interpolator grow the panel evenly, reaching
        // half size at 50 ms and full size at 100 ms.
        val scaleX2 = ObjectAnimator.ofFloat(mViewBinding?.clFlowerSendGift,View.SCALE_X,0f,0.5f,1f)
        val scaleY2 = ObjectAnimator.ofFloat(mViewBinding?.clFlowerSendGift,View.SCALE_Y,0f,0.5f,1f)
        scaleX2.duration = 100L
        scaleY2.duration = 100L
        val playTogether2 = AnimatorSet().apply {
            interpolator = LinearInterpolator()
            playTogether(scaleX2,scaleY2)
        }

        // Alpha stays at 1 throughout, so this animator only holds the panel visible for 1000 ms.
        val vAlpha4 = ObjectAnimator.ofFloat(mViewBinding?.clFlowerSendGift, View.ALPHA, 1f, 1f, 1f)
        vAlpha4.duration = 1000L

        // Runs the fade, the scale and the hold one after another.
        val playSequentially = AnimatorSet().apply {
            playSequentially(playTogether1,playTogether2,vAlpha4)
        }
        playSequentially.addListener(object : Animator.AnimatorListener{

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

            // Closing waits for the whole sequence: 100 ms fade, 100 ms scale and a 1000 ms hold,
            // so the dialog dismisses about 1200 ms after a successful send, even if the app has
            // gone to the background and saved its state by then.
            override fun onAnimationEnd(animation: Animator) {
                dismissAllowingStateLoss()
            }

        })
        playSequentially.start()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated with attachToRoot false because the dialog attaches the returned
        // root itself.
        mViewBinding = DynamicDialogFlowerSendGiftBinding.inflate(inflater,container,false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // The window is changed after super.onStart, when the dialog window exists. It is made
        // full width, sized to its content, anchored to the bottom, and given a background colour
        // value of 0.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
    }

    override fun onResume() {
        super.onResume()

        // Requests the logged-in user's balance on every resume, not just once at creation.
        val loginUserId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        mFlowerDialogViewModel.getUserInfo(loginUserId)
    }

    /**
     * Views and the adapter are set up before the observers and the gift-list request, so an
     * incoming list always finds the adapter attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
        initData()
    }

}

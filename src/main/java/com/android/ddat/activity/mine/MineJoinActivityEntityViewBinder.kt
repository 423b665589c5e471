/*
 * Renders one joined-activity row in a RecyclerView list from a ClubActivityEntity, including an
 * action row (bill, sign-in, poster, evaluation, review, review-fail reason) whose buttons are
 * shown or hidden by the entity's state. It also sizes those buttons to fit how many are visible.
 * onCreateViewHolder builds a ViewHolder that wires its click handlers once. onBindViewHolder
 * stores the item with bindData, sizes the buttons and toggles each view. Click handlers read the
 * stored entity at click time and may change it (red point, closed popup, evaluation status). Most
 * of them forward to the optional listener, open a dialog or route to another page.
 */
package com.android.ddat.activity.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.activitydetail.dialog.ActivityEvaluateDialogFragment
import com.android.ddat.activity.widght.ActivityCardView
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.tornerex.common.DTActivityManager
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter
import com.tornerex.library.commondialog.DisplayUtil

/**
 * A null listener is allowed; clicks that only forward to it then do nothing, while local effects
 * such as hiding the red dot or the tips layer still happen.
 */
class MineJoinActivityEntityViewBinder(val listener: IMiniActivityCardClickListener? = null) :
    ItemViewBinder<ClubActivityEntity, MineJoinActivityEntityViewBinder.ViewHolder>() {
    /**
     * Keeps the owning adapter so the evaluation callback can refresh this row's position after
     * the holder is created.
     */
    class ViewHolder(
        itemView: View,
        listener: IMiniActivityCardClickListener?,
        val adapter: MultiTypeAdapter
    ) : RecyclerView.ViewHolder(itemView) {
        val activityCard: ActivityCardView = itemView.findViewById(R.id.activityCard)

        /**
         * 审核不通过
         */
        val tvReviewFail: TextView = itemView.findViewById(R.id.tvReviewFail)

        /**
         * 账单
         */
        val tvBill: TextView = itemView.findViewById(R.id.tvBill)

        /**
         * 签到
         */
        val tvSignIn: TextView = itemView.findViewById(R.id.tvSignIn)

        /**
         * 活动海报
         */
        val tvPoster: TextView = itemView.findViewById(R.id.tvPoster)

        /**
         * 活动评价
         */
        val tvEvaluate: TextView = itemView.findViewById(R.id.tvEvaluate)

        /**
         * 复盘
         */
        val tvReview: TextView = itemView.findViewById(R.id.tvReview)

        /**
         * 账单红点
         */
        val vBillRedDot: View = itemView.findViewById(R.id.vBillRedDot)

        /**
         * 账单提示浮层
         */
        val llBillTips: LinearLayout = itemView.findViewById(R.id.llBillTips)
        val tvBillTips: TextView = itemView.findViewById(R.id.tvBillTips)
        val tvEvaluateTips: TextView = itemView.findViewById(R.id.tvEvaluateTips)
        /**
         * Set by bindData on every bind; the click handlers read it, so a click before the first
         * bind would throw for an uninitialized lateinit property.
         */
        private lateinit var mClubActivityEntity: ClubActivityEntity

        private fun onActivityCardClick(listener: IMiniActivityCardClickListener?, view: View) {
            listener?.onClickViewActivity(view.context, mClubActivityEntity)
        }

        /**
         * Clears the red point on the entity and hides the dot in place without rebinding, only
         * when the bill is viewable; the listener is told of the click in every case.
         */
        private fun onBillClick(listener: IMiniActivityCardClickListener?, view: View) {
            if (mClubActivityEntity.hasViewBill()) {
                mClubActivityEntity.removeViewBillRedPoint()
                vBillRedDot.hide()
            }
            listener?.onClickBill(mClubActivityEntity)
        }

        /**
         * Passes absoluteAdapterPosition so the listener knows which row was tapped; nothing is
         * sent if the entity no longer allows sign-in.
         */
        private fun onSignInClick(listener: IMiniActivityCardClickListener?, view: View) {
            if (mClubActivityEntity.canShowSignIn()) {
                listener?.onClickSignInActivity(mClubActivityEntity, absoluteAdapterPosition)
            }
        }

        private fun onReviewClick(listener: IMiniActivityCardClickListener?, view: View) {
            if (mClubActivityEntity.canShowReview()) {
                listener?.onClickPostDynamicForActivity(mClubActivityEntity, absoluteAdapterPosition)
            }
        }

        /**
         * Only a failed review shows the dialog, which displays the entity's auditRemark.
         */
        private fun onReviewFailClick(view: View) {
            if (mClubActivityEntity.isReviewFailed()) {
                HisignDialog.MessageDialogBuilder(view.context)
                    .setMessage("审核未通过原因：${mClubActivityEntity.auditRemark}")
                    .addErrorAction("我知道了") { dialog, index ->

                    }
                    .show()
            }
        }

        /**
         * Resolves the page manager through DRouter at click time; a null activity id is passed on
         * as an empty string.
         */
        private fun onPosterClick(view: View) {
            if (mClubActivityEntity.canShowPoster()) {
                DRouter.build(IActivityPageManager::class.java).getService().run {
                    this.startActivityShareRecordActivity(view.context, mClubActivityEntity.id ?: "")
                }
            }
        }

        private fun onEvaluateClick(view: View) {
            if (mClubActivityEntity.canShowEvaluate()) {
                showEvaluateDialog(mClubActivityEntity.id ?: "", mClubActivityEntity.evaluateExp)
            }
        }

        /**
         * Setting hasClosePopup makes the check in onBindViewHolder keep the tips layer hidden on
         * later binds of the same entity object.
         */
        private fun onCloseBillTipsClick(listener: IMiniActivityCardClickListener?, view: View) {
            mClubActivityEntity.hasClosePopup = true
            llBillTips.hide()
            listener?.onClickCloseBillTips(mClubActivityEntity)
        }

        /**
         * 打开评价弹框
         */
        private fun showEvaluateDialog(activityId: String, evaluateExp: String? = null) {
            // Uses the current foreground activity, not the row's context, and returns without
            // showing anything if there is none or it is not a FragmentActivity, because the
            // dialog fragment needs a support FragmentManager.
            val currentActivity = DTActivityManager.getInstance().getCurrentActivity() ?: return
            if (currentActivity is FragmentActivity) {
                val instance = ActivityEvaluateDialogFragment.getInstance(
                    activityId = activityId,
                    evaluateExp = evaluateExp,
                    callback = object : ActivityEvaluateDialogFragment.IActivityEvaluateCallback {
                        // Marks the entity as evaluated, then asks the adapter to rebind this row
                        // so canShowEvaluate is recomputed and the evaluate button and its tips
                        // update.
                        override fun onEvaluateSuccess() {
                            mClubActivityEntity.updateEvaluateStatus()
                            adapter.notifyItemChanged(absoluteAdapterPosition)
                        }
                    })
                instance.show(currentActivity.supportFragmentManager, "ActivityEvaluateDialogFragment")
            }
        }

        fun bindData(item: ClubActivityEntity) {
            this.mClubActivityEntity = item
        }

        /**
         * With 4 or more buttons, the screen width minus (count - 1) gaps of 8dp and 56dp more is
         * split evenly using integer division. At 1080px wide with 1dp = 3px and count 4, 3 * (3 *
         * 8 + 56) = 240 is reserved, so each button is (1080 - 240) / 4 = 210px wide with 13sp
         * text. Below 4, each button is a fixed 88dp with 14sp text.
         */
        fun setButtonWidth(buttonCount: Int) {
            val width = if (buttonCount >= 4) {
                (DisplayUtil.getScreenWidth(itemView.context) - 1.dp * ((buttonCount - 1) * 8 + 56)) / buttonCount
            } else {
                88.dp
            }
            val textSize = if (buttonCount >= 4) {
                13F
            } else {
                14F
            }
            // 审核未通过
            tvReviewFail.run {
                layoutParams = layoutParams.apply {
                    this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                setPadding(16.dp, 0, 16.dp, 0)
                setTextSize(textSize)
            }
            // 账单
            tvBill.run {
                layoutParams = layoutParams.apply {
                    this.width = width
                }
                setTextSize(textSize)
            }
            // 签到
            tvSignIn.run {
                layoutParams = layoutParams.apply {
                    this.width = width
                }
                setTextSize(textSize)
            }

            // 海报
            tvPoster.run {
                layoutParams = layoutParams.apply {
                    this.width = width
                }
                setTextSize(textSize)
            }

            // 活动评价
            tvEvaluate.run {
                layoutParams = layoutParams.apply {
                    this.width = width
                }
                setTextSize(textSize)
            }

            // 复盘
            tvReview.run {
                layoutParams = layoutParams.apply {
                    this.width = width
                }
                setTextSize(textSize)
            }
        }

        /**
         * Listeners are attached once per holder, and each one reads mClubActivityEntity when
         * tapped, so they act on whichever item is bound at that moment.
         */
        init {
            activityCard.setOnClickListener { v -> this.onActivityCardClick(listener, v) }
            tvBill.setOnClickListener { v -> this.onBillClick(listener, v) }
            tvSignIn.setOnClickListener { v -> this.onSignInClick(listener, v) }
            tvReview.setOnClickListener { v -> this.onReviewClick(listener, v) }
            // Passes itemView instead of the tapped view; the handler only uses it for its
            // context.
            tvReviewFail.setOnClickListener { this.onReviewFailClick(itemView) }
            tvPoster.setOnClickListener { this.onPosterClick(itemView) }
            tvEvaluate.setOnClickListener { v -> this.onEvaluateClick(v) }
            llBillTips.setOnClickListener { v -> this.onCloseBillTipsClick(listener, v) }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_mine_join_activity, parent, false)
        // The adapter given here is the one this binder is registered with, and the holder keeps
        // it for later refreshes.
        return ViewHolder(root, this.listener, adapter)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ClubActivityEntity) {
        // Must come first so the entity is stored before any handler can run for this item.
        holder.bindData(item)
        // Sizing uses the entity's reported showButtonCount, not a count of the buttons made
        // visible below.
        holder.setButtonWidth(item.showButtonCount)
        holder.activityCard.setActivity(item, true)
        // When both the add-bill and view-bill states hold, the add label wins; with neither, the
        // bill button is hidden.
        if (item.hasAddBill()) {
            holder.tvBill.show()
            holder.tvBill.text = "活动账单"
        } else if (item.hasViewBill()) {
            holder.tvBill.show()
            holder.tvBill.text = "查看账单"
        } else {
            holder.tvBill.hide()
        }
        // The red dot's visibility follows its own flag and is set separately from the bill button
        // above.
        holder.vBillRedDot.showOrHide(item.needShowBillRedPoint())
        holder.tvReviewFail.showOrHide(item.isReviewFailed())
        holder.tvSignIn.showOrHide(item.canShowSignIn())
        holder.tvPoster.showOrHide(item.canShowPoster())
        holder.tvReview.showOrHide(item.canShowReview())
        val canShowEvaluate = item.canShowEvaluate()
        holder.tvEvaluate.showOrHide(canShowEvaluate)
        // The evaluation tips use the same flag as the evaluate button, so both are shown or
        // hidden together.
        holder.tvEvaluateTips.showOrHide(canShowEvaluate)
        // hasClosePopup is nullable, so both null and false still let the popup appear when
        // needShowBillPopup is true.
        if (item.hasClosePopup != true && item.needShowBillPopup()) {
            holder.llBillTips.show()
        } else {
            holder.llBillTips.hide()
        }
    }
}

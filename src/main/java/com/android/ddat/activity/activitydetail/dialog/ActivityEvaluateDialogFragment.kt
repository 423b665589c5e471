/*
 * Shows a dialog that collects three star ratings for an activity and submits them through a view
 * model. getInstance puts the activity id and optional experience text in the arguments and sets
 * the callback on the instance. onViewCreated sets up the rating listeners and the submit button,
 * then starts observing results. Submit stays half transparent and disabled until all three
 * ratings are above zero. A result with code 0 shows a toast, calls the callback and dismisses the
 * dialog; any other code shows the returned message instead.
 */
package com.android.ddat.activity.activitydetail.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.activity.activitydetail.ActivityEvaluateViewModel
import com.android.ddat.activity.databinding.ActivityDialogEvaluateBinding
import com.android.ddat.toastexport.IToast
import com.tornerex.library.span.SpanBuilderHelper
import com.didi.drouter.api.DRouter

class ActivityEvaluateDialogFragment: DialogFragment() {

    companion object {
        /**
         * [activityId] 活动id
         * [listener] 评价成功回调
         * [evaluateExp] 评价获得的经验值
         * */
        fun getInstance(activityId: String, evaluateExp: String? = null, listener: IActivityEvaluateCallback): DialogFragment {
            // The callback is kept only in a field, while the id and experience text go into the
            // arguments Bundle.
            val fragment = ActivityEvaluateDialogFragment()
            fragment.arguments = Bundle().apply {
                putString(ACTIVITY_ID, activityId)
                putString(EVALUATE_EXP, evaluateExp)
            }
            fragment.listener = listener
            return fragment
        }

        private const val ACTIVITY_ID = "ACTIVITY_ID"
        private const val EVALUATE_EXP = "EVALUATE_EXP"
    }

    private var viewBinding: ActivityDialogEvaluateBinding? = null

    /**
     * Created on first use and scoped to this fragment, so it is shared by the click handler and
     * the observer.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[ActivityEvaluateViewModel::class.java]
    }

    interface IActivityEvaluateCallback {
        fun onEvaluateSuccess()
    }

    private var listener: IActivityEvaluateCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = ActivityDialogEvaluateBinding.inflate(inflater, container, false)
        // The non-null assertion holds because the binding was assigned on the line above.
        return viewBinding!!.root
    }

    override fun onStart() {
        super.onStart()
        // Wrap-content sizing and a transparent window background leave only the inflated layout
        // visible, centered on screen.
        dialog?.window?.attributes?.width = WRAP_CONTENT
        dialog?.window?.attributes?.height = WRAP_CONTENT
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initObserver()
    }

    /**
     * 检查是否可以提交评价
     * */
    private fun checkCanSubmitEvaluate() {
        // A missing binding or rating bar counts as 0, which keeps submit disabled; for example,
        // ratings 3, 0 and 5 leave it disabled.
        if (viewBinding?.ratingBarA?.rating?: 0F > 0F && viewBinding?.ratingBarB?.rating?: 0F > 0F && viewBinding?.ratingBarC?.rating?: 0F > 0F) {
            viewBinding?.tvEvaluateSubmit?.alpha = 1F
            viewBinding?.tvEvaluateSubmit?.isEnabled = true
        } else {
            viewBinding?.tvEvaluateSubmit?.alpha = 0.5F
            viewBinding?.tvEvaluateSubmit?.isEnabled = false
        }
    }

    private fun initObserver() {
        // 观察评价活动结果
        viewModel.activityEvaluateResult.observe(this) {
            // Only code 0 counts as success; the callback and dismiss run only on this branch.
            if (it.code == 0) {
                (DRouter.build(IToast::class.java).getService() as IToast).showToast("评价成功")
                listener?.onEvaluateSuccess()
                dismiss()
            } else {
                (DRouter.build(IToast::class.java).getService() as IToast).showToast(it.message?:"")
            }
        }
    }

    private fun initView() {
        // 设置各项评分的rating bar的监听
        viewBinding?.ratingBarA?.setOnRatingBarChangeListener { ratingBar, _, _ ->
            checkCanSubmitEvaluate()
        }
        viewBinding?.ratingBarB?.setOnRatingBarChangeListener { ratingBar, _, _ ->
            checkCanSubmitEvaluate()
        }
        viewBinding?.ratingBarC?.setOnRatingBarChangeListener { ratingBar, _, _ ->
            checkCanSubmitEvaluate()
        }

        // 评价按钮点击事件
        viewBinding?.tvEvaluateSubmit?.setOnClickListener {
            // A missing id is sent as an empty string, and each missing rating is sent as 0.
            viewModel.evaluateActivity(arguments?.getString(ACTIVITY_ID)?: "", viewBinding?.ratingBarA?.rating?: 0F, viewBinding?.ratingBarB?.rating?: 0F, viewBinding?.ratingBarC?.rating?: 0F)
        }

        viewBinding?.ivEvaluateClose?.setOnClickListener {
            dismiss()
        }

        // Builds the label "提交" at size 16. Any non-empty experience text is appended directly
        // after it at size 14, with no separator.
        val submitBuilder = SpannableStringBuilder()
        SpanBuilderHelper.addTextSizeSpan(submitBuilder, 16, "提交")
        val evaluateExp = arguments?.getString(EVALUATE_EXP)
        if (!evaluateExp.isNullOrEmpty()) {
            SpanBuilderHelper.addTextSizeSpan(submitBuilder, 14, evaluateExp)
        }

        viewBinding?.tvEvaluateSubmit?.text = submitBuilder
        // Starts in the same disabled state that checkCanSubmitEvaluate sets when all ratings are
        // zero.
        viewBinding?.tvEvaluateSubmit?.alpha = 0.5F
        viewBinding?.tvEvaluateSubmit?.isEnabled = false
    }
}

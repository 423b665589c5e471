/*
 * A bottom-anchored dialog lets the user pick one refund rule from a fixed list of hour values (0,
 * 3, 12, 24, 48, 72) and hands the choice back through IRefundRulesChooseListener. getInstance
 * stores the preselected hour in the arguments, using -1 for none, and sets the listener on the
 * new instance. onCreateView checks that the required views exist before binding. onViewCreated
 * then attaches the adapter before initData fills the shared list and marks the preselected item.
 * Each choice from the item binder re-evaluates the confirm button, and confirm delivers the first
 * checked item and dismisses.
 */
package com.android.ddat.activity.create

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.android.ddat.activity.R
import com.android.ddat.activity.create.adapter.RefundRulesViewBinder
import com.android.ddat.activity.create.entity.RefundRules
import com.android.ddat.activity.databinding.ActivityDialogRefundRulesChooseBinding
import com.tornerex.common.base.view.BaseDialogFragment
import com.drakeet.multitype.MultiTypeAdapter
import android.graphics.drawable.ColorDrawable

/**
 * 退款规则选择页
 */
class RefundRulesChooseDialogFragment : BaseDialogFragment(), RefundRulesViewBinder.IRefundRulesChooseListener {

    /**
     * Set only in onCreateView once every required view is found, so it is null before that and
     * all uses go through safe calls.
     */
    private var mViewBinding: ActivityDialogRefundRulesChooseBinding? = null
    private var mRefundRulesChooseListener: IRefundRulesChooseListener? = null
    /**
     * The adapter holds this same list as its items, so changing it and calling
     * notifyDataSetChanged refreshes what is shown.
     */
    private val mRefundRuleItems: ArrayList<RefundRules> by lazy { ArrayList() }
    /**
     * Registers the item binder with this fragment as its choose callback, so item taps reach
     * onRefundRulesChoose.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(RefundRules::class.java, RefundRulesViewBinder(this@RefundRulesChooseDialogFragment))
            items = mRefundRuleItems
        }

    }

    /**
     * Confirm is enabled and fully opaque only while at least one item is checked; otherwise it is
     * disabled and drawn at half opacity.
     */
    private fun checkConfirmEnable() {
        val currentCheckItem = mRefundRuleItems.firstOrNull { it.isCheck == true }
        mViewBinding?.tvConfirm?.isEnabled = currentCheckItem != null
        mViewBinding?.tvConfirm?.alpha = if (currentCheckItem == null)  0.5f else 1.0f
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * The toast guards the case where nothing is checked; otherwise only the first checked item is
     * reported before closing.
     */
    private fun onConfirmClick(view: View) {
        val currentCheckItem = mRefundRuleItems.firstOrNull { it.isCheck == true }
        if (currentCheckItem == null) {
            showToast("请选择退款政策")
        } else {
            mRefundRulesChooseListener?.onRefundRulesSelected(currentCheckItem)
            dismiss()
        }
    }

    private fun initData() {
        // getInstance always stores an Int, so -1 means no preselection; if arguments exist
        // without the key, getInt yields 0 and the first option would be marked.
        val keyRules = arguments?.getInt(KEY_RULES) ?: null
        mRefundRuleItems.run {
            // Clearing first keeps repeated calls from duplicating the six options.
            clear()
            add(RefundRules(0))
            add(RefundRules(3))
            add(RefundRules(12))
            add(RefundRules(24))
            add(RefundRules(48))
            add(RefundRules(72))
            // Only the first item whose hour equals keyRules is checked; for example 24 marks the
            // fourth item, while -1 matches none and confirm stays disabled.
            firstOrNull { item ->
                keyRules?.let {
                    return@firstOrNull it == item.hour
                }
                return@firstOrNull false
            }?.isCheck = true

            mAdapter.notifyDataSetChanged()
            checkConfirmEnable()
        }

    }

    /**
     * Runs before initData so the adapter is attached and the buttons exist when the list is
     * filled and the confirm state is set.
     */
    private fun initView() {
        mViewBinding?.tvCancel?.setOnClickListener(::onCancelClick)
        mViewBinding?.tvConfirm?.setOnClickListener(::onConfirmClick)
        mViewBinding?.rvRefundRules?.layoutManager = LinearLayoutManager(context)
        mViewBinding?.rvRefundRules?.adapter = mAdapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_dialog_refund_rules_choose, container, false)
        // id follows the view currently being checked, so on failure the exception names the first
        // missing one; for example, a missing tvConfirm reports that resource name.
        var id = R.id.rvRefundRules
        val rvRefundRules = ViewBindings.findChildViewById<RecyclerView>(view, id)
        if (rvRefundRules != null) {
            id = R.id.tvCancel
            val tvCancel = ViewBindings.findChildViewById<TextView>(view, id)
            if (tvCancel != null) {
                id = R.id.tvConfirm
                val tvConfirm = ViewBindings.findChildViewById<TextView>(view, id)
                if (tvConfirm != null) {
                    id = R.id.tvRefundTips
                    if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                        id = R.id.tvRefundTitle
                        if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                            val root = view
                            mViewBinding = ActivityDialogRefundRulesChooseBinding.bind(root)
                            return root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Only recomputes the confirm button from the check flags in the shared list.
     */
    override fun onRefundRulesChoose(refundRules: RefundRules) {
        checkConfirmEnable()
    }

    /**
     * Window attributes are adjusted here because the dialog window exists by onStart: full width,
     * content height, bottom gravity.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.run {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog?.window?.let {
                // Colour value 0 is fully transparent, so only the layout's own background is
                // drawn.
                it.setBackgroundDrawable(ColorDrawable(0))
            }
            dialog?.window?.setGravity(Gravity.BOTTOM)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * 退款规则选择结果监听
     */
    interface IRefundRulesChooseListener {
        /**
         * Called once with the chosen rule, just before the dialog dismisses.
         */
        fun onRefundRulesSelected(refundRules: RefundRules)
    }

    companion object {
        private const val TAG = "RefundRulesChooseDialogFragment"
        private const val KEY_RULES = "KEY_RULE"
        /**
         * The listener is set directly on the instance, not stored in the arguments.
         */
        fun getInstance(keyRules: Int? = null, listener: IRefundRulesChooseListener): RefundRulesChooseDialogFragment {
            val fragment = RefundRulesChooseDialogFragment()
            val bundle = Bundle()
            // A null keyRules becomes -1, which equals none of the offered hours.
            val rules = when (keyRules) {
                null -> -1
                else -> keyRules
            }
            bundle.putInt(KEY_RULES, rules)
            fragment.arguments = bundle
            fragment.mRefundRulesChooseListener = listener
            return fragment
        }
    }

}

/*
 * Bottom-anchored dialog with a title, a back button, an action button and an option wheel for
 * choosing one item. newInstance puts the title, and the preselected item when it is Parcelable,
 * in the arguments, and initData shows the title. The wheel listener keeps the last reported item
 * that implements BaseSingleItemChooseInterface, and the action button hands it to the
 * activity-scoped SingleItemChooseViewModel before dismissing. onCreateView binds the layout by
 * hand, then onViewCreated wires the listeners.
 */
package com.android.ddat.task.edit.dialog

import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.android.ddat.task.R
import com.android.ddat.task.databinding.DialogSingleItemChooseBinding
import com.android.ddat.task.edit.CreateTaskViewModel
import com.android.ddat.task.edit.SingleItemChooseViewModel
import com.android.ddat.task.entity.BaseSingleItemChooseInterface
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout

/**
 * 单项选择
 */
class SingleItemChooseDialogFragment : DialogFragment() {
    private var mViewBinding: DialogSingleItemChooseBinding? = null
    /**
     * Stays null until the wheel reports a selection, so confirming before that only dismisses and
     * posts nothing.
     */
    private var mChooseSingleItem: BaseSingleItemChooseInterface? = null
    private val mViewModel: CreateTaskViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CreateTaskViewModel::class.java)
    }

    companion object {
        private const val TAG = "SingleItemChooseDialogFragment"
        fun newInstance(
            title: String,
            selectItem: BaseSingleItemChooseInterface?
        ): SingleItemChooseDialogFragment {
            val dialog = SingleItemChooseDialogFragment()
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            // A null or non-Parcelable item is left out of the arguments.
            if (selectItem is Parcelable) {
                bundle.putParcelable(SELECT_ITEM, selectItem)
            }
            dialog.arguments = bundle
            return dialog
        }

        private const val TITLE = "TITLE"
        private const val SELECT_ITEM = "SELECT_ITEM"
    }

    private fun initData() {
        // A missing title argument shows an empty string.
        mViewBinding?.tvTitle?.text = arguments?.getString(TITLE) ?: ""
    }

    private fun initView() {
        // Back closes without posting any choice.
        mViewBinding?.ivBack?.setOnClickListener {
            dismiss()
        }
        mViewBinding?.tvActionButton?.setOnClickListener {
            // The item scrolled to goes to the screen's SingleItemChooseViewModel, which holds the
            // chosen item for the screen.
            mChooseSingleItem?.let {
                ViewModelProvider(requireActivity()).get(SingleItemChooseViewModel::class.java).onChooseSingleItem(it)
            }
            dismiss()
        }
        mViewBinding?.wheelLayout?.setOnOptionSelectedListener { _, data ->
            if (data is BaseSingleItemChooseInterface) {
                mChooseSingleItem = data
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate, before the dialog is built, so the no-title full-screen style takes
        // effect.
        setStyle(STYLE_NO_TITLE, com.tornerex.libraray.utils.R.style.base_full_screen_dialog);
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each required child is looked up in turn, and id always holds the one last searched, so
        // the exception below names the first view that is missing.
        val root = inflater.inflate(R.layout.dialog_single_item_choose, container, false)
        var id = R.id.ivBack
        val ivBack = ViewBindings.findChildViewById<ImageView>(root, id)
        if (ivBack != null) {
            id = R.id.tvActionButton
            val tvActionButton = ViewBindings.findChildViewById<TextView>(root, id)
            if (tvActionButton != null) {
                id = R.id.tvTitle
                val tvTitle = ViewBindings.findChildViewById<TextView>(root, id)
                if (tvTitle != null) {
                    id = R.id.wheelLayout
                    val wheelLayout = ViewBindings.findChildViewById<OptionWheelLayout>(root, id)
                    if (wheelLayout != null) {
                        // The layout root must be a ConstraintLayout, or this cast fails.
                        mViewBinding = DialogSingleItemChooseBinding(
                            root as ConstraintLayout,
                            ivBack, tvActionButton, tvTitle, wheelLayout
                        )
                        return root
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns that id into its
        // resource name for the message.
        throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(id)
        )
    }


    override fun onStart() {
        super.onStart()
        // full width, wrapped height, shown at the bottom
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initObserver()
    }

    private fun initObserver() {

    }


}

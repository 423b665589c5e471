/*
 * Shows a dialog that lets the user pick one layer size from a four-column grid and reports the
 * pick to a listener. The grid starts with four built-in sizes. The list is then replaced by sizes
 * from a ViewModel scoped to the activity, which is asked for its pixel list once the observer is
 * attached. The grid adapter calls back into this fragment when a cell is tapped, which keeps
 * exactly one item checked. On commit, the checked item is handed to the listener given in
 * getInstance.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.tornerex.brileren.data.bean.GraffitiLayerSizeEntity
import com.tornerex.brileren.databinding.GraffitiDialogChooseLayerSizeBinding
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiLayerSizeAdapter
import com.drakeet.multitype.MultiTypeAdapter
import ui.WindowHelper

class LayerSizeChooseDialogFragment : DialogFragment(),
    GraffitiLayerSizeAdapter.ILayerSizeChooseListener {

    companion object {
        private const val LAYER_SIZE = "LAYER_SIZE"

        /**
         * The current size travels in the arguments bundle, but the listener is stored in a plain
         * field, so only the size is kept in the fragment's saved arguments.
         */
        fun getInstance(layerSize: String, listener: ILayerSizeChooseListener): DialogFragment {
            val fragment = LayerSizeChooseDialogFragment()
            val bundle = Bundle()
            bundle.putString(LAYER_SIZE, layerSize)
            fragment.arguments = bundle
            fragment.mLayerSizeChooseDialogFragment = listener
            return fragment
        }
    }

    private var mViewBinding: GraffitiDialogChooseLayerSizeBinding? = null

    /**
     * Read once on first access; stays null when no argument was set, in which case no item ends
     * up checked.
     */
    private val mLayerSize: String? by lazy {
        arguments?.getString(LAYER_SIZE)
    }

    private val layerSizeItems by lazy { arrayListOf<GraffitiLayerSizeEntity>() }
    /**
     * The adapter holds this same list instance, so clearing and refilling it changes what the
     * grid shows after a notify call.
     */
    private val layerSizeAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                GraffitiLayerSizeEntity::class.java,
                GraffitiLayerSizeAdapter(
                    this@LayerSizeChooseDialogFragment
                )
            )
            items = layerSizeItems
        }
    }

    /**
     * Scoped to the activity, so the pixel list is shared with other screens of that activity
     * rather than owned by this dialog.
     */
    private val mViewModel: ChoosePixelViewModel by lazy {
        ViewModelProvider(
            requireActivity()
        )[ChoosePixelViewModel::class.java]
    }

    private fun initData() {
        layerSizeItems.clear()
        layerSizeItems.add(GraffitiLayerSizeEntity("16x32", true))
        layerSizeItems.add(GraffitiLayerSizeEntity("16x16", false))
        layerSizeItems.add(GraffitiLayerSizeEntity("24x24", false))
        layerSizeItems.add(GraffitiLayerSizeEntity("24x72", false))
        // This overrides the flags passed to the constructors: with mLayerSize "24x24", only the
        // third item is checked, and even "16x32" loses its initial true.
        layerSizeItems.forEach {
            it.isChecked = it.size == mLayerSize
        }
        layerSizeAdapter.notifyDataSetChanged()
    }

    private fun initObserver() {
        mViewModel.pixelList.observe(this) {
            val pendingUploadWorks =
                it.map { bean ->
                    val displaySize = "${bean.high}x${bean.wide}"
                    GraffitiLayerSizeEntity(
                        displaySize,
                        displaySize == mLayerSize
                    )
                }
            layerSizeItems.clear()
            layerSizeItems.addAll(pendingUploadWorks)
            layerSizeAdapter.notifyDataSetChanged()
        }
    }

    private fun initView() {
        mViewBinding?.rvLayerSize?.adapter = layerSizeAdapter
        mViewBinding?.rvLayerSize?.layoutManager = GridLayoutManager(requireContext(), 4)
        mViewBinding?.tvLayerSizeCancel?.setOnClickListener {
            this.dismiss()
        }
        mViewBinding?.tvLayerSizeCommit?.setOnClickListener {
            // If nothing is checked, the listener is not called, but the dialog still closes.
            this.layerSizeItems.find { data ->
                data.isChecked
            }?.also { data ->
                mLayerSizeChooseDialogFragment?.onLayerSizeChoose(data)
            }
            this.dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = GraffitiDialogChooseLayerSizeBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initObserver()
        // Called after the observer is registered, so the observer receives the list that replaces
        // the defaults from initData.
        mViewModel.pixelList()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog's window exists by then; the dialog is full width,
        // wraps its height, and is centred.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.let {
            WindowHelper.setBackgroundColor(0, it)
        }
    }

    interface ILayerSizeChooseListener {
        fun onLayerSizeChoose(layerSize: GraffitiLayerSizeEntity)
    }

    private var mLayerSizeChooseDialogFragment: ILayerSizeChooseListener? = null
    /**
     * Clears the previously checked item first, then checks the item whose size equals the tapped
     * size. Only those two rows are redrawn, and at most one item stays checked. The tapped size
     * is expected to match an item in the list.
     */
    override fun onLayerSizeChoose(size: String) {
        val lastCheckedPosition = layerSizeItems.indexOfFirst { data -> data.isChecked }
        if (lastCheckedPosition != -1) {
            layerSizeItems[lastCheckedPosition].isChecked = false
            layerSizeAdapter.notifyItemChanged(lastCheckedPosition)
        }
        val checkedPosition = layerSizeItems.indexOfFirst { data -> data.size == size }
        layerSizeItems[checkedPosition].isChecked = true
        layerSizeAdapter.notifyItemChanged(checkedPosition)
    }

}

/*
 * Shows a full-width, bottom-aligned dialog where the user either cancels or hands a destination
 * to Baidu or Gaode navigation. getInstance puts latitude, longitude and name into the arguments,
 * and jumpToMap reads them back and passes them to NavigationUtils with the chosen map enum. Each
 * view's click listener is built from this fragment and an index. The static click methods open a
 * map where one applies and then dismiss the dialog.
 */
package com.android.ddat.map

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.map.databinding.MapDialogChooseNavigationBinding
import com.android.ddat.utils.NavigationMapEnum
import com.android.ddat.utils.NavigationUtils
import com.tornerex.libraray.utils.R

/**
 * 导航弹窗
 */
class NavigationChooseDialogFragment : DialogFragment() {
    private var mViewBinding: MapDialogChooseNavigationBinding? = null

    companion object {
        const val TAG = "NavigationChooseDialogFragment"
        @JvmStatic
        fun onFirstViewClick(fragment: NavigationChooseDialogFragment, view: View) {
            fragment.dismiss()
        }

        @JvmStatic
        fun onSecondViewClick(fragment: NavigationChooseDialogFragment, view: View) {
            fragment.jumpToMap("baidu")
            fragment.dismiss()
        }

        @JvmStatic
        fun onThirdViewClick(fragment: NavigationChooseDialogFragment, view: View) {
            fragment.jumpToMap("gaode")
            fragment.dismiss()
        }

        fun getInstance(latitude: Double, longitude: Double, name: String): DialogFragment {
            return NavigationChooseDialogFragment().apply {
                arguments = Bundle().apply {
                    putDouble("latitude", latitude)
                    putDouble("longitude", longitude)
                    putString("name", name)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mViewBinding = MapDialogChooseNavigationBinding.inflate(inflater, container, false)
        return mViewBinding!!.root
    }

    override fun onStart() {
        super.onStart()
        // Window size and gravity are set after super.onStart, when the dialog window already
        // exists.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Back presses and outside touches do not close the dialog; within this class, dismiss is
        // called only by the three click methods.
        dialog?.setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Indexes 0, 1 and 2 go to the cancel, Baidu and Gaode views, in that order.
        mViewBinding?.tvCancel?.setOnClickListener(NavigationChooseClickListener(this, 0))
        mViewBinding?.tvMapBaidu?.setOnClickListener(NavigationChooseClickListener(this, 1))
        mViewBinding?.tvMapGaode?.setOnClickListener(NavigationChooseClickListener(this, 2))
    }

    private fun jumpToMap(type: String) {
        // A missing bundle or key gives 0.0 coordinates and an empty name, and these are still
        // passed on.
        val lat = arguments?.getDouble("latitude") ?: 0.0
        val lon = arguments?.getDouble("longitude") ?: 0.0
        val name = arguments?.getString("name") ?: ""
        // Only the literals "baidu" and "gaode" open a map; any other type does nothing, and
        // onFirstViewClick does not call this method.
        if (type == "baidu") {
            NavigationUtils.jumpToMapNavigation(requireContext(), NavigationMapEnum.BAIDU_MAP, lat, lon, name)
        } else if (type == "gaode") {
            NavigationUtils.jumpToMapNavigation(requireContext(), NavigationMapEnum.GAODE_MAP, lat, lon, name)
        }
    }
}

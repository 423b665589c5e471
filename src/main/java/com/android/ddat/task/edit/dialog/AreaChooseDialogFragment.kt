/*
 * Shows a bottom-anchored dialog where the user chooses how to set a new task's area, using a
 * wheel with two options: district or map range. Choosing district swaps the wheel panel for an
 * address picker preset from the view model's cached region. A pick there sends the codes and
 * names to CreateTaskViewModel and closes the dialog. Choosing map range first requests location
 * permission, then opens a location chooser for the hosting activity and closes; a denial instead
 * offers a shortcut to the app's settings page. mStep records which panel is visible, so back
 * leaves the picker before it dismisses.
 */
package com.android.ddat.task.edit.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.hjq.permissions.XXPermissions
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.task.databinding.DialogAreaChooseBinding
import com.android.ddat.task.edit.CreateTaskViewModel
import com.android.ddat.task.edit.entity.AreaChooseTypeEntity
import com.android.ddat.ui.confirmdialog.ConfirmDialogFragment
import com.tornerex.common.permission.PermissionInterceptor
import com.tornerex.libraray.utils.R.style
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.show
import com.didi.drouter.api.DRouter

/**
 * Description:新建任务选择区域的弹窗
 */
class AreaChooseDialogFragment : DialogFragment() {

    /**
     * The two type codes are matched against AreaChooseTypeEntity.type in onAreaTypeClick; any
     * other value falls through both branches and the click does nothing.
     */
    companion object {
        private const val TAG = "AreaChooseDialogFragment"
        private const val AREA_CHOOSE_TYPE_DISTRICT = 1
        private const val AREA_CHOOSE_TYPE_MAP = 2
        const val CHOOSE_LOCATION_REQUEST_CODE = 111

        /**
         * STEP_ONE means the type wheel is visible; STEP_TWO means the address picker is visible
         * or the map chooser has been launched.
         */
        private const val STEP_ONE = 1
        private const val STEP_TWO = 2

        fun newInstance() = AreaChooseDialogFragment()
    }

    /**
     * Set in onCreateView and read with ?. elsewhere, so calls made while it is null are skipped
     * silently.
     */
    private var mViewBinding: DialogAreaChooseBinding? = null
    /**
     * Holds the wheel's current choice; if it is null, onAreaTypeClick reads type -1, which
     * matches neither branch.
     */
    private var mAreaChooseTypeEntity: AreaChooseTypeEntity? = null
    private var mStep = STEP_ONE
    /**
     * Scoped to the activity, so the region chosen here lands in the same CreateTaskViewModel the
     * activity holds; first use needs the fragment attached because requireActivity throws
     * otherwise.
     */
    private val mTaskCreateViewModel by lazy {
        ViewModelProvider(requireActivity())[CreateTaskViewModel::class.java]
    }

    private fun initData() {
        val chooseTypeList = arrayListOf(
            AreaChooseTypeEntity(AREA_CHOOSE_TYPE_DISTRICT, "选择地区"),
            AreaChooseTypeEntity(AREA_CHOOSE_TYPE_MAP, "选择地点范围")
        )
        mViewBinding?.wheelOption?.setData(chooseTypeList)
        mViewBinding?.wheelOption?.setDefaultPosition(0)
        // Mirrors the wheel's default position 0, so pressing the action button before any scroll
        // acts as district.
        mAreaChooseTypeEntity = chooseTypeList[0]
        val region = mTaskCreateViewModel.createTaskCacheLiveData.value?.region
        // Any missing cache or region part reaches the picker as null.
        mViewBinding?.addressPickerView?.setDefaultValue(region?.province, region?.city, region?.district)
    }

    private fun initView() {
        mViewBinding?.ivBack?.setOnClickListener { onBackClick(it) }
        // Each missing part becomes empty strings; for example, a pick with no county sends "" for
        // both county code and name.
        mViewBinding?.addressPickerView?.setOnAddressPickedListener { province, city, county ->
            CLog.d(TAG, "province:$province city:$city county:$county")
            mTaskCreateViewModel.onChooseRegion(
                province?.code ?: "",
                province?.name ?: "",
                city?.code ?: "",
                city?.name ?: "",
                county?.code ?: "",
                county?.name ?: ""
            )
            dismiss()
        }
        mViewBinding?.tvActionButton?.setOnClickListener { onAreaTypeClick(it) }
        mViewBinding?.wheelOption?.setOnOptionSelectedListener { position, item ->
            onAreaTypeChosen(
                position,
                item
            )
        }
    }

    private fun onBackClick(view: View) {
        // Back from the picker restores the wheel panel and step; from the wheel it closes the
        // dialog.
        if (mStep == STEP_TWO) {
            //返回类型选择界面
            mViewBinding?.clAreaChoose?.show()
            mViewBinding?.addressPickerView?.hide()
            mStep = STEP_ONE
        } else {
            dismiss()
        }
    }

    private fun onAreaTypeChosen(position: Int, item: Any?) {
        if (item is AreaChooseTypeEntity) {
            mAreaChooseTypeEntity = item
        }
    }

    private fun onAreaTypeClick(view: View?) {
        // A null selection maps to -1 so the when below ignores it.
        val type = mAreaChooseTypeEntity?.type ?: -1
        when (type) {
            AREA_CHOOSE_TYPE_DISTRICT -> {
                mViewBinding?.clAreaChoose?.hide()
                mViewBinding?.addressPickerView?.show()
                mStep = STEP_TWO
            }
            AREA_CHOOSE_TYPE_MAP -> {
                //申请定位权限
                requestLocationPermission()
            }
        }
    }

    private fun jumpChooseLocation() {
        // The map page manager is looked up through DRouter's service registry on each launch.
        val mapEntrance: IMapPageManager = DRouter.build(IMapPageManager::class.java).getService()
        // The chooser is started against the activity, so its result is delivered with
        // CHOOSE_LOCATION_REQUEST_CODE.
        mapEntrance.startLocationChooseActivityForResult(
            requireActivity(), true, false, CHOOSE_LOCATION_REQUEST_CODE
        )
        mStep = STEP_TWO
        dismiss()
    }

    private fun requestLocationPermission() {
        val permissions: MutableList<String> = mutableListOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Built on activity, which is nullable, rather than requireActivity.
        val permissionRequest = XXPermissions.with(activity)
        permissionRequest.permission(permissions)
        // 判断是不是社区版
        val envConfig: IEnvConfig = DRouter.build(IEnvConfig::class.java).getService()
        // The interceptor is given the isSocial flag from the environment config.
        permissionRequest.interceptor(PermissionInterceptor(envConfig.isSocial()))
        permissionRequest.request(this::onLocationPermissionResult)
    }

    private fun onLocationPermissionResult(
        permissions: MutableList<String>,
        allGranted: Boolean
    ) {
        // Only full grant proceeds; granting coarse alone without fine still shows the settings
        // tip.
        if (allGranted) {
            jumpChooseLocation()
        } else {
            showOpenLocationPermissionTips()
        }
    }

    private fun showOpenLocationPermissionTips() {
        val confirmDialogFragment =
            ConfirmDialogFragment.getInstance(
                "请打开定位权限，否则无法设置投放区域",
                null,
                null,
                "取消",
                "去打开",
                object : ConfirmDialogFragment.IConfirmDialogListener {
                    override fun onConfirm() {
                        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // The package: URI opens this app's details screen, where the user can
                        // enable location.
                        intent.data = Uri.parse("package:" + requireContext().packageName)
                        startActivity(intent)
                    }
                }
            )
        // Shown on childFragmentManager so the tip belongs to this dialog.
        confirmDialogFragment.show(childFragmentManager, "ConfirmDialogFragment")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on this request code with RESULT_OK; range defaults to 1000 when the extra is
        // absent, and both values are only logged.
        if (requestCode == CHOOSE_LOCATION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val poiEntity = data?.getParcelableExtra<PoiEntity>("POI_ENTITY")
            val range = data?.getIntExtra("RANGE", 1000)
            CLog.d(TAG, "poiEntity:$poiEntity range $range")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewBinding = DialogAreaChooseBinding.inflate(inflater, container, false)
        return mViewBinding!!.root
    }

    override fun onStart() {
        super.onStart()
        // Window size and gravity are applied after super.onStart, when the dialog window exists;
        // full width with wrapped height at the bottom gives a bottom sheet look.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before initData fills the wheel and presets the picker.
        initView()
        initData()
    }

}

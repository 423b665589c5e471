/*
 * A centred dialog that offers to switch the home page to the located city or to keep browsing the
 * last chosen one. getInstance puts both cities into the arguments and keeps the dismiss callback
 * on the instance. The lazy fields read those arguments once onViewCreated fills in the texts.
 * Switching looks the located city up in a bundled pinyin list, hands it to ICityCacheManager
 * through DRouter, and then closes the dialog. Every button closes the dialog, and onDismiss then
 * runs the callback.
 */
package com.android.ddat.activity.homepage

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.android.ddat.activity.databinding.HomepageDialogChooseCityBinding
import com.android.ddat.activity.entity.CityPinyinGroupEntity
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.activityexport.entity.CityEntity

import com.didi.drouter.api.DRouter
import com.tornerex.common.utils.JsonUtils
import app.network.ResponseHelper
import ui.WindowHelper

/**
 * 弹窗 -> 首页城市选择碎片弹窗
 */
class CityChooseDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView, and every later use goes through ?., so nothing is done if the view was
     * never created.
     */
    private var mViewBinding: HomepageDialogChooseCityBinding? = null

    /**
     * Reads the arguments on first use, which is in onViewCreated. The value is null when the
     * fragment was built without getInstance.
     */
    private val mLocationCity: CityEntity? by lazy { arguments?.getParcelable(LOCATION_CITY) }
    private val mCacheCityName: String? by lazy { arguments?.getString(CACHE_CITY_NAME) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = HomepageDialogChooseCityBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        // The window is sized here, once the dialog and its window exist: it spans the full width
        // and is only as tall as its content.
        super.onStart()
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setConcatText receives each label's prefix and a name that may be null. What appears for
        // a null name is decided by that method.
        mViewBinding?.tvChooseCityTitle?.let { ResponseHelper.setConcatText("定位显示您在", mLocationCity?.name, it) }
        mViewBinding?.tvLocationCity?.let { ResponseHelper.setConcatText("切换到", mLocationCity?.name, it) }
        mViewBinding?.tvLastChooseCity?.let { ResponseHelper.setConcatText("继续浏览", mCacheCityName, it) }
        // 点击切换到定位城市
        mViewBinding?.tvLocationCity?.setOnClickListener {
            // With no located city, nothing is saved, but the dialog still closes.
            mLocationCity?.apply {
                (DRouter.build(ICityCacheManager::class.java).getService() as ICityCacheManager).onChooseCity(withPinyin(this))
            }
            dismiss()
        }
        // 点击继续浏览选中的城市
        mViewBinding?.tvLastChooseCity?.setOnClickListener { dismiss() }
        // 点击关闭按钮
        mViewBinding?.ivCloseCityChoose?.setOnClickListener { dismiss() }
    }

    /**
     * The located city as the city list has it, with its pinyin: the city cache keeps a city only with code, name
     * and pinyin, so without it the choice would be forgotten at the next start.
     */
    private fun withPinyin(city: CityEntity): CityEntity {
        // The whole asset is read again on every tap, on the thread that handles the click.
        val json = requireContext().assets.open("city_pinyin.json").use { it.readBytes().toString(Charsets.UTF_8) }
        // The groups' data lists are flattened, and orEmpty skips groups that have none. The first
        // entry with the same code wins, and if nothing matches, the given city is returned as it
        // is.
        return JsonUtils.fromJsonT(json, CityPinyinGroupEntity::class.java).cityList
            .flatMap { it.data.orEmpty() }.find { it.code == city.code } ?: city
    }

    /**
     * 关闭弹窗的时候响应的callback
     */
    private var mDismissCallback: (() -> Unit)? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs for any dismissal, including the close button. On the switch path,
        // onChooseCity has already been called by the time it runs.
        mDismissCallback?.invoke()
    }

    companion object {

        private const val LOCATION_CITY = "LOCATION_CITY"
        private const val CACHE_CITY_NAME = "CACHE_CITY"

        fun getInstance(
            locationCity: CityEntity,
            cacheCityName: String,
            dismissCallback: () -> Unit
        ): DialogFragment {
            val bundle = Bundle()
            bundle.putParcelable(LOCATION_CITY, locationCity)
            bundle.putString(CACHE_CITY_NAME, cacheCityName)
            val fragment = CityChooseDialogFragment()
            fragment.arguments = bundle
            // The callback is set on this instance rather than in the bundle, so it exists only as
            // long as this object.
            fragment.mDismissCallback = dismissCallback
            return fragment
        }
    }
}

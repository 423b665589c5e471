/*
 * Shows a three-wheel province, city and county picker and fills it with address data that is
 * parsed off the calling thread. Every constructor wires the confirm button and then starts a
 * background load. When the loader hands back the province list through onAddressReceived, the
 * loading view is hidden and the wheels get their data. Pressing the confirm button reads the
 * current item of each wheel and passes all three to the listener set through
 * setOnAddressPickedListener.
 */
package com.android.ddat.task.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.android.ddat.task.databinding.TaskWheelPickerCustomUiAddressBinding
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity
import java.util.concurrent.Executors
import com.github.gzuliyujiang.wheelpicker.utility.AddressDataLoader
import com.github.gzuliyujiang.wheelpicker.contract.AddressReceiver
import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener
import com.github.gzuliyujiang.wheelpicker.utility.AddressWheelData
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonKeys
import com.github.gzuliyujiang.wheelpicker.utility.AddressParser
import com.github.gzuliyujiang.wheelpicker.utility.AddressLoadTask

class CustomAddressPickerView : FrameLayout, AddressReceiver  {
    /**
     * The property initializer inflates the layout and attaches it to this view. It runs after the
     * superclass constructor and before any constructor body, so initView and initData already see
     * a bound layout.
     */
    private var mViewBinding: TaskWheelPickerCustomUiAddressBinding? =
        TaskWheelPickerCustomUiAddressBinding.inflate(LayoutInflater.from(context), this)

    private var onAddressPickedListener: OnAddressPickedListener? = null

    /**
     * Each of the four constructors runs initView before initData, so the confirm handler is
     * attached before loading starts.
     */
    constructor(context: Context) : super(context) {
        initView()
        initData()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
        initData()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
        initData()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
        initData()
    }

    /**
     * 读取数据
     *
     * 数据JaveBean解析时的字段名
     * 如果默认的字段名和json字段名相同，则无需设置。
     * 如果默认的字段名和json字段名不一致，则需要设置。
     */
    private fun initData() {
        // The loading view stays visible until onAddressReceived hides it.
        mViewBinding?.wheelPickerAddressWheel?.loadingView?.setVisibility(VISIBLE)
        val dataLoader = AddressDataLoader(context)
        val addressJsonKeys = AddressJsonKeys()
        addressJsonKeys.provinceCode = "code"
        addressJsonKeys.provinceName = "name"
        addressJsonKeys.cityList = "cityList"
        addressJsonKeys.cityCode = "code"
        addressJsonKeys.cityName = "name"
        addressJsonKeys.areaList = "areaList"
        addressJsonKeys.countyCode = "code"
        addressJsonKeys.countyName = "name"

        // Each literal tested here is non-empty, so every block runs. The code and name keys stay
        // the same at all three levels, while cityList and areaList become children, so the parser
        // looks for nested city and county arrays under that field.
        if (!TextUtils.isEmpty("code")) {
            addressJsonKeys.provinceCode = "code"
        }
        if (!TextUtils.isEmpty("name")) {
            addressJsonKeys.provinceName = "name"
        }
        if (!TextUtils.isEmpty("children")) {
            addressJsonKeys.cityList = "children"
        }
        if (!TextUtils.isEmpty("code")) {
            addressJsonKeys.cityCode = "code"
        }
        if (!TextUtils.isEmpty("name")) {
            addressJsonKeys.cityName = "name"
        }
        if (!TextUtils.isEmpty("children")) {
            addressJsonKeys.areaList = "children"
        }
        if (!TextUtils.isEmpty("code")) {
            addressJsonKeys.countyCode = "code"
        }
        if (!TextUtils.isEmpty("name")) {
            addressJsonKeys.countyName = "name"
        }

        val addressParser = AddressParser(addressJsonKeys)
        // A new single-thread executor is created for each view. Calling shutdown right after
        // execute still lets the queued load run to completion but refuses further tasks, so the
        // thread ends once loading is done.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute(
            AddressLoadTask(dataLoader, addressParser, this)
        )
        executor.shutdown()
    }

    private fun initView() {
        // 确认时回调当前选中的省、市、区
        mViewBinding?.tvSure?.setOnClickListener {
            // A wheel with no current item yields null, which is passed on unchanged. If no
            // listener has been set, the press does nothing.
            val provinceEntity =
                mViewBinding?.wheelPickerAddressWheel?.firstWheelView?.currentItem as ProvinceEntity?
            val cityEntity =
                mViewBinding?.wheelPickerAddressWheel?.secondWheelView?.currentItem as CityEntity?
            val countyEntity =
                mViewBinding?.wheelPickerAddressWheel?.thirdWheelView?.currentItem as CountyEntity?
            onAddressPickedListener?.onAddressPicked(provinceEntity, cityEntity, countyEntity)
        }
    }

    override fun onAddressReceived(data: List<ProvinceEntity>) {
        mViewBinding?.wheelPickerAddressWheel?.loadingView?.visibility = GONE
        mViewBinding?.wheelPickerAddressWheel?.setData(AddressWheelData(data))
    }

    fun setDefaultValue(province: String?, city: String?, county: String?) {
        mViewBinding?.wheelPickerAddressWheel?.setDefaultValue(province, city, county)
    }

    fun setOnAddressPickedListener(onAddressPickedListener: OnAddressPickedListener?) {
        this.onAddressPickedListener = onAddressPickedListener
    }
}

/*
 * A screen for creating or editing an address, with the mode chosen by the "from" intent extra,
 * which must be "add" or "edit". initData assigns the view model and registers observers on its
 * add and edit success results; both observers show the message, return RESULT_OK and close the
 * screen. In edit mode, initData also fills the form from the "address" parcelable. initView wires
 * up the save button, which validates the fields and sends a request built from the form, and a
 * SmartAddressUtil that can fill the form from the OCR field. The save handler reads mViewModel,
 * so initData must have run before the first click.
 */
package com.tornerex.brileren.ui.shop.address

import android.os.Bundle
import android.text.TextUtils
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.AddressAddRequest
import com.tornerex.brileren.data.bean.request.AddressEditRequest
import com.tornerex.brileren.data.bean.response.AddressResponse
import com.tornerex.brileren.databinding.ActivityNewAddressBinding
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.brileren.utils.address.SmartAddressUtil
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

class NewAddressActivity : BaseActivity<ActivityNewAddressBinding>() {
    /**
     * Assigned only in initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: AddressViewModel
    /**
     * Checks consignee, phone, area and address in that order and stops at the first empty one, so
     * at most one toast appears per attempt. Only emptiness is tested, so a field holding just
     * spaces passes.
     */
    private fun validateInfo(): Boolean {
        if (TextUtils.isEmpty(mViewBiding.etContract.text)) {
            toast(resources.getString( R.string.enter_consignee))
            return false
        }
        if (TextUtils.isEmpty(mViewBiding.etP.text)) {
            toast(resources.getString( R.string.enter_ph_n))
            return false
        }
        if (TextUtils.isEmpty(mViewBiding.etArea.text)) {
            toast(resources.getString(R.string.enter_area))
            return false
        }
        if (TextUtils.isEmpty(mViewBiding.etAddress.text)) {
            toast(resources.getString(R.string.enter_address))
            return false
        }
        return true

    }

    override fun initData() {
        mViewModel = getViewModel(AddressViewModel::class.java)
        mViewModel.addressAddSuccess.observe(this) {
            toast(it)
            setResult(RESULT_OK)
            finish()
        }
        mViewModel.addressEditSuccess.observe(this) {
            toast(it)
            setResult(RESULT_OK)
            finish()
        }
        // If "from" is missing or has any other value, the title and fields are left unchanged,
        // and the save handler below sends nothing after validation.
        if (intent.getStringExtra("from") == "add") {
            mViewBiding.tvTitle.setText(R.string.create_new_address)
        } else if (intent.getStringExtra("from") == "edit") {
            mViewBiding.tvTitle.setText(R.string.modify_address)
            // If the parcelable is absent, the title still reads as modify but the fields stay
            // empty.
            val addressResponse: AddressResponse? =
                intent.getParcelableExtra("address") as AddressResponse?
            if (addressResponse != null) {
                // Kotlin's toString() on a null value yields the text "null", which would then
                // appear in the field.
                mViewBiding.etContract.setText(addressResponse.consignee.toString())
                mViewBiding.etP.setText(addressResponse.phone.toString())
                mViewBiding.etAddress.setText(addressResponse.address.toString())
                mViewBiding.etArea.setText(addressResponse.area.toString())
                // 2 marks the default address
                if (addressResponse.isDefault == 2) {
                    mViewBiding.cbIsdefault.isChecked = true
                } else {
                    mViewBiding.cbIsdefault.isChecked = false
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        mViewBiding.tvSave.setOnClickListener {
            if (validateInfo()) {
                if (intent.getStringExtra("from") == "add") {
                    // The checkbox is encoded as "2" when checked and "1" otherwise, matching the
                    // isDefault == 2 test used when the form is filled in edit mode.
                    var isDefault = ""
                    if (mViewBiding.cbIsdefault.isChecked) {
                        isDefault = "2"
                    } else {
                        isDefault = "1"
                    }
                    val userId = DataStoreUtils.readStringData("user_id").toString()
                    // The arguments are positional, in the order address, area, consignee, userId,
                    // isDefault, phone, so they must follow AddressAddRequest's constructor order.
                    mViewModel.addAddress(
                        AddressAddRequest(
                            mViewBiding.etAddress.text.toString(),
                            mViewBiding.etArea.text.toString(),
                            mViewBiding.etContract.text.toString(),
                            userId,
                            isDefault,
                            mViewBiding.etP.text.toString()
                        )
                    )
                } else if (intent.getStringExtra("from") == "edit") {
                    var isDefault = ""
                    if (mViewBiding.cbIsdefault.isChecked) {
                        isDefault = "2"
                    } else {
                        isDefault = "1"
                    }
                    // The id comes from the separate "id" extra, not from the "address" parcelable
                    // read in initData. A missing extra becomes the text "null".
                    val addressId = intent.getStringExtra("id").toString()
                    val userId = DataStoreUtils.readStringData("user_id").toString()
                    // Uses the same fields as the add request, with addressId inserted between
                    // userId and isDefault.
                    mViewModel.editAddress(
                        AddressEditRequest(
                            mViewBiding.etAddress.text.toString(),
                            mViewBiding.etArea.text.toString(),
                            mViewBiding.etContract.text.toString(),
                            userId,
                            addressId,
                            isDefault,
                            mViewBiding.etP.text.toString()
                        )
                    )
                }
            }
        }
        // Fills the form from the address recognised in the OCR field
        object : SmartAddressUtil(this@NewAddressActivity, mViewBiding.etOcr) {
            /**
             * The view changes are posted to the UI thread. A null result leaves the form as it
             * is, and the area field is filled with p, c and a joined with no separator.
             */
            override fun onAddressResult(addressBean: SmartAddressUtil.AddressBean?) {
                this@NewAddressActivity.runOnUiThread {
                    if (addressBean != null) {
                        mViewBiding.etContract.setText(addressBean.name.toString())
                        mViewBiding.etP.setText(addressBean.mobile.toString())
                        mViewBiding.etArea.setText(addressBean.p + addressBean.c + addressBean.a)
                        mViewBiding.etAddress.setText(addressBean.address.toString())
                    }
                }
            }
        }
    }

    /**
     * Inflates the binding from the activity's own layoutInflater, with no parent view.
     */
    override fun getViewBiding(): ActivityNewAddressBinding {
        return ActivityNewAddressBinding.inflate(layoutInflater)
    }
}

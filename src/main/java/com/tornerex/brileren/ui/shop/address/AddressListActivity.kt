/*
 * A screen that lists the logged-in user's saved addresses through AddressViewModel. Each list
 * request reads "user_id" from DataStoreUtils. The list reloads after a delete succeeds, after
 * NewAddressActivity returns RESULT_OK, and when the empty view is tapped. Tapping a row depends
 * on the intent extras: with "orderId" it asks to move that order to the tapped address and
 * finishes once that succeeds; with "from" equal to "write" it hands the address back to the
 * caller. The observers use addressAdapter and the listeners use mViewModel, so both must be
 * assigned before either runs.
 */
package com.tornerex.brileren.ui.shop.address

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.AddressRemoveRequest
import com.tornerex.brileren.data.bean.request.CurrentLoginUserIdRequestBody
import com.tornerex.brileren.data.bean.request.OrderAddressEditRequest
import com.tornerex.brileren.databinding.ActivityAddressListBinding
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

class AddressListActivity : BaseActivity<ActivityAddressListBinding>() {

    /**
     * Public so that EditConfirmAction can send the order request through it.
     */
    lateinit var mViewModel: AddressViewModel

    /**
     * Public so that EditConfirmAction can read the tapped item.
     */
    lateinit var addressAdapter: AddressAdapter


    override fun initData() {
        mViewModel = getViewModel(AddressViewModel::class.java)
        // First load of the list; the result arrives through the addressList observer below.
        mViewModel.addressList(
            CurrentLoginUserIdRequestBody(DataStoreUtils.readStringData("user_id"))
        )
        // On a network failure, the shared empty view switches to the network picture and text;
        // tapping it retries the load.
        mViewModel.noNetworkMessage.observe(this@AddressListActivity) {
            addressAdapter.isEmptyViewEnable = true
            addressAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)
                ?.setImageResource(R.mipmap.ic_empty_network)
            addressAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)
                ?.setText(R.string.no_network)
        }

        mViewModel.addressList.observe(this@AddressListActivity) {
            addressAdapter.submitList(it)
            // The count is checked after submitting, so an empty reply shows the empty-page
            // picture and text instead of a blank list.
            if (addressAdapter.itemCount == 0) {
                addressAdapter.isEmptyViewEnable = true
                addressAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)
                    ?.setImageResource(R.mipmap.ic_empty_view)
                addressAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)
                    ?.setText(R.string.empty_page)
            }
        }
        // A successful delete shows the returned message and loads the list again, so the removed
        // row disappears.
        mViewModel.addressRemoveSuccess.observe(this@AddressListActivity) {
            toast(it)
            mViewModel.addressList(
                CurrentLoginUserIdRequestBody(DataStoreUtils.readStringData("user_id"))
            )
        }
        // Once the order's address is changed, the screen closes, and the result goes back only as
        // the toast.
        mViewModel.orderAddressEditSuccess.observe(this@AddressListActivity) {
            toast(it)
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }

        // One launcher serves both the add and edit screens. Only RESULT_OK reloads the list; any
        // other result leaves it as it is.
        val startForResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    mViewModel.addressList(
                        CurrentLoginUserIdRequestBody(
                            DataStoreUtils.readStringData(
                                "user_id"
                            )
                        )
                    )
                }
            }

        mViewBiding.rvAddress.layoutManager = LinearLayoutManager(this)
        addressAdapter = AddressAdapter()
        addressAdapter.setEmptyViewLayout(this, R.layout.view_empty)
        // Tapping the empty view retries the list load.
        addressAdapter.emptyView?.setOnClickListener {
            mViewModel.addressList(
                CurrentLoginUserIdRequestBody(DataStoreUtils.readStringData("user_id"))
            )
        }
        // Opens the editor with the item and its id as text. A missing item makes the id the text
        // "null".
        addressAdapter.addOnItemChildClickListener(R.id.iv_edit) { adapter, _, position ->
            val id = adapter.getItem(position)?.id.toString()
            startForResult.launch(
                Intent(this@AddressListActivity, NewAddressActivity::class.java).putExtra(
                    "from", "edit"
                ).putExtra("address", adapter.getItem(position)).putExtra(
                    "id", id
                )
            )
        }

        // The position is kept from the tap, and the item is looked up again only when "yes" is
        // pressed.
        addressAdapter.addOnItemChildClickListener(R.id.tv_delete) { _, _, position ->
            // 删除
            HisignDialog.MessageDialogBuilder(this@AddressListActivity)
                .setMessage(R.string.is_delete_address)
                .addAction(R.string.no, DeleteCancelAction())
                .addAction(R.string.yes, object : HisignDialogAction.ActionListener {
                    override fun onClick(dialog: HisignDialog?, index: Int) {
                        dialog?.dismiss()
                        // Delete is sent as the user id plus the item id; on success, the observer
                        // above reloads the list.
                        mViewModel.removeAddress(
                            AddressRemoveRequest(
                                DataStoreUtils.readStringData("user_id"),
                                addressAdapter.getItem(position)?.id.toString()
                            )
                        )
                    }
                }).show()
        }
        // "orderId" takes priority over "from".
        addressAdapter.setOnItemClickListener { _, _, position ->
            if (intent.getStringExtra("orderId") != null) {
                HisignDialog.MessageDialogBuilder(mViewBiding.rvAddress.context)
                    .setMessage(R.string.is_edit_address)
                    .addAction(R.string.no, EditCancelAction())
                    .addAction(R.string.yes, EditConfirmAction(this, position)).show()
            } else {
                // With "from" missing or not "write", tapping a row does nothing.
                if (intent.getStringExtra("from") != null) {
                    if ("write" == intent.getStringExtra("from")) {
                        // Returns the tapped address to the screen that opened this one, then
                        // closes.
                        setResult(
                            RESULT_OK,
                            Intent().putExtra("address", addressAdapter.getItem(position))
                        )
                        finish()
                    }
                }
            }
        }
        mViewBiding.rvAddress.adapter = addressAdapter

        // Opens the same editor in "add" mode; saving there returns RESULT_OK and reloads the
        // list.
        mViewBiding.tvAddAddress.setOnClickListener {
            startForResult.launch(
                Intent(
                    this@AddressListActivity,
                    NewAddressActivity::class.java
                ).putExtra("from", "add")
            )
        }
    }

    override fun getViewBiding(): ActivityAddressListBinding {
        return ActivityAddressListBinding.inflate(layoutInflater)
    }
}

/** "No" on the delete question: only closes the dialog. */
class DeleteCancelAction : HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        dialog?.dismiss()
    }
}

/** "No" on the order address question: only closes the dialog. */
class EditCancelAction : HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        dialog?.dismiss()
    }
}

/** "Yes" on the order address question: the tapped address becomes the address of the order in the "orderId" extra. */
class EditConfirmAction(private val activity: AddressListActivity, private val position: Int) :
    HisignDialogAction.ActionListener {
    override fun onClick(dialog: HisignDialog?, index: Int) {
        dialog?.dismiss()
        // If the position no longer holds an item, the request is skipped after the dialog closes.
        val address = activity.addressAdapter.getItem(position) ?: return
        activity.mViewModel.orderAddressEdit(
            OrderAddressEditRequest(
                address.address,
                address.area,
                address.consignee,
                activity.intent.getStringExtra("orderId").toString(),
                address.phone
            )
        )
    }
}

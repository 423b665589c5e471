/*
 * Lets the user edit a profile text and save it through AccountViewModel. A live count shows typed
 * length out of 100. initData pre-fills the field from the "value" extra, creates the view model
 * and observes modifierSuccess to finish with RESULT_OK. The save click uses the lateinit
 * mViewModel, so initData must assign it before any click arrives.
 */
package com.tornerex.brileren.ui.personal.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.SetInfoRequest
import com.tornerex.brileren.databinding.ActivityProfileBinding
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.inputfilter.NInputFilter
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

/**
 * 修改个人信息界面
 */
class ProfileActivity : BaseActivity<ActivityProfileBinding>() {

    lateinit var mViewModel: AccountViewModel
    override fun getViewBiding(): ActivityProfileBinding {
        return ActivityProfileBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.apply {
            //关闭页面
            ivBack.setOnClickListener {
                finish()
            }
            //保存信息
            ivFinish.setOnClickListener {
                // The second check rejects whitespace-only input, e.g. "   " passes the first test
                // but trims to empty and shows the toast.
                if (!TextUtils.isEmpty(mViewBiding.etProfile.text) && !TextUtils.isEmpty(
                        mViewBiding.etProfile.text.trim()
                    )
                ) {
                    // Sends the trimmed text, so " hi " is saved as "hi", along with the user id
                    // read from DataStoreUtils and the fixed value 3.
                    mViewModel.setInfo(
                        SetInfoRequest(
                            DataStoreUtils.readStringData("user_id"),
                            mViewBiding.etProfile.text.trim().toString(),
                            3
                        )
                    )
                } else {
                    toast(resources.getString(R.string.edit_profile_first))
                }
            }

            //动态获取当前输入字数
            etProfile.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Counts the raw length, spaces included, so 12 typed characters show
                    // "12/100".
                    mViewBiding.tvCount.text = s?.length.toString()+"/100"
                }
                override fun afterTextChanged(s: Editable?) {
                }
            })
            // Assigning the array replaces any filters already set on the field with this single
            // NInputFilter.
            etProfile.filters = arrayOf(NInputFilter())
        }
    }

    override fun initData() {
        intent.getStringExtra("value")?.apply {
            mViewBiding.etProfile.setText(this)
            // setText already fires onTextChanged, which writes the same count.
            mViewBiding.tvCount.text = this.length.toString() + "/100"
        }
        mViewModel = getViewModel(AccountViewModel::class.java)
        //观察结果
        mViewModel.modifierSuccess.observe(this){
            toast(it)
            // Returns an empty Intent, so the caller gets only the result code.
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }
}

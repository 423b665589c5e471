/*
 * Lets the user edit their nickname. The field is prefilled from the "value" extra, and save sends
 * the trimmed text with the stored user id through AccountViewModel.setInfo. When modifierSuccess
 * emits, the emitted value is toasted, RESULT_OK is returned with an empty Intent and the screen
 * finishes. Blank input is rejected with a toast and nothing is sent.
 */
package com.tornerex.brileren.ui.personal.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.SetInfoRequest
import com.tornerex.brileren.databinding.ActivityNicknameBinding
import com.tornerex.brileren.ui.personal.gallery.MaxLengthInputFilter
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.inputfilter.NInputFilter
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

class NicknameActivity : BaseActivity<ActivityNicknameBinding>() {

    lateinit var mViewModel:AccountViewModel

    override fun initData() {
        intent.getStringExtra("value")?.let {
            mViewBiding.etNickname.setText(it)
        }
        // mViewModel is lateinit and onSaveClick reads it, so a save before initData has run would
        // fail.
        mViewModel = getViewModel(AccountViewModel::class.java)
        // The observer is tied to this activity's lifecycle, so emissions after it is destroyed
        // are not delivered.
        mViewModel.modifierSuccess.observe(this) {
            toast(it)
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { onBackClick(this,it) }
        mViewBiding.ivFinish.setOnClickListener { onSaveClick(this,it) }
        // Both filters are applied to every edit, in array order: NInputFilter first, then
        // MaxLengthInputFilter.
        mViewBiding.etNickname.filters = arrayOf<InputFilter>(NInputFilter(), MaxLengthInputFilter(this, 14, 1))
    }

    override fun getViewBiding(): ActivityNicknameBinding {
        return ActivityNicknameBinding.inflate(layoutInflater)
    }

    /**
     * The click handlers take the activity explicitly and reach its binding and view model through
     * that parameter.
     */
    companion object {
        private fun onBackClick(activity: NicknameActivity, v: View?) {
            activity.finish()
        }

        private fun onSaveClick(activity: NicknameActivity, v: View?) {
            val nickName: Editable = activity.mViewBiding.etNickname.text
            // Whitespace-only input counts as empty here, and the request receives the trimmed
            // text, so surrounding spaces are never sent.
            if (!TextUtils.isEmpty(nickName.trim())) {
                val userId = DataStoreUtils.readStringData("user_id")
                activity.mViewModel.setInfo(SetInfoRequest(userId, activity.mViewBiding.etNickname.text.trim().toString(),1))
            } else {
                activity.toast(activity.resources.getString(R.string.enter_nickname))
            }
        }
    }
}

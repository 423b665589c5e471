/*
 * Edits one text field of a car circle (its name, its profile, or its notice) on a single screen,
 * picked by the "type" intent extra. initView sets the title, the visible input and the preloaded
 * text from the intent extras. Two TextWatchers then recolor the finish button and update a length
 * counter. The finish click builds a request body and passes it to the view model. The observer
 * set up in initData shows the returned success message and closes the screen. The click handler
 * uses mViewModel, which is lateinit and assigned only in initData.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.edit

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.ClubEditRequestBody
import com.tornerex.brileren.data.bean.request.ClubSaveNoticeRequestBody
import com.tornerex.brileren.databinding.ActivityCarcircleEditBinding
import com.tornerex.library.utils.inputfilter.NInputFilter
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

class CarCircleEditActivity : BaseActivity<ActivityCarcircleEditBinding>() {

    private lateinit var mViewModel: CarCircleEditViewModel

    override fun initData() {
        mViewModel = getViewModel(CarCircleEditViewModel::class.java)
        // Each success message from the view model is shown as a toast and then ends the activity,
        // so a save is only confirmed by the screen closing.
        mViewModel.successMessage.observe(this) { successMessage ->
            toast(successMessage)
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        // A missing or unknown type matches no branch here, and none in the finish click either,
        // so the layout's defaults stay and nothing is ever sent.
        intent.getStringExtra("type")?.let {
            when(it){
                "name" -> {
                    mViewBiding.tvTitle.setText(R.string.carcircle_name)
                    mViewBiding.etName.visibility = View.VISIBLE
                    mViewBiding.etProfile.visibility = View.GONE
                    mViewBiding.tvCount.visibility = View.GONE
                    // Calling toString on a missing extra yields the text "null", which would then
                    // appear in the field.
                    mViewBiding.etName.setText(intent.getStringExtra("name").toString())
                    if(!TextUtils.isEmpty(mViewBiding.etName.text))
                        // This preload rule turns the button orange for any non-empty name, while
                        // the watcher below needs at least two characters. For example, a
                        // preloaded "A" stays orange until the user edits it.
                        mViewBiding.tvFinish.setTextColor(resources.getColor(R.color.text_orange))
                    mViewBiding.etName.filters = arrayOf(NInputFilter())
                }
                "profile" -> {
                    mViewBiding.tvTitle.setText(R.string.carcircle_profile)
                    mViewBiding.etName.visibility = View.GONE
                    mViewBiding.etProfile.visibility = View.VISIBLE
                    mViewBiding.tvCount.visibility = View.VISIBLE
                    mViewBiding.etProfile.setHint(R.string.please_car_circle_profile)
                    mViewBiding.etProfile.setText(intent.getStringExtra("profile").toString())
                    if(!TextUtils.isEmpty(mViewBiding.etProfile.text)){
                        mViewBiding.tvFinish.setTextColor(resources.getColor(R.color.text_orange))
                        // The counter shows the length against a limit of 200, so a 35-character
                        // profile reads "35/200". An empty profile leaves the counter at the
                        // layout's text.
                        mViewBiding.tvCount.text = (mViewBiding.etProfile.text?.length ?: 0).toString()+"/200"
                    }
                    mViewBiding.etProfile.filters = arrayOf(NInputFilter())
                }
                "notice" -> {
                    mViewBiding.tvTitle.setText(R.string.car_circle_announcement)
                    mViewBiding.etName.visibility = View.GONE
                    mViewBiding.etProfile.visibility = View.VISIBLE
                    mViewBiding.tvCount.visibility = View.VISIBLE
                    mViewBiding.etProfile.setHint(R.string.please_car_circle_announcement)
                    // Notice mode relabels the finish button to publish. Without a notice extra,
                    // the field and counter stay untouched.
                    mViewBiding.tvFinish.setText(R.string.publish)
                    intent.getStringExtra("notice")?.let {
                        mViewBiding.etProfile.setText(it)
                        // A length above 1 means at least two characters, so "Hi" turns orange and
                        // "H" turns grey.
                        if(it.length>1)
                            mViewBiding.tvFinish.setTextColor(resources.getColor(R.color.text_orange))
                        else
                            mViewBiding.tvFinish.setTextColor(resources.getColor(R.color.text_cant_input))
                        mViewBiding.tvCount.text = it.length.toString() + "/200"
                    }
                }
            }
        }

        // These watchers are attached after the setText calls above, so preloaded text does not
        // fire them, and the initial color comes from the branches instead.
        mViewBiding.etName.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if(text != null && text.length>1)
                    mViewBiding.tvFinish.setTextColor(resources.getColor(R.color.text_orange))
                else
                    mViewBiding.tvFinish.setTextColor(resources.getColor(R.color.text_cant_input))
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        mViewBiding.etProfile.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if(text!=null && text.length > 1)
                    mViewBiding.tvFinish.setTextColor(resources.getColor(R.color.text_orange))
                else
                    mViewBiding.tvFinish.setTextColor(resources.getColor(R.color.text_cant_input))
                // The counter is recomputed on every change, including deletions; null text counts
                // as 0.
                mViewBiding.tvCount.text = (text?.length ?: 0).toString()+"/200"
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // The type is read again on click. Sending only requires non-empty text, so a
        // one-character entry is sent even though the button is grey.
        mViewBiding.tvFinish.setOnClickListener {

            when(intent.getStringExtra("type")){
                "name" -> {
                    if(!TextUtils.isEmpty(mViewBiding.etName.text))
                        // Name and profile edits share ClubEditRequestBody, differing only in the
                        // third argument: "1" here and "3" for profile.
                        mViewModel.clubEdit(
                            ClubEditRequestBody(
                                mViewBiding.etName.text.toString(),
                                intent.getStringExtra("id").toString(),
                                "1"
                            )
                        )
                }
                "profile" -> {
                    if(!TextUtils.isEmpty(mViewBiding.etProfile.text))
                        mViewModel.clubEdit(
                            ClubEditRequestBody(
                                mViewBiding.etProfile.text.toString(),
                                intent.getStringExtra("id").toString(),
                                "3"
                            )
                        )
                }
                "notice" -> {
                    if(!TextUtils.isEmpty(mViewBiding.etProfile.text))
                        // With a noticeId extra, that id is sent along. Without it, the body is
                        // built with noticeId left to its default parameter value.
                        if(intent.getStringExtra("noticeId")!=null)
                            mViewModel.clubSaveNotice(
                                ClubSaveNoticeRequestBody(
                                    id=intent.getStringExtra("id").toString(),
                                    noticeId = intent.getStringExtra("noticeId").toString(),
                                    content = mViewBiding.etProfile.text.toString()
                                )
                            )
                        else
                            mViewModel.clubSaveNotice(
                                ClubSaveNoticeRequestBody(
                                    id=intent.getStringExtra("id").toString(),
                                    content = mViewBiding.etProfile.text.toString()
                                )
                            )
                }
            }
        }
    }

    /**
     * Supplies the binding inflated from this activity's layout inflater.
     */
    override fun getViewBiding(): ActivityCarcircleEditBinding {
        return ActivityCarcircleEditBinding.inflate(layoutInflater)
    }
}

/*
 * Lets the user choose Chinese, English or Japanese as the app language and apply it. initView
 * reads the stored "Language" value and marks the matching row. The row click handlers only move
 * that mark, so the current choice exists only as whichever of the three mark views is VISIBLE.
 * The confirm button reads that state and passes the code to switchLanguage, which saves it and
 * then calls LanguageUtil with HomePageActivity.
 */
package com.tornerex.brileren.ui.personal.language

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE

import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityLanguageBinding
import com.tornerex.brileren.ui.homepage.HomePageActivity
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.LanguageUtil
import com.brileren.social.R
import java.util.Locale

class LanguageActivity:BaseActivity<ActivityLanguageBinding>() {
    override fun getViewBiding(): ActivityLanguageBinding =
        ActivityLanguageBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.apply {
            //返回
            ivBack.setOnClickListener {
                finish()
            }
            tvTitle.setText(R.string.language_selection)
            // Defaults to "zh" when nothing is stored. Any value other than "zh", "en" or "ja"
            // matches no branch, so the marks keep the visibility the layout gave them.
            val language = DataStoreUtils.getSyncData("Language", "zh")
            if (language == "zh") {
                ivChinese.visibility = VISIBLE
                ivEnglish.visibility = GONE
                ivJapanese.visibility = GONE
            } else if (language == "en") {
                ivChinese.visibility = GONE
                ivEnglish.visibility = VISIBLE
                ivJapanese.visibility = GONE
            } else if (language == "ja") {
                ivChinese.visibility = GONE
                ivEnglish.visibility = GONE
                ivJapanese.visibility = VISIBLE
            }
            //选择中文
            tvChinese.setOnClickListener {
                // Each row handler leaves exactly one mark visible, so the confirm button's
                // if-chain finds a single match.
                ivChinese.visibility = VISIBLE
                ivEnglish.visibility = GONE
                ivJapanese.visibility = GONE
            }
            //选择英文
            tvEnglish.setOnClickListener {
                ivChinese.visibility = GONE
                ivEnglish.visibility = VISIBLE
                ivJapanese.visibility = GONE
            }

            //选择日文
            tvJapanese.setOnClickListener {
                ivChinese.visibility = GONE
                ivEnglish.visibility = GONE
                ivJapanese.visibility = VISIBLE
            }

            //确定
            ivFinish.setOnClickListener {
                // The marks are checked in the order Chinese, English, Japanese, and the first
                // VISIBLE one wins. Locale.CHINESE.language is "zh" and Locale.ENGLISH.language is
                // "en", so these codes match the ones initView compares against.
                if (ivChinese.visibility==VISIBLE){
                    switchLanguage(Locale.CHINESE.language)
                }else if (ivEnglish.visibility==VISIBLE){
                    switchLanguage(Locale.ENGLISH.language)
                }else if (ivJapanese.visibility==VISIBLE){
                    switchLanguage("ja")
                }
            }
        }
    }

    private fun switchLanguage(lan:String){
        // Saving first means the next visit to this screen marks the newly chosen row. A code
        // outside the three handled ones would still be stored but triggers no switch.
        DataStoreUtils.putSyncData("Language", lan)
        if (Locale.CHINESE.language == lan) {
            LanguageUtil.switchLanguage(Locale.CHINESE.language, this, HomePageActivity::class.java)
        } else if (Locale.ENGLISH.language == lan) {
            LanguageUtil.switchLanguage(Locale.ENGLISH.language, this, HomePageActivity::class.java)
        } else if ("ja" == lan) {
            LanguageUtil.switchLanguage("ja", this, HomePageActivity::class.java)
        }
    }

    override fun initData() {
    }

    override fun onRestart() {
        super.onRestart()
    }
}

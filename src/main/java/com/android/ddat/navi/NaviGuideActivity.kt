/*
 * Walks the user through a six-step guide inside one activity. Steps 1 and 6 show the intro panel
 * (clNaviGuideA) with a confirm button, and steps 2 to 5 show the image panel (clNaviGuideB) with
 * a next button. The field currentStep holds the position, and the two click listeners set in
 * initView read it to choose which showStepN to call. Each showStepN sets currentStep and then
 * updates the views. Step images are picked per language from three parallel lists.
 */
package com.android.ddat.navi

import android.os.Bundle
import com.android.ddat.map.R
import com.android.ddat.map.databinding.NaviDialogNaviGuideBinding
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show

/**
 * 导航灯使用引导
 */
class NaviGuideActivity : BaseActivity<NaviDialogNaviGuideBinding>() {
    /**
     * Both click listeners read this value, and each showStepN sets it, so the next click moves on
     * from the correct step.
     */
    private var currentStep = STEP_1
    /**
     * Holds one image for each of steps 2 to 5, in order. The three language lists must keep the
     * same length and order.
     */
    private val cnImages = arrayListOf(
        R.drawable.navi_res_guide_1_cn,
        R.drawable.navi_res_guide_2_cn,
        R.drawable.navi_res_guide_3_cn,
        R.drawable.navi_res_guide_4_cn
    )
    private val enImages = arrayListOf(
        R.drawable.navi_res_guide_1_en,
        R.drawable.navi_res_guide_2_en,
        R.drawable.navi_res_guide_3_en,
        R.drawable.navi_res_guide_4_en
    )
    private val jpImages = arrayListOf(
        R.drawable.navi_res_guide_1_jp,
        R.drawable.navi_res_guide_2_jp,
        R.drawable.navi_res_guide_3_jp,
        R.drawable.navi_res_guide_4_jp
    )

    /**
     * Indexes the chosen list with step - STEP_2, so step 4 gives index 2 and picks the third
     * image. Any language other than en or jp falls back to the cn list.
     */
    private fun getImage(language: String, step: Int) = when (language) {
        "cn" -> cnImages
        "en" -> enImages
        "jp" -> jpImages
        else -> cnImages
    }[step - STEP_2]

    private fun showStep1() {
        currentStep = STEP_1
        mViewBiding?.clNaviGuideA?.show()
        mViewBiding?.clNaviGuideB?.hide()
        mViewBiding?.icNaviGuideTopImage?.setImageResource(R.drawable.navi_res_navi_guide_top)
        mViewBiding?.tvNaviGuideContent?.text =
            getString(R.string.map_learn_how_to_use_navi_lamp)
        mViewBiding?.tvNaviGuideSure?.text = getString(R.string.map_ok)
        mViewBiding?.cbNaviGuideNotShowAgain?.show()
        mViewBiding?.cbNaviGuideNotShowAgain?.text =
            getString(R.string.map_dont_show_again)
    }

    /**
     * Reads the checkbox as the user leaves step 1 and saves the flag only when it is ticked. An
     * unticked box writes nothing, so a value saved earlier is never cleared.
     */
    private fun showStep2() {
        currentStep = STEP_2
        mViewBiding?.clNaviGuideB?.show()
        mViewBiding?.clNaviGuideA?.hide()
        mViewBiding?.ivNaviGuideImage?.setImageResource(getImage(currentLanguage, STEP_2))
        mViewBiding?.tvNaviGuideNext?.text = getString(R.string.map_next_1_4)
        val showAgain = mViewBiding?.cbNaviGuideNotShowAgain?.isChecked == true
        if (showAgain) {
            DataStoreUtils.saveSyncBooleanData("SHOW_NAVI_GUIDE_NOT_AGAIN", showAgain)
        }
    }

    /**
     * Steps 3 to 5 only swap the image and the button text. They rely on showStep2 having already
     * made the image panel visible.
     */
    private fun showStep3() {
        currentStep = STEP_3
        mViewBiding?.ivNaviGuideImage?.setImageResource(getImage(currentLanguage, STEP_3))
        mViewBiding?.tvNaviGuideNext?.text = getString(R.string.map_next_2_4)
    }

    private fun showStep4() {
        currentStep = STEP_4
        mViewBiding?.ivNaviGuideImage?.setImageResource(getImage(currentLanguage, STEP_4))
        mViewBiding?.tvNaviGuideNext?.text = getString(R.string.map_next_3_4)
    }

    private fun showStep5() {
        currentStep = STEP_5
        mViewBiding?.ivNaviGuideImage?.setImageResource(getImage(currentLanguage, STEP_5))
        mViewBiding?.tvNaviGuideNext?.text = getString(R.string.map_done_4_4)
    }

    /**
     * Returns to the intro panel with the closing text and hides the checkbox, so it is not
     * offered once the guide ends.
     */
    private fun showStep6() {
        currentStep = STEP_6
        mViewBiding?.clNaviGuideB?.hide()
        mViewBiding?.clNaviGuideA?.show()
        mViewBiding?.icNaviGuideTopImage?.setImageResource(R.drawable.navi_res_navi_guide_last_top)
        mViewBiding?.tvNaviGuideSure?.text = getString(R.string.map_ok)
        mViewBiding?.tvNaviGuideContent?.text =
            getString(R.string.map_navi_lamp_learn_done)
        mViewBiding?.cbNaviGuideNotShowAgain?.hide()
    }

    override fun getViewBiding(): NaviDialogNaviGuideBinding =
        NaviDialogNaviGuideBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        // From step 1 the confirm button starts the image steps. From any other step it closes the
        // activity.
        mViewBiding?.tvNaviGuideSure?.setOnClickListener {
            if (currentStep == STEP_1) {
                showStep2()
            } else {
                finish()
            }
        }
        mViewBiding?.tvNaviGuideNext?.setOnClickListener {
            // Steps 1 and 6 have no branch here, so a next click at those steps does nothing.
            when (currentStep) {
                STEP_2 -> showStep3()
                STEP_3 -> showStep4()
                STEP_4 -> showStep5()
                STEP_5 -> showStep6()
            }
        }
        // Fills in the first step's views after both listeners are attached.
        showStep1()
    }

    override fun initData() {

    }

    companion object {
        /**
         * 仅显示图片页面-确定按钮
         */
        private const val STEP_1 = 1

        /**
         * 显示指南页面-下一步按钮
         */
        private const val STEP_2 = 2

        /**
         * 显示指南页面-下一步按钮
         */
        private const val STEP_3 = 3

        /**
         * 显示指南页面-下一步按钮
         */
        private const val STEP_4 = 4

        /**
         * 显示指南页面-下一步按钮
         */
        private const val STEP_5 = 5

        /**
         * 仅显示图片页面-确定按钮
         */
        private const val STEP_6 = 6
    }
}

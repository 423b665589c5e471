/*
 * Hosts the graffiti search results. It takes the keyword from the launching intent, shows it in
 * the search box, and publishes it through SearchKeyViewModel. The results fragment comes from the
 * page manager and is placed in the container. The keyboard's search action republishes a
 * non-empty keyword, reports the text to the keyword manager, and hides the keyboard. The clear
 * button empties both the box and the published keyword.
 */
package com.android.ddat.activity.search

import android.os.Bundle
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.Fragment

import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivitySocialScrawlSearchResultBinding
import com.android.ddat.app.export.ISearchKeywordManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.KeyboardUtils
import com.didi.drouter.api.DRouter

class ScrawlSearchResultActivity : BaseActivity<ActivitySocialScrawlSearchResultBinding>() {
    private val mSearchKeyViewModel: SearchKeyViewModel by lazy {
        getViewModel(SearchKeyViewModel::class.java)
    }
    private val mSearchKeyResult by lazy {
        // This is null when the intent has no such extra. Every use below falls back to "" or to
        // length 0.
        intent.getStringExtra(KEY_SEARCH_RESULT)
    }

    companion object {
        const val KEY_SEARCH_RESULT = "key_search_result"
    }

    override fun getViewBiding(): ActivitySocialScrawlSearchResultBinding =
        ActivitySocialScrawlSearchResultBinding.inflate(layoutInflater)

    override fun initData() {
        mViewBiding.tvSearch.setText(mSearchKeyResult ?: "")
        // Puts the cursor after the prefilled keyword.
        mViewBiding.tvSearch.setSelection(mSearchKeyResult?.length ?: 0)
        mSearchKeyViewModel.changeSearchKey(mSearchKeyResult ?: "")
        mViewBiding.tvSearch.hint = getString(R.string.search_graffiti)
    }


    override fun initView(savedInstanceState: Bundle?) {
        initViewPager()
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        mViewBiding.ivSearchDelete.setOnClickListener {
            // Clearing publishes an empty keyword, which the search action below never does.
            mViewBiding.tvSearch.setText("")
            mSearchKeyViewModel.changeSearchKey("")
        }

        mViewBiding.tvSearch.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    //执行搜索操作
                    val searchText = mViewBiding.tvSearch.text.toString()
                    // Empty text leaves the published keyword unchanged, but it is still passed to
                    // the keyword manager.
                    if (searchText.isNotEmpty()) {
                        mSearchKeyViewModel.changeSearchKey(searchText)
                    }
                    (DRouter.build(ISearchKeywordManager::class.java).getService() as ISearchKeywordManager)
                        .onSearchKeyword(
                            searchText,
                        )
                    KeyboardUtils.hideSoftInput(mViewBiding.tvSearch)
                }
            }
            // Returning true consumes every editor action, not only search.
            true
        }
    }

    /**
     * 把搜索结果页面放入容器
     */
    private fun initViewPager() {

        val mFragment: Fragment =
            (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager)
                .getScrawlSearchResultFragment()
        // replace removes any fragment already in the container before adding this one.
        supportFragmentManager.beginTransaction().replace(
            mViewBiding.flContainer.id,
            mFragment,
        ).commit()
    }
}

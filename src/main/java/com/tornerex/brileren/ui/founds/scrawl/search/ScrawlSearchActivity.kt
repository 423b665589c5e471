/*
 * Search screen where the user types a keyword or taps a recommended or past entry. The keyword is
 * reported to a routed keyword service, a change event is broadcast and the matching result screen
 * is opened. Recommendations come from ScrawlSearchViewModel in pages of `size` items, with `num`
 * as the current page, and are requested only when the stored push_switch flag is on. History is
 * re-read from the local database on each resume and after each recorded search, which keeps the
 * history list and its group visibility in step with the table.
 */
package com.tornerex.brileren.ui.founds.scrawl.search

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat

import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.ISearchKeywordManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.SearchTypeRequest
import com.tornerex.brileren.data.database.dao.ScrawlSearchHistoryDao
import com.tornerex.brileren.databinding.ActivityScrawlSearchBinding
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.hide
import com.ixdarex.czh.common.data.database.AppDatabase
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brileren.social.R
import com.didi.drouter.api.DRouter

class ScrawlSearchActivity : BaseActivity<ActivityScrawlSearchBinding>() {
    lateinit var mViewModel: ScrawlSearchViewModel
    private lateinit var guessAdapter: ScrawlSearchGuessAdapter
    /**
     * Screen mode read from the launching intent under SEARCH_TYPE, falling back to "home" when
     * the extra is absent. The value "scrawl" switches the hint and, in social builds, the result
     * route. Every value is also forwarded to recommendation requests and to the general result
     * screen.
     */
    private val mSearchType by lazy {
        intent.getStringExtra(SEARCH_TYPE) ?: "home"
    }

    /**
     * One-based page index of the recommendation list, advanced or reset by the change button;
     * size is the page length sent with each request.
     */
    var num = 1
    var size = 6
    lateinit var historyAdapter: ScrawlSearchHistoryAdapter
    private val historyDao: ScrawlSearchHistoryDao by lazy {
        AppDatabase.getInstance().scrawlSearchHistoryDao
    }

    override fun initData() {
        mViewModel = getViewModel(ScrawlSearchViewModel::class.java)
        // The observer relies on guessAdapter having been assigned in initView before any list is
        // emitted.
        mViewModel.searchRecommendList.observe(this) {
            guessAdapter.submitList(it)
        }
        // push_switch defaults to true when unset. When it is off, no recommendation request is
        // made and the whole guess section is hidden.
        val pushSwitch = DataStoreUtils.getSyncData("push_switch", true)
        if (pushSwitch) {
            mViewModel.searchRecommend(SearchTypeRequest(num, size, mSearchType))
        } else {
            mViewBiding.ivChange.hide()
            mViewBiding.tvGuessTitle.hide()
            mViewBiding.rvGuess.hide()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The environment config picks the search icon and cursor drawable. setTextCursorDrawable
        // needs API 29 (Q), so older devices keep the default cursor.
        val config = DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig
        if (config.isSocial()) {
            mViewBiding.ivSearchIcon.setImageResource(R.drawable.activity_icon_search_social)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mViewBiding.etSearch.setTextCursorDrawable(
                    ContextCompat.getDrawable(
                        this, R.drawable.cursor_color
                    )
                );
            }
        } else {
            mViewBiding.ivSearchIcon.setImageResource(R.drawable.search_icon_search)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mViewBiding.etSearch.setTextCursorDrawable(
                    ContextCompat.getDrawable(
                        this, R.drawable.shape_et_cursor
                    )
                );
            }
        }
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        if (mSearchType == "scrawl") {
            mViewBiding.etSearch.hint = getString(R.string.search_graffiti)
        } else {
            // Fallback hint for every mode other than "scrawl".
            mViewBiding.etSearch.hint = "搜索社圈/活动/动态/用户"
        }
        mViewBiding.tvSearch.setOnClickListener {
            val searchKeyWord = mViewBiding.etSearch.text.toString()
            changeHistoryRecord(searchKeyWord)
            jumpToSearchResultActivity(searchKeyWord)
        }
        mViewBiding.ivSearchDelete.setOnClickListener {
            mViewBiding.etSearch.setText("")
        }
        mViewBiding.ivDeleteHistory.setOnClickListener {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(R.string.clear_history)
                .addAction(R.string.no, object : HisignDialogAction.ActionListener {
                    override fun onClick(dialog: HisignDialog?, index: Int) {
                        dialog?.dismiss()
                    }
                })
                .addAction(R.string.yes, object : HisignDialogAction.ActionListener {
                    override fun onClick(dialog: HisignDialog?, index: Int) {
                        // Rows are deleted one by one, then the adapter is given an empty list and
                        // the group is hidden without querying the table again.
                        val history = historyDao.getAll()
                        history.forEach {
                            historyDao.delete(it)
                        }
                        historyAdapter.submitList(ArrayList())
                        mViewBiding.groupHistory.visibility = View.GONE
                    }
                })
                .show()
        }
        mViewBiding.ivChange.setOnClickListener {
            // Pages forward while more items remain, else wraps to the first page. For example,
            // with total 20 and size 6, the page goes 1→2→3→4, then 24 is not above 20, so the
            // next tap resets it to 1.
            if (mViewModel.total > size * num) {
                num += 1
            } else {
                num = 1
            }
            mViewModel.searchRecommend(SearchTypeRequest(num, size, mSearchType))

        }
        // Mirrors the tvSearch click for the keyboard search action. Returning false leaves the
        // event unconsumed.
        mViewBiding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchKeyWord = mViewBiding.etSearch.text.toString()
                changeHistoryRecord(searchKeyWord)
                jumpToSearchResultActivity(searchKeyWord)
            }
            false
        }
        mViewBiding.rvGuess.layoutManager = FlowLayoutManager()
        guessAdapter = ScrawlSearchGuessAdapter()
        guessAdapter.setOnItemClickListener { adapter, view, position ->
            val item = guessAdapter.getItem(position)
            // The text is written into the field and read back, so the keyword matches what is
            // shown. A null name yields an empty string, which the jump rejects with a toast.
            mViewBiding.etSearch.setText(item?.name)
            val searchKeyWord = mViewBiding.etSearch.text.toString()
            changeHistoryRecord(searchKeyWord)
            // The item's type is passed on so the general result screen can use it; the social
            // scrawl route ignores it.
            jumpToSearchResultActivity(searchKeyWord, item?.type)
        }
        mViewBiding.rvGuess.adapter = guessAdapter
        mViewBiding.rvHistory.layoutManager = FlowLayoutManager()
        historyAdapter = ScrawlSearchHistoryAdapter()
        historyAdapter.setOnItemClickListener { adapter, view, position ->
            val item = historyAdapter.getItem(position)
            mViewBiding.etSearch.setText(item?.history)
            val searchKeyWord = mViewBiding.etSearch.text.toString()
            changeHistoryRecord(searchKeyWord)
            jumpToSearchResultActivity(searchKeyWord)
        }
        mViewBiding.rvHistory.adapter = historyAdapter
    }


    /**
     * An empty keyword skips the keyword service and the history refresh, but the change event is
     * still posted with the raw text, even when empty.
     */
    private fun changeHistoryRecord(searchKeyWord: String) {
        if (!TextUtils.isEmpty(searchKeyWord)) {
            (DRouter.build(ISearchKeywordManager::class.java).getService() as ISearchKeywordManager)
                .onSearchKeyword(searchKeyWord)
            updateSearchHistory()
        }
        LiveEventBus.get<String>("scrawl_search_changed").post(searchKeyWord)
    }

    /**
     * An empty keyword only shows a toast and opens nothing. "scrawl" mode in a social build uses
     * the social result screen, and every other case uses the general one with the keyword,
     * optional type and mode.
     */
    private fun jumpToSearchResultActivity(
        searchKeyword: String,
        searchRecommendEntityType: String? = null
    ) {
        if (TextUtils.isEmpty(searchKeyword)) {
            toast("请输入搜索内容")
            return
        }
        if (mSearchType == "scrawl" &&
            (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()
        ) {
            (DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager)
                .startSocialScrawlSearchResultActivity(
                    this, searchKeyword
                )
        } else {
            (DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager)
                .startSearchResultActivity(
                    this, searchKeyword, searchRecommendEntityType, mSearchType
                )
        }
    }

    /**
     * Reads every stored row; an empty table hides the history group instead of showing an empty
     * list.
     */
    private fun updateSearchHistory() {
        val history = historyDao.getAll()
        if (history.isNotEmpty()) {
            mViewBiding.groupHistory.visibility = View.VISIBLE
            historyAdapter.submitList(history)
        } else {
            mViewBiding.groupHistory.visibility = View.GONE
        }
    }

    /**
     * Refreshing here makes entries recorded while another screen was in front appear on return.
     */
    override fun onResume() {
        super.onResume()
        updateSearchHistory()
    }

    override fun getViewBiding(): ActivityScrawlSearchBinding {
        return ActivityScrawlSearchBinding.inflate(layoutInflater)
    }

    companion object {
        /**
         * Intent extra key that callers use to pass the search mode read by mSearchType.
         */
        const val SEARCH_TYPE = "search_type"
    }
}

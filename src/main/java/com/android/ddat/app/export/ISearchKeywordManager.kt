package com.android.ddat.app.export

/**
 * Takes the raw keyword; empty or blank input is left to implementations.
 */
interface ISearchKeywordManager {
    /**
     * on search keyword
     *
     * @param keyword: keyword
     */
    fun onSearchKeyword(keyword: String)
}

/*
 * Contract for a result fragment to rerun its search with a new keyword.
 */
package com.android.ddat.activity.search

interface ISearchResultFragment {
    fun refreshSearch(searchKeyword: String)
}

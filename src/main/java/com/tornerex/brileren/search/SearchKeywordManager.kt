/*
 * Stores a search keyword in the scrawl search history table, first deleting every stored row with
 * identical text, so a repeated search leaves one row for that keyword, added by the final insert.
 */
package com.tornerex.brileren.search

import android.text.TextUtils
import com.android.ddat.app.export.ISearchKeywordManager
import com.tornerex.brileren.data.bean.database.ScrawlSearchHistoryEntity
import com.tornerex.brileren.data.database.dao.ScrawlSearchHistoryDao
import com.didi.drouter.annotation.Service
import com.ixdarex.czh.common.data.database.AppDatabase

@Service(function = [ISearchKeywordManager::class])
class SearchKeywordManager : ISearchKeywordManager {
    override fun onSearchKeyword(searchKeyword: String) {
        // Empty keywords are ignored, so nothing is read or written.
        if (!TextUtils.isEmpty(searchKeyword)) {
            var dao: ScrawlSearchHistoryDao = AppDatabase.instance.scrawlSearchHistoryDao
            val all = dao.getAll()
            val tempList = arrayListOf<ScrawlSearchHistoryEntity>()
            all.forEach {
                // This is an exact, case-sensitive match, so searching "Foo" leaves an earlier
                // "foo" row in place.
                if (it.history == searchKeyword) {
                    tempList.add(it)
                }
            }
            tempList.forEach {
                dao.delete(it)
            }
            dao.insert(ScrawlSearchHistoryEntity(history = searchKeyword))
        }
    }
}

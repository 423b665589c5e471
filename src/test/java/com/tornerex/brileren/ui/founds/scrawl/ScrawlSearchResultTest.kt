/*
 * Opens the scrawl search result screen with a word and reads the authors' nicknames from its list
 * to tell which scrawls were found. Setup backs the page and keyword interfaces with the app's own
 * managers and stores one screen group plus two scrawls. Each scrawl has a different author and
 * title, so every search matches exactly one row. A second search, typed into the box, must
 * replace the first result rather than add to it.
 */
package com.tornerex.brileren.ui.founds.scrawl

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.search.ScrawlSearchResultActivity
import com.android.ddat.app.export.ISearchKeywordManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.search.SearchKeywordManager
import com.tornerex.brileren.ui.founds.FoundPageManager
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services

/**
 * The scrawl search results (the page IFoundPageManager.getScrawlSearchResultFragment gives the result screen):
 * a tab per screen group listing the group's scrawls that hold the searched word; a new word searched from the
 * box lists its scrawls instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ScrawlSearchResultTest {

    @Before
    fun setUp() {
        AppServices.start()
        // The result screen reaches its page and its keyword handling through these interfaces, so
        // both are backed here by the app's real implementations.
        Services.only(IFoundPageManager::class.java, FoundPageManager())
        Services.only(ISearchKeywordManager::class.java, SearchKeywordManager())
        val store = LocalBackend.store
        // Group type 2 with value 1 is the tab the scrawls below join through their groupValue 1.
        store.insert("screen_group", JsonObject().apply {
            addProperty("groupName", "风景")
            addProperty("groupType", 2)
            addProperty("groupValue", 1)
        })
        // Each entry is an author id, their nickname and the title of their one scrawl; the titles
        // share no character, so a one-character search word picks out one scrawl.
        listOf(Triple("u2", "画家小王", "日落"), Triple("u3", "画家小李", "雪山")).forEach { (id, nickname, title) ->
            BackendLogin.account(id, nickname)
            store.insert("scrawl", JsonObject().apply {
                addProperty("userId", id)
                addProperty("scrawlTitle", title)
                addProperty("groupValue", 1)
                addProperty("high", 16)
                addProperty("wide", 16)
            })
        }
    }

    /**
     * Returns the nickname shown on each row, in adapter order.
     */
    private fun nicknames(list: RecyclerView): List<String> {
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null and the !! throws. The 4000-pixel height
        // leaves room for every row to be bound.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvNickname).text.toString()
        }
    }

    @Test
    fun listsTheScrawlsOfTheSearchedWord() {
        BackendLogin.signIn("u1", "看客")
        // as the scrawl search screen opens it for a chosen word
        val intent = Intent(RuntimeEnvironment.getApplication(), ScrawlSearchResultActivity::class.java)
            .putExtra(ScrawlSearchResultActivity.KEY_SEARCH_RESULT, "日落")
        val activity = Robolectric.buildActivity(ScrawlSearchResultActivity::class.java, intent).setup().get()
        // Only the scrawl whose title holds the word passed in the extra is listed, so the count
        // settles at 1.
        until { activity.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount == 1 }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(listOf("画家小王"), nicknames(list))

        // The editable search box carries the id tvSearch.
        val box = activity.findViewById<EditText>(R.id.tvSearch)
        box.setText("雪")
        // Sending the search action from the keyboard is what starts the new search; nothing else
        // is clicked.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The same list object is read again. A count of 1 showing u3's nickname proves the new
        // result replaced the old one; two rows would mean it was appended.
        until { list.adapter!!.itemCount == 1 && nicknames(list) == listOf("画家小李") }
    }
}
